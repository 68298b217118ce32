/*
 * Builds the eagle game screen on top of the shared eagle base: it may ask once for a store
 * rating, sets up the caption and the drawer button, picks one of two eagle viewers from the
 * static HelperBase settings, and schedules repeated interstitial adverts. Tapping the drawer
 * button turns the viewer's selection into an entry index. A background thread copies that entry's
 * data into HelperBase.drawer_* fields. A UI-thread Handler then opens ActivityGameImitatePencil,
 * which picks up the entry through that shared static state.
 */
package com.prirevex.babydrawer.game.eagle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.DrawViewerCartoonInSurfaceView;
import com.prirevex.babydrawer.draw.DrawViewerEagleABC;
import com.prirevex.babydrawer.draw.DrawViewerEagleWrap;
import com.prirevex.babydrawer.draw.helper.DrawHelper;
import com.prirevex.babydrawer.game.ActivityGameImitatePencil;
import com.prirevex.babydrawer.game.eagle.base.ActivityGameEagleBase;
import com.prirevex.babydrawer.game.helper.HelperBase;
import com.prirevex.babydrawer.game.helper.HelperEagleBlc;
import com.prirevex.babydrawer.iconbutton.IconButtonForCartoonView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityGameEagleWrap extends ActivityGameEagleBase
{
	/**
	 * Worker that loads the selected drawer entry; a new one is made on every drawer tap.
	 */
	private Thread loading_thread;
	/**
	 * Gets the worker's result: what 1 means the entry loaded, what 0 means reading the blc data
	 * threw IOException.
	 */
	private Handler loading_handler;
	
	/**
	 * Repeats interstitial adverts for the life of the screen; cancelled in onDestroy.
	 */
	private Timer interTimer;
	private TimerTask interTimerTask;
	/**
	 * TimerTask runs on the Timer's own thread, so it posts here to call addAdvertInter on the
	 * thread that created this Handler.
	 */
	private Handler interTimerHandle;
	
	/**
	 * Screen width, height and density, used to scale the drawer entry's blc data to this display.
	 */
	private DisplayMetrics displayMetrics;
	
	@Override
	@SuppressLint({"HandlerLeak", "WorldWriteableFiles"})
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 初始化
		if(System.currentTimeMillis()-HelperBase.game_all_install_time>HelperBase.limit_adverts_timemillis)
		{
			SharedPreferences share = getSharedPreferences("com.prirevex.babydrawer", Context.MODE_PRIVATE);
			int comment = share.getInt("commented",0); 
			// The flag is stored before the dialog is shown, so the prompt appears at most once,
			// even if it is cancelled.
			if(comment==0)
			{
				SharedPreferences.Editor editor = share.edit();
				editor.putInt("commented",1);
				editor.commit();
				
				AlertDialog.Builder updataBuilder = new AlertDialog.Builder(ActivityGameEagleWrap.this);
				updataBuilder.setTitle(getResources().getString(R.string.app_game_sets_eagle_comments_title));// 对话框名称
				updataBuilder.setCancelable(true);
				updataBuilder.setMessage(getResources().getString(R.string.app_game_sets_eagle_comments_text));// 对话框信息
				updataBuilder.setPositiveButton(getResources().getString(R.string.app_game_sets_eagle_comments_submit),
					new DialogInterface.OnClickListener()
					{@Override
					public void onClick(DialogInterface dialog,int which)
					{
					dialog.dismiss();
					// If no app handles the market: URI, startActivity throws and the exception is
					// swallowed, so the tap just closes the dialog.
					try
					{
						Intent localIntent = new Intent(Intent.ACTION_VIEW);
						localIntent.setData(Uri.parse("market://details?id="+getPackageName()));
						startActivity(localIntent);
					}
					catch(Exception localException){}
					}});
				updataBuilder.create().show();
			}
		}
		
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) ActivityGameEagleWrap.this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// caption
		TextView caption=(TextView)findViewById(R.id.activity_game_caption);
		caption.setText(HelperBase.game_eagle_caption);
		caption.setTextColor(getResources().getColor(R.color.app_game_title));
		caption.setTypeface(Typeface.DEFAULT);
		// drawer
		IconButtonForCartoonView button_drawer=(IconButtonForCartoonView)findViewById(R.id.activity_game_button_drawer);
		button_drawer.setVisibility(View.VISIBLE);
		button_drawer.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_hand_focus"));
		button_drawer.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons,"app_cartoons_hand_press"));
		button_drawer.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			public void onClick(View v)
			{
				setLoading(true, "");
				// Maps the viewer's select index to an entry index using the start 2 and space 6
				// set below: a select index of 14 gives (14-2)/6 = 2. That index picks from every
				// game_eagle_drawer_* array.
				HelperBase.game_eagle_drawer_index = (int)Math.floor((eagle.getSelectIndex()-eagle.getDrawVectorStart())/eagle.getDrawVectorSpace());
				loading_thread = new Thread(new Runnable() 
				{
					public void run()
					{
						Message message = new Message();  
						try
						{
							HelperBase.drawer_caption=HelperBase.game_eagle_drawer_caption[HelperBase.game_eagle_drawer_index];
							HelperBase.drawer_sound_ch=HelperBase.game_eagle_drawer_sound_ch[HelperBase.game_eagle_drawer_index];
							HelperBase.drawer_sound_en=HelperBase.game_eagle_drawer_sound_en[HelperBase.game_eagle_drawer_index];
							HelperBase.drawer_drawfrom=HelperBase.game_eagle_drawer_from[HelperBase.game_eagle_drawer_index];
							HelperBase.drawer_drawto=HelperBase.game_eagle_drawer_to[HelperBase.game_eagle_drawer_index];
							// Reads this entry's blc file and scales it to the screen size and
							// density in displayMetrics.
							HelperBase.drawer_blc_data=DrawHelper.getData(HelperBase.getBlcString(ActivityGameEagleWrap.this,HelperBase.game_eagle_drawer_blc_path[HelperBase.game_eagle_drawer_index],false),displayMetrics.widthPixels,displayMetrics.heightPixels,displayMetrics.density,false);
							// The saved bitmap is named with the NO_WRAP Base64 of
							// "imitate_<id>_<caption>" plus ".im". decodeFile returns null when no
							// such file can be decoded.
							HelperBase.drawer_temp_drawbitmap_imi=BitmapFactory.decodeFile(new File(HelperBase.filepath_drawtemp+Base64.encodeToString(("imitate_"+HelperBase.game_eagle_id+"_"+HelperBase.drawer_caption).getBytes(),Base64.NO_WRAP)+".im").getPath());
							// Same name with ".fe" for the second saved bitmap.
							HelperBase.drawer_temp_drawbitmap_fre=BitmapFactory.decodeFile(new File(HelperBase.filepath_drawtemp+Base64.encodeToString(("imitate_"+HelperBase.game_eagle_id+"_"+HelperBase.drawer_caption).getBytes(),Base64.NO_WRAP)+".fe").getPath());
							message.what=1;
							loading_handler.sendMessage(message);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							message.what=0;
							loading_handler.sendMessage(message);
						}
					}
				});
				// handler
				loading_handler=new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						if(msg.what==1)
						{
							setLoading(false, "");
							// Finishes this screen before starting the pencil screen, so it is not
							// left beneath it.
							finish();
							Intent intent=new Intent(ActivityGameEagleWrap.this,ActivityGameImitatePencil.class);
							startActivity(intent);
							overridePendingTransition(R.anim.left_in, R.anim.left_out);
						}
						else
						{
							setLoading(false, "");
						}
					}
				};
				// The thread starts only after loading_handler is assigned, so the worker never
				// sends to a null handler.
				loading_thread.start();
			}
		});
		// eagle
		FrameLayout layout_content=(FrameLayout)findViewById(R.id.activity_game_content);
		// Both viewer types get start 2 and space 6, which the drawer button's index calculation
		// relies on.
		if(HelperBase.game_eagle_layout_type.equals(HelperEagleBlc.EagleBlcTypeAbc))
		{
			eagle=new DrawViewerEagleABC(this);
			eagle.setDrawVectorStart(2);
			eagle.setDrawVectorSpace(6);
		}
		else
		{
			eagle=new DrawViewerEagleWrap(this);
			eagle.setDrawVectorStart(2);
			eagle.setDrawVectorSpace(6);
		}
		eagle.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		eagle.setSelectLayerEnable(true,true);
		eagle.setBg(HelperBase.game_all_background);
		eagle.setShapeBg(HelperBase.game_eagle_cell_background);
		eagle.setData(DrawHelper.getData(HelperBase.game_eagle_layout_data, false),false);
		eagle.setList(HelperBase.game_eagle_res_list);
		eagle.setLayerFillType(DrawHelper.FillTypeOriginal);
		// Selection changes need no action on this screen.
		eagle.setLayerChangeHander(new DrawViewerCartoonInSurfaceView.LayerSelectChangeHander()
		{
			@Override
			public void onSelect(int select)
			{
			}
		});
		layout_content.addView(eagle);
		// advert banner
    	addAdvertBanner();
    	// advert inter
    	addAdvertInter();
    	interTimerHandle = new Handler()
    	{
			@Override
			public void handleMessage(Message msg)
			{
				addAdvertInter();
			}
		};
		interTimer=new Timer();
		interTimerTask=new TimerTask()
		{
			@Override
			public void run()
			{
				interTimerHandle.sendMessage(new Message());
			}
		};
		// An advert is added right away. The timer adds another after 2 minutes (120000 ms), then
		// one every 10 minutes (600000 ms).
		interTimer.schedule(interTimerTask, 2*60*1000, 10*60*1000);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pauses the viewer, stops autoplay and clears the keep-screen-on flag that the autoplay
		// button sets.
		if(eagle!=null)
		{
			eagle.onPause();
		}
		autoplay.clear(false);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels the timer and its task so no further adverts are scheduled after the screen is
		// gone.
		if(interTimer!=null)
		{
			interTimer.cancel();
			interTimer=null;
		}
		if(interTimerTask!=null)
		{
			interTimerTask.cancel();
			interTimerTask=null;
		}
	}
}
