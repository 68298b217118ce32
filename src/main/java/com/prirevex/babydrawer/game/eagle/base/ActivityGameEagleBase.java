/*
 * Shared base for the eagle screens. It inflates the eagle layout into the main frame set up by
 * ActivityGameBase and reads the purchase state. It also wires the back, autoplay, settings,
 * previous, next, sound and deselect buttons to the eagle viewer. The viewer is not created here:
 * a subclass must assign eagle after calling super.onCreate. The handlers only use it when a
 * button is clicked, so that order works.
 */
package com.prirevex.babydrawer.game.eagle.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.DrawViewerEagleBase;
import com.prirevex.babydrawer.draw.helper.DrawHelper;
import com.prirevex.babydrawer.game.base.ActivityGameBase;
import com.prirevex.babydrawer.game.eagle.ActivityGameEagleSet;
import com.prirevex.babydrawer.game.helper.HelperBase;
import com.prirevex.babydrawer.iconbutton.IconButtonForCartoonView;
import com.prirevex.babydrawer.iconbutton.IconButtonForRoundView;
import com.prirevex.babydrawer.iconbutton.IconButtonForWaitingView;

public class ActivityGameEagleBase extends ActivityGameBase
{
	/**
	 * Set by the subclass in its onCreate; null until then.
	 */
	public DrawViewerEagleBase eagle;
	/**
	 * Cleared by the subclass in onPause.
	 */
	public IconButtonForWaitingView autoplay;
	/**
	 * True when the preference keyed by game_all_zippath is set or the game is free.
	 */
	public Boolean isbuy;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("WorldWriteableFiles")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// init
		isbuy=getSharedPreferences("com.prirevex.babydrawer", Context.MODE_PRIVATE).getBoolean(HelperBase.game_all_zippath,false);
		// Free games count as bought whatever the stored flag says.
		if(HelperBase.game_all_free)
		{
			isbuy=true;
		}
		// view
		LayoutInflater inflater = LayoutInflater.from(this);
		// This frame comes from the content view set by ActivityGameBase, so super.onCreate has to
		// run first.
		FrameLayout layout_main=(FrameLayout)findViewById(R.id.activity_game_main);
		inflater.inflate(R.layout.activity_game_eagle,layout_main);
		// rets
		IconButtonForCartoonView button_rets=(IconButtonForCartoonView)findViewById(R.id.activity_game_button_rets);
		button_rets.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_rets_focus"));
		button_rets.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_rets_press"));
		button_rets.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				// The right-slide animation is the reverse of the left slide used when moving
				// forward.
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
		});
		// autoplay
		autoplay=(IconButtonForWaitingView)findViewById(R.id.activity_game_button_autoplay);
		autoplay.setOnClickListener(new IconButtonForWaitingView.OnClickListener()
		{
			public void onClick(View v)
			{
				// Advances to the next item and keeps the screen on until onPause clears the flag.
				eagle.setSelectnext(true);
				// 保持屏幕常亮
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		// sets
		IconButtonForCartoonView button_sets=(IconButtonForCartoonView)findViewById(R.id.activity_game_button_sets);
		button_sets.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_setting_focus"));
		button_sets.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_setting_press"));
		button_sets.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			public void onClick(View v)
			{
				// Finishes this screen before opening the settings screen, so it is not left
				// behind it.
				finish();
				Intent intent=new Intent(ActivityGameEagleBase.this,ActivityGameEagleSet.class);
				startActivity(intent);
			}
		});
		// prev
		IconButtonForRoundView button_prev=(IconButtonForRoundView)findViewById(R.id.activity_game_button_prev);
		// Draws the icon at 36 by 36.
		button_prev.setIconValue(36,36,DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_icons_prev"));
		button_prev.setOnClickListener(new IconButtonForRoundView.OnClickListener()
		{
			public void onClick(View v)
			{
				eagle.setSelectnext(false);
			}
		});
		// next
		IconButtonForRoundView button_next=(IconButtonForRoundView)findViewById(R.id.activity_game_button_next);
		button_next.setIconValue(36,36,DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_icons_next"));
		button_next.setOnClickListener(new IconButtonForRoundView.OnClickListener()
		{
			public void onClick(View v)
			{
				eagle.setSelectnext(true);
			}
		});
		// sound
		IconButtonForCartoonView button_sound=(IconButtonForCartoonView)findViewById(R.id.activity_game_button_sound);
		button_sound.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_sound_focus"));
		button_sound.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_sound_press"));
		button_sound.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			public void onClick(View v)
			{
				// -1 means nothing is selected, so the sound plays only for a selected item.
				if (eagle.getSelectIndex() != -1)
				{
					eagle.setSoundPlay(true);
				}
			}
		});
		// mins
		IconButtonForCartoonView button_mins=(IconButtonForCartoonView)findViewById(R.id.activity_game_button_mins);
		button_mins.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_mins_focus"));
		button_mins.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_mins_press"));
		button_mins.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			public void onClick(View v)
			{
				// Clears the selection by setting it to -1; tapping with nothing selected does
				// nothing.
				if(eagle.getSelectIndex()!=-1)
				{
					eagle.setSelected(-1);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The subclass's onBackPressed only calls super, so this right-slide exit also applies to
		// it.
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
}
