/*
 * Runs one tracing exercise: the child follows the outlines of a cartoon shape by shape, then
 * draws freely once every shape is done. onCreate wires the buttons, the colour palette and the
 * drawing area (controls). onResume restores which shape to trace from a saved preference. setTemp
 * writes both stroke bitmaps and that shape index to per-item temp files, so leaving, stepping to
 * another item or coming back resumes the same work. Work that saves to disk runs on a background
 * thread, which reports back through loading_handler to hide the loading indicator and switch
 * screens on the main thread.
 */
package com.prirevex.babydrawer.game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.DrawViewerCartoonInView;
import com.prirevex.babydrawer.draw.DrawViewerImitatePencilControls;
import com.prirevex.babydrawer.draw.DrawViewerImitatePencilInCartoon;
import com.prirevex.babydrawer.draw.base.DrawVectorRectangle;
import com.prirevex.babydrawer.draw.helper.DrawHelper;
import com.prirevex.babydrawer.game.base.ActivityGameBase;
import com.prirevex.babydrawer.game.eagle.ActivityGameEagleWrap;
import com.prirevex.babydrawer.game.helper.HelperBase;
import com.prirevex.babydrawer.iconbutton.IconButtonForCartoonView;
import com.prirevex.babydrawer.iconbutton.IconButtonForColorControl;
import com.prirevex.babydrawer.iconbutton.IconButtonForRoundView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityGameImitatePencil extends ActivityGameBase
{
	/**
	 * Created near the end of onCreate; every handler and lifecycle method after that reads its
	 * shape layer, background layer and the two stroke bitmaps drawBitmapImi and drawBitmapFre.
	 */
	private DrawViewerImitatePencilControls controls;
	private DisplayMetrics displayMetrics;
	private MediaPlayer mediaPlayer;
	/**
	 * The .im file stores drawBitmapImi and the .fe file stores drawBitmapFre; setTemp writes
	 * them, and setGameChange decodes the pair for the next item.
	 */
	private File tempfileImi;
	private File tempfileFre;
	/**
	 * Base64 (NO_WRAP) of "imitate_" + eagle id + "_" + caption, so each item of each set gets its
	 * own temp files and its own preference key for the saved shape index.
	 */
	private String tempId;
	
	/**
	 * Each background job replaces both; a Handler built with no arguments binds to the looper of
	 * the thread that creates it, here the main thread, so handleMessage can touch views.
	 */
	private Handler loading_handler;
	private Thread loading_thread;
	
	/**
	 * Drive the repeating interstitial advert; cancelled and cleared in onDestroy.
	 */
	private Handler interTimerHandle;
	private Timer interTimer;
	private TimerTask interTimerTask;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Computed once from the caption at creation; setGameChange changes the caption and then
		// restarts this activity so the key is rebuilt for the new item.
		tempId = Base64.encodeToString(("imitate_" + HelperBase.game_eagle_id + "_" + HelperBase.drawer_caption).getBytes(), Base64.NO_WRAP);
		
		tempfileImi = new File(HelperBase.filepath_drawtemp + tempId + ".im");
		tempfileFre = new File(HelperBase.filepath_drawtemp + tempId + ".fe");
		
		displayMetrics = new DisplayMetrics();
		((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		
		//设置装载的布局
		LayoutInflater.from(this).inflate(R.layout.activity_game_drawer, (FrameLayout)this.findViewById(R.id.activity_game_main));
		
		//设置标题
		TextView title = (TextView)this.findViewById(R.id.activity_game_caption);
		title.setText(HelperBase.drawer_caption);
		title.setTextColor(this.getResources().getColor(R.color.app_game_title));
		title.setTypeface(Typeface.DEFAULT);
		
		//设置前一题按钮事件
		IconButtonForRoundView prev = (IconButtonForRoundView)this.findViewById(R.id.activity_game_button_prev);
		prev.setIconValue(36, 36, DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_icons_prev"));
		// Prev and next are hidden when there is no eagle caption list, since there is nothing to
		// step through.
		prev.setVisibility((HelperBase.game_eagle_drawer_caption == null || HelperBase.game_eagle_drawer_caption.length <= 0) ? View.GONE : View.VISIBLE);
		prev.setOnClickListener(new IconButtonForRoundView.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setGameChange(true);
			}
		});
		
		//设置后一题按钮事件
		IconButtonForRoundView next = (IconButtonForRoundView)this.findViewById(R.id.activity_game_button_next);
		next.setIconValue(36, 36, DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_icons_next"));
		next.setVisibility((HelperBase.game_eagle_drawer_caption == null || HelperBase.game_eagle_drawer_caption.length <= 0) ? View.GONE : View.VISIBLE);
		next.setOnClickListener(new IconButtonForRoundView.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setGameChange(false);
			}
		});
		
		//设置保存临时文件并返回按钮
		IconButtonForCartoonView rets = (IconButtonForCartoonView)this.findViewById(R.id.activity_game_button_rets);
		rets.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_rets_focus"));
		rets.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_rets_press"));
		rets.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The return button saves the current work first, then leaves; it differs from
				// onBackPressed only in calling setTemp.
				setLoading(true, "");
				loading_thread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						setTemp();
						Message message = new Message();
						message.what = 1;
						loading_handler.sendMessage(message);
					}
				});
				// The handler is assigned before start() so that run() posts to this handler
				// rather than an earlier one or null.
				loading_handler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						switch (msg.what)
						{
							case 1:
								setLoading(false, "");
								
								// Closes this screen and, only when an eagle list exists, reopens
								// the list screen.
								ActivityGameImitatePencil.this.finish();
								if(HelperBase.game_eagle_drawer_caption != null && HelperBase.game_eagle_drawer_caption.length > 0)
								{
									Intent intent = new Intent(ActivityGameImitatePencil.this, ActivityGameEagleWrap.class);  
						        	startActivity(intent);
								}
				            	
								ActivityGameImitatePencil.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
								break;
								
							default:
								setLoading(false, "");
								break;
						}
					}
				};
				loading_thread.start();
			}
		});
		
		//设置保存并分享作品
		IconButtonForCartoonView share = (IconButtonForCartoonView)this.findViewById(R.id.activity_game_button_share);
		share.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_saves_focus"));
		share.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_saves_press"));
		share.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v)
			{
				View view = LayoutInflater.from(ActivityGameImitatePencil.this).inflate(R.layout.activity_game_drawer_share, null);
				// The dialog holds one save button; saving composes the layers and writes a PNG
				// into the shared image store off the main thread.
				AlertDialog dialog = new AlertDialog.Builder(ActivityGameImitatePencil.this).setTitle("分享作品").setView(view).show();
				view.findViewById(R.id.activity_game_drawer_share_save).setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						dialog.dismiss();
						setLoading(true, "正在保存到相册,请稍后...");
						loading_thread = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								Message message = new Message();
								try
								{
									//取得背景图
									controls.drawBackgroundLayer.setDrawingCacheEnabled(true);
									controls.drawBackgroundLayer.buildDrawingCache();
									Bitmap drawBackgroundBitmap = controls.drawBackgroundLayer.getDrawingCache();
									// Copied to a mutable ARGB_8888 bitmap because a Canvas can
									// only draw onto a mutable bitmap; the cache is then recycled
									// and destroyed.
									Bitmap drawBitmap = drawBackgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
									drawBackgroundBitmap.recycle();
									controls.drawBackgroundLayer.destroyDrawingCache();

									Paint paint = new Paint(Paint.DITHER_FLAG);
									Canvas canvas = new Canvas(drawBitmap);

									// Drawn in this order so the traced strokes (Imi) sit above
									// the free strokes (Fre), both at the origin, over the
									// background.
									canvas.drawBitmap(controls.drawBitmapFre, 0, 0, paint);
									canvas.drawBitmap(controls.drawBitmapImi, 0, 0, paint);
									
									//定义新文件（图片）
									Uri pictureUri = ActivityGameImitatePencil.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());  
									// An empty ContentValues row is inserted only to obtain a new
									// image entry; its DATA column then gives the file path to
									// write.
									Cursor cursor = ActivityGameImitatePencil.this.getContentResolver().query(pictureUri, null, null, null, null);
									// If the cursor is null or empty, nothing is written, yet the
									// code below still sends what = 1.
									if (cursor != null && cursor.getCount() > 0)
									{
										cursor.moveToFirst();
										String photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
										cursor.close();
										//写保存项
										File file = new File(photoPath);
										FileOutputStream outImg = new FileOutputStream(file);
										drawBitmap.compress(Bitmap.CompressFormat.PNG, 75, outImg);
									outImg.close();
									}
									drawBitmap.recycle();
									
									message.what = 1;
									loading_handler.sendMessage(message);
								}
								catch (IOException e)
								{
									//系统错误
									e.printStackTrace();
									
									message.what = 0;
									loading_handler.sendMessage(message);
								}
							}
						});
						loading_handler = new Handler()
						{
							public void handleMessage(Message msg)
							{
								// Success and failure alike only hide the loading indicator; no
								// message is shown.
								switch (msg.what)
								{
									case 1:
										setLoading(false, "");
										break;
										
									default:
										setLoading(false, "");
										break;
								}
							}
						};
						loading_thread.start();
					}
				});
			}
		});
		
		//设置发音按钮事件
		IconButtonForCartoonView sound = (IconButtonForCartoonView)this.findViewById(R.id.activity_game_button_sound);
		sound.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_sound_focus"));
		sound.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_sound_press"));
		sound.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setSoundPlay();
			}
		});
		
		//设置清除按钮
		IconButtonForCartoonView clear = (IconButtonForCartoonView) findViewById(R.id.activity_game_button_clear);
		clear.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_clear_focus"));
		clear.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_clear_press"));
		clear.setOnClickListener(new IconButtonForCartoonView.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setClear();
			}
		});
		
		//设置颜色控制器
		final IconButtonForColorControl colorcontrol = (IconButtonForColorControl)this.findViewById(R.id.activity_game_button_colorcontrol);
		// A global layout listener fires on every layout pass, so the null check fills the palette
		// only the first time.
		colorcontrol.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{  
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override  
			public void onGlobalLayout()
			{  
				if(colorcontrol.getColors() == null)
				{
					// Eight entries, each pairing an ARGB colour with its pencil icon; their order
					// is the order shown.
					ArrayList<IconButtonForColorControl.ColorObject> colors = new ArrayList<IconButtonForColorControl.ColorObject>();
					IconButtonForColorControl.ColorObject colorobject1 = colorcontrol.new ColorObject();
					colorobject1.color = 0xffef59a1;
					colorobject1.cartoon = DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_pencil1");
					colors.add(colorobject1);
					
					IconButtonForColorControl.ColorObject colorobject2 = colorcontrol.new ColorObject();
					colorobject2.color = 0xffb95da4;
					colorobject2.cartoon = DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_pencil2");
					colors.add(colorobject2);
					
					IconButtonForColorControl.ColorObject colorobject3 = colorcontrol.new ColorObject();
					colorobject3.color = 0xfff26b42;
					colorobject3.cartoon = DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_pencil3");
					colors.add(colorobject3);
					
					IconButtonForColorControl.ColorObject colorobject4 = colorcontrol.new ColorObject();
					colorobject4.color = 0xffd5193d;
					colorobject4.cartoon = DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_pencil4");
					colors.add(colorobject4);
					
					IconButtonForColorControl.ColorObject colorobject5 = colorcontrol.new ColorObject();
					colorobject5.color = 0xff41b758;
					colorobject5.cartoon = DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_pencil5");
					colors.add(colorobject5);
					
					IconButtonForColorControl.ColorObject colorobject6 = colorcontrol.new ColorObject();
					colorobject6.color = 0xffa9a850;
					colorobject6.cartoon = DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_pencil6");
					colors.add(colorobject6);
					
					IconButtonForColorControl.ColorObject colorobject7 = colorcontrol.new ColorObject();
					colorobject7.color = 0xff00baf2;
					colorobject7.cartoon = DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_pencil7");
					colors.add(colorobject7);
					
					IconButtonForColorControl.ColorObject colorobject8 = colorcontrol.new ColorObject();
					colorobject8.color = 0xff3100c0;
					colorobject8.cartoon = DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_pencil8");
					colors.add(colorobject8);
					
					colorcontrol.setColors(colors);
				}
			}
		});
		colorcontrol.setOnSelectChangeHander(new IconButtonForColorControl.SelectChangeHander()
		{
			@Override
			public void onSelect(int color)
			{
				// The chosen colour goes to the drawing area for the strokes that follow.
				controls.setColor(color);
			}
		});
		
		//设置绘图区域
		controls = new DrawViewerImitatePencilControls(this);
		controls.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		//图层切换
		controls.drawShapeLayer.setLayerChangeHander(new DrawViewerCartoonInView.LayerSelectChangeHander()
		{  
			@Override
			public void onSelect(int i)
			{
				// An index equal to the data size means all shapes are done, so there is no
				// outline to set.
				if(i < controls.drawShapeLayer.getDrawCartoon().datas.size())
				{
					Path path = new Path();
					List<Point> points = new ArrayList<Point>();
					// The screen rectangle comes from the layer's matrix values, the screen size
					// and the cartoon ratio; getVectorRectangle then fills path and points for
					// shape i in screen terms, which become the target the child traces.
					DrawVectorRectangle rect = DrawHelper.getRectangle(controls.drawShapeLayer.getDrawMatrixValues(), getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), controls.drawShapeLayer.getDrawCartoon().ratio);
					DrawHelper.getVectorRectangle(controls.drawShapeLayer.getDrawCartoon().datas.get(i), path, points, rect);
					controls.setPoints(path, points);
				}
			}
		});
		//结束后事件
		controls.setOnDrawEndListener(new DrawViewerImitatePencilControls.OnDrawEndListener()
		{
			@Override
			public void onOver(boolean isOver)
			{
				// isOver true moves to the next shape; false reselects the same index so the child
				// retries it. Example: with 3 shapes and index 2, isOver gives 3, which equals the
				// size and ends the game.
				int select = controls.drawShapeLayer.getSelectIndex();
				select = select + (isOver ? 1 : 0);
				//设置选择项
				controls.drawShapeLayer.setSelected(select);
				
				// Game over turns on free drawing so the child can keep drawing after the last
				// shape.
				if (select == controls.drawShapeLayer.getDrawCartoon().datas.size())
				{
					((DrawViewerImitatePencilInCartoon)controls.drawShapeLayer).setGameOver(true);
					controls.setFreeDrawable(true);
				}
			}
		});
		((FrameLayout)this.findViewById(R.id.activity_game_content)).addView(controls);
		
		addAdvertBanner();
		
		//添加插屏广告
		addAdvertInter();
		// TimerTask runs on the Timer's own thread, so it only posts a message; this handler,
		// bound to the main thread, shows the advert.
		interTimerHandle = new Handler()
		{
			public void handleMessage(Message msg)
			{
				addAdvertInter();
			}
		};
		interTimer = new Timer();
		interTimerTask = new TimerTask()
		{
			public void run()
			{
				interTimerHandle.sendMessage(new Message());
			}
		};
		//启动插屏广告,2分钟后开始,每10分钟执行1次
		interTimer.schedule(interTimerTask, 2*60*1000, 10*60*1000);
	}
	
	@Override
	public void onBackPressed()
	{
		// Leaves without setTemp, so strokes since the last save are not kept; when an eagle list
		// exists, the list screen is reopened.
		super.onBackPressed();
		
		ActivityGameImitatePencil.this.finish();
		if(HelperBase.game_eagle_drawer_caption != null && HelperBase.game_eagle_drawer_caption.length > 0)
		{
			Intent intent = new Intent(ActivityGameImitatePencil.this, ActivityGameEagleWrap.class);  
        	startActivity(intent);
		}
    	
		ActivityGameImitatePencil.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Both stroke bitmaps are recycled and nulled here, so nothing may read them after
		// destruction.
		controls.drawBitmapImi.recycle();
		controls.drawBitmapImi = null;
		controls.drawBitmapFre.recycle();
		controls.drawBitmapFre = null;
		
		if(mediaPlayer != null)
        {
    		// stop() only while playing, then release; the field is nulled so later checks skip
    		// it.
    		if(mediaPlayer.isPlaying())
    		{
    			mediaPlayer.stop();
    		}
    		mediaPlayer.release();
    		mediaPlayer = null;
        }
		
		// Cancelling the Timer ends its thread; the task is cancelled too so it cannot post again.
		if(interTimer != null)
        {
        	interTimer.cancel();
        	interTimer = null;
        }
        
        if(interTimerTask != null)
        {
        	interTimerTask.cancel();
        	interTimerTask = null;
        }
	}
	
	@SuppressLint("WorldWriteableFiles")
	@Override
	protected void onResume()
	{
		super.onResume();
		
		controls.onResume();
		
		// A nonnegative index means this is a return to a live screen, so the current shape is
		// reselected unless all shapes are done.
		if (controls.drawShapeLayer.getSelectIndex() != -1)
		{
			//设置选择项
			if(controls.drawShapeLayer.getSelectIndex() < controls.drawShapeLayer.getDrawCartoon().datas.size())
			{
				controls.drawShapeLayer.setSelected(controls.drawShapeLayer.getSelectIndex());
			}
		}
		else
		{
			int select;
			SharedPreferences share = this.getSharedPreferences("com.prirevex.babydrawer", Context.MODE_PRIVATE);
			// On a fresh screen the index saved by setTemp under tempId is used; -1 means nothing
			// was saved for this item.
			select = share.getInt(tempId, -1);
			if (select == -1)
			{
				// Falls back to the item's start index; drawer_drawto must hold a decimal integer
				// string, or parseInt throws NumberFormatException.
				select = Integer.parseInt(HelperBase.drawer_drawto);
			}
			//设置选择项
			controls.drawShapeLayer.setSelected(select);
			
			// A saved index equal to the data size means the item was finished before, so game
			// over and free drawing are restored.
			if (select == controls.drawShapeLayer.getDrawCartoon().datas.size())
			{
				((DrawViewerImitatePencilInCartoon)controls.drawShapeLayer).setGameOver(true);
				controls.setFreeDrawable(true);
			}
		}
		
		//播放发音
		setSoundPlay();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		controls.onPause();
	}
	
	// 设置临时文件
	@SuppressLint("WorldWriteableFiles")
	private void setTemp()
	{
		try
		{
			// Parent folders are created first so FileOutputStream does not fail on a missing
			// directory.
			tempfileImi.getParentFile().mkdirs();
			tempfileImi.createNewFile();
			FileOutputStream outimi = new FileOutputStream(tempfileImi);
			controls.drawBitmapImi.compress(Bitmap.CompressFormat.PNG, 75, outimi);
			outimi.close();
			
			tempfileFre.getParentFile().mkdirs();
			tempfileFre.createNewFile();
			FileOutputStream outfre = new FileOutputStream(tempfileFre);
			controls.drawBitmapFre.compress(Bitmap.CompressFormat.PNG, 75, outfre);
			outfre.close();
			
			//保存数据
			SharedPreferences share = this.getSharedPreferences("com.prirevex.babydrawer", Context.MODE_PRIVATE);
			// The shape index is committed only after both files are written; an IOException skips
			// it, and onResume then starts from drawer_drawto.
			SharedPreferences.Editor editor = share.edit();
			editor.putInt(tempId, controls.drawShapeLayer.getSelectIndex());
			editor.commit();
		}
		catch (FileNotFoundException e)
		{
			//系统错误
			e.printStackTrace();
		}
		catch (IOException e)
		{
			//系统错误
			e.printStackTrace();
		}
	}
	
	// 清除当前图
	private void setClear()
	{
		((DrawViewerImitatePencilInCartoon)controls.drawShapeLayer).setGameOver(false);
		// Clears game over, turns free drawing off and sends selection back to the item's start
		// index, as on a first visit.
		controls.setFreeDrawable(false);
		//设置选择项
		controls.drawShapeLayer.setSelected(Integer.parseInt(HelperBase.drawer_drawto));
	}
	
	// 前一题或后一题事件
	@SuppressLint("HandlerLeak")
	private void setGameChange(final Boolean prev)
	{
		// Moves the shared index with wraparound. Example: length 5, prev from 0 gives -1, which
		// wraps to 4; next from 4 gives 5, which wraps to 0.
		setLoading(true, "");
		if (prev)
		{
			HelperBase.game_eagle_drawer_index--;
			if (HelperBase.game_eagle_drawer_index < 0) HelperBase.game_eagle_drawer_index = HelperBase.game_eagle_drawer_blc_path.length - 1;
		}
		else
		{
			HelperBase.game_eagle_drawer_index++;
			if (HelperBase.game_eagle_drawer_index > HelperBase.game_eagle_drawer_blc_path.length - 1) HelperBase.game_eagle_drawer_index = 0;
		}
		loading_thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// setTemp still uses the old tempId, so the current item's work is saved before
				// the shared globals switch to the next item.
				Message message = new Message();
				try
				{
					//保存临时文件
					setTemp();
					
					// Every drawer_ field is copied from the arrays at the new index; onCreate and
					// onResume of the restarted screen read them.
					HelperBase.drawer_caption = HelperBase.game_eagle_drawer_caption[HelperBase.game_eagle_drawer_index];
					HelperBase.drawer_sound_ch = HelperBase.game_eagle_drawer_sound_ch[HelperBase.game_eagle_drawer_index];
					HelperBase.drawer_sound_en = HelperBase.game_eagle_drawer_sound_en[HelperBase.game_eagle_drawer_index];
					HelperBase.drawer_drawfrom = HelperBase.game_eagle_drawer_from[HelperBase.game_eagle_drawer_index];
					HelperBase.drawer_drawto = HelperBase.game_eagle_drawer_to[HelperBase.game_eagle_drawer_index];
					HelperBase.drawer_blc_data = DrawHelper.getData(HelperBase.getBlcString(ActivityGameImitatePencil.this, HelperBase.game_eagle_drawer_blc_path[HelperBase.game_eagle_drawer_index], false), displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density, false);
					// Temp bitmaps for the new item use keys built from the new caption;
					// BitmapFactory.decodeFile returns null when a file is absent, as it is for an
					// item never saved.
					HelperBase.drawer_temp_drawbitmap_imi = BitmapFactory.decodeFile(new File(HelperBase.filepath_drawtemp + Base64.encodeToString(("imitate_" + HelperBase.game_eagle_id + "_" + HelperBase.drawer_caption).getBytes(), Base64.NO_WRAP) + ".im").getPath());
					HelperBase.drawer_temp_drawbitmap_fre = BitmapFactory.decodeFile(new File(HelperBase.filepath_drawtemp + Base64.encodeToString(("imitate_" + HelperBase.game_eagle_id + "_" + HelperBase.drawer_caption).getBytes(), Base64.NO_WRAP) + ".fe").getPath());
					
					message.what = 1;
					loading_handler.sendMessage(message);
				}
				catch (IOException e)
				{
					//系统错误
					e.printStackTrace();
					
					message.what = 0;
					loading_handler.sendMessage(message);
				}
			}
		});
		// Assigned before start() for the same reason as in the return button.
		loading_handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						setLoading(false, "");
						
						// Finishing and starting a fresh instance reruns onCreate, which rebuilds
						// tempId and the views from the updated globals.
						ActivityGameImitatePencil.this.finish();
						//跳转到指定游戏
		            	Intent intent = new Intent(ActivityGameImitatePencil.this, ActivityGameImitatePencil.class);  
		            	startActivity(intent);
		            	//变换效果
		            	if (prev)
		            	{
		            		// Prev slides with the right-side animations and next with the left,
		            		// so motion follows direction.
		            		ActivityGameImitatePencil.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		            	}
		            	else
		            	{
		            		ActivityGameImitatePencil.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		            	}
						break;
						
					default:
						setLoading(false, "");
						break;
				}
			}
		};
		loading_thread.start();
	}
	
	// 设置播放
	private void setSoundPlay()
	{
		// Any earlier player is stopped and released first, so only one clip plays at a time.
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try
		{
			mediaPlayer = new MediaPlayer();
			// Type 0 plays the recorded file keyed by Base64 of "sound_" + eagle id + "_" +
			// caption; types 1 and 2 play drawer_sound_ch and drawer_sound_en under filepath. For
			// any other type no source is set, prepare throws IllegalStateException, and it is
			// caught below.
			if (HelperBase.game_all_sound_type == 0)
			{
				mediaPlayer.setDataSource(HelperBase.filepath_drawtemp + Base64.encodeToString(("sound_" + HelperBase.game_eagle_id + "_" + HelperBase.drawer_caption).getBytes(), Base64.NO_WRAP) + ".sd");
			}
			else if (HelperBase.game_all_sound_type == 1)
			{
				mediaPlayer.setDataSource(HelperBase.filepath + HelperBase.drawer_sound_ch);
			}
			else if (HelperBase.game_all_sound_type == 2)
			{
				mediaPlayer.setDataSource(HelperBase.filepath + HelperBase.drawer_sound_en);
			}
			mediaPlayer.prepare();
			mediaPlayer.start();
			// On completion the player is released and the field nulled, so onDestroy and the next
			// call find no player to stop.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mediaPlayer.release();
					mediaPlayer = null;
				}
			});
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
