/*
 * Settings screen for the eagle game, shown inside the base activity's frame. It lets the user
 * choose a voice language, a picture style and a background photo, and record one sound per game
 * item. Every choice goes into static HelperBase fields and is saved to SharedPreferences. One
 * shared click listener handles the option rows and the sound rows. The recorder, the player and
 * the recording flag are shared by the record dialog's buttons and onPause. Background work always
 * uses the same pattern: a worker thread that posts one Message to a Handler on the UI thread,
 * with what=1 for success and what=0 for failure.
 */
package com.prirevex.babydrawer.game.eagle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.DrawViewerEagleBase;
import com.prirevex.babydrawer.draw.helper.DrawHelper;
import com.prirevex.babydrawer.game.base.ActivityGameBase;
import com.prirevex.babydrawer.game.helper.HelperBase;
import com.prirevex.babydrawer.iconbutton.IconButtonForCartoonView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

public class ActivityGameEagleSet extends ActivityGameBase {
	/**
	 * Request code passed to startActivityForResult for the gallery picker; onActivityResult
	 * switches on it.
	 */
	public static final int activityResultCodeSelectAlbum = 0;
	/**
	 * Request code for the camera capture; on return the photo is read from userPictureUri rather
	 * than from the result intent.
	 */
	public static final int activityResultCodeSelectCamera = 1;
	private View
		ads_share, language_ch_select, language_ch, language_en_select, language_en,
		language_auto_select, language_auto,
		picture_pic, picture_pic_select, picture_cartoon, picture_cartoon_select;
	/**
	 * True only between a successful recorder start and a stop (button or onPause). While it is
	 * true, the dialog's done and play buttons do nothing.
	 */
	private Boolean recording = false;
	/**
	 * MediaStore row created before launching the camera so the camera writes into it. It is kept
	 * across the activity round trip and deleted if the user cancels.
	 */
	private Uri userPictureUri;
	private ImageView background;
	/**
	 * Worker thread and handler pair, reused by both the done button and onActivityResult. Each
	 * use replaces both fields.
	 */
	private Thread loading_thread;
	private Handler loading_handler;
	private AlertDialog dialog;
	private MediaRecorder mMediaRecorder;
	private MediaPlayer mMediaPlayer;
	private DisplayMetrics displayMetrics;
	/**
	 * Picture type captured on entry. The done button compares against it to decide whether game
	 * parameters must be reloaded before leaving.
	 */
	private int oldPictureType;
	/**
	 * One row per eagle item. tempmark is the key that names the row's sound file, and title is
	 * the text shown in the row and in the record dialog.
	 */
	private class SoundView extends RelativeLayout {
		public String tempmark, title;
		public SoundView(Context context, String tempname, String caption) {
			super(context);
			title = caption;
			tempmark = tempname;
			LayoutInflater.from(getContext()).inflate(R.layout.activity_game_sets_sound_list, this);
			TextView name = (TextView) findViewById(R.id.activity_game_sets_sound_list_name);
			name.setText(caption);
			TextView info = (TextView) findViewById(R.id.activity_game_sets_sound_list_info);
			// Builds the same sound file name used by record, stop and play: filepath_drawtemp,
			// then the Base64 of "sound_", the game id, "_" and tempmark, then ".sd". The info
			// label gets the recorded text only when that file already exists, and is otherwise
			// empty.
			info.setText((new File(HelperBase.filepath_drawtemp + Base64.encodeToString(("sound_" + HelperBase.game_eagle_id + "_" + tempmark).getBytes(), Base64.NO_WRAP) + ".sd")).exists() ? "已录制" : "");
		}
	}
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = new DisplayMetrics();
		((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		oldPictureType = HelperBase.game_all_pic_type;
		LayoutInflater.from(this).inflate(R.layout.activity_game_sets_eagle, (FrameLayout)findViewById(R.id.activity_game_main));
		/* 关闭 */ TextView done = (TextView)findViewById(R.id.activity_game_sets_eagle_done);
		done.setOnClickListener(new OnClickListener() {
			@SuppressLint("HandlerLeak") @Override public void onClick(View v) {
				// The parameters depend on the picture type, so they are reloaded off the UI
				// thread only when the type changed. Otherwise the screen closes at once.
				if (oldPictureType != HelperBase.game_all_pic_type) {
					setLoading(true, "");
					loading_thread = new Thread(new Runnable() {
						@Override public void run() {
							Message message = new Message();
							try {
								HelperBase.getGameEagleParam(ActivityGameEagleSet.this);
								message.what = 1;
								loading_handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								message.what = 0;
								loading_handler.sendMessage(message);
							} catch (JSONException e) {
								e.printStackTrace();
								message.what = 0;
								loading_handler.sendMessage(message);
							}
						}
					});
					// The handler is assigned before start() on the next lines, so the worker
					// never sees a null or stale loading_handler.
					loading_handler = new Handler() {
						@Override public void handleMessage(Message msg) {
							setLoading(false, "");
							// On failure (what=0) the loading indicator is hidden and the user
							// stays on this screen.
							if (1 == msg.what) {
								finish();
								Intent intent = new Intent(ActivityGameEagleSet.this, ActivityGameEagleWrap.class);
								startActivity(intent);
							}
						}
					};
					loading_thread.start();
				} else {
					finish();
					Intent intent = new Intent(ActivityGameEagleSet.this, ActivityGameEagleWrap.class);
					startActivity(intent);
				}
			}
		});
		/* Google Play */ ads_share = findViewById(R.id.activity_game_sets_eagle_comments);
		ads_share.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				Intent localIntent = new Intent(Intent.ACTION_VIEW);
				// Opens this app's own store page by package name through the market: scheme.
				localIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
				startActivity(localIntent);
			}
		});
		/* 背景 */ background = (ImageView)findViewById(R.id.activity_game_sets_eagle_background);
		{
			background.setImageBitmap(HelperBase.game_all_background);
		}
		background.setOnClickListener(new OnClickListener() {
			@SuppressLint("InflateParams") @Override public void onClick(View v) {
				View view = LayoutInflater.from(ActivityGameEagleSet.this).inflate(R.layout.activity_game_sets_select_image, null);
				// This local dialog shadows the field of the same name, so onPause's dismiss acts
				// only on the record dialog.
				final AlertDialog dialog = new AlertDialog.Builder(ActivityGameEagleSet.this).setTitle("请选择照片来源...").setView(view).show();
				/* 图片集 */ View album = view.findViewById(R.id.activity_game_sets_select_image_album);
				album.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
						Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				        getAlbum.setType("image/*");
				        startActivityForResult(getAlbum, activityResultCodeSelectAlbum);
					}
				});
				/* 照相机 */ View camera = view.findViewById(R.id.activity_game_sets_select_image_camera);
				camera.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						dialog.dismiss();
						// Inserting an empty ContentValues creates a new image entry, and its Uri
						// is handed to the camera as EXTRA_OUTPUT.
						userPictureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, userPictureUri);
						startActivityForResult(intent, activityResultCodeSelectCamera);
					}
				});
			}
		});
		/* 语音选择：中文 */ language_ch = findViewById(R.id.activity_game_sets_eagle_language_ch);
		language_ch.setOnClickListener(listener);
		/* 语音选择：中文 */ language_ch_select = findViewById(R.id.activity_game_sets_eagle_language_ch_select);
		/* 语音选择：英文 */ language_en = findViewById(R.id.activity_game_sets_eagle_language_en);
		language_en.setOnClickListener(listener);
		/* 语音选择：英文 */ language_en_select = findViewById(R.id.activity_game_sets_eagle_language_en_select);
		/* 语音选择：自动 */ language_auto = findViewById(R.id.activity_game_sets_eagle_language_auto);
		language_auto.setOnClickListener(listener);
		/* 语音选择：自动 */ language_auto_select = findViewById(R.id.activity_game_sets_eagle_language_auto_select);
		/* 图像选择：照片 */ picture_pic = findViewById(R.id.activity_game_sets_eagle_picture_pic);
		picture_pic.setOnClickListener(listener);
		/* 图像选择：照片 */ picture_pic_select = findViewById(R.id.activity_game_sets_eagle_picture_pic_select);
		/* 图像选择：涂鸦 */ picture_cartoon = findViewById(R.id.activity_game_sets_eagle_picture_cartoon);
		picture_cartoon.setOnClickListener(listener);
		/* 图像选择：涂鸦 */ picture_cartoon_select = findViewById(R.id.activity_game_sets_eagle_picture_cartoon_select);
		// The sound list must exist before initValue, and both need the views found above.
		updataList();
		initValue();
	}
	/**
	 * Rebuilds every sound row from scratch, which refreshes the recorded labels after the record
	 * dialog closes. Row i takes its file key from game_eagle_drawer_caption[i], so that array
	 * must have at least as many entries as game_eagle_res_list.
	 */
	private void updataList() {
		LinearLayout soundsLayout = (LinearLayout)findViewById(R.id.activity_game_sets_eagle_sounds);
		soundsLayout.removeAllViews();
		for (int i = 0; i < HelperBase.game_eagle_res_list.size(); i ++) {
			DrawViewerEagleBase.EagleObject object = HelperBase.game_eagle_res_list.get(i);
			SoundView soundView = new SoundView(this, HelperBase.game_eagle_drawer_caption[i], object.name);
			// Height is 50 dp converted to pixels. For example, at density 2.0 the row is 100 px
			// tall and each padding below is 10 px.
			soundView.setLayoutParams(new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int)(50 * displayMetrics.density)
			));
			soundView.setClickable(true);
			soundView.setPadding(
				(int)(5 * displayMetrics.density),
				(int)(5 * displayMetrics.density),
				(int)(5 * displayMetrics.density),
				(int)(5 * displayMetrics.density)
			);
			// The shared listener recognises these rows through instanceof SoundView, not by id.
			soundView.setOnClickListener(listener);
			// Index 0 gets the top shape and index 9 the bottom shape, which gives a closed table
			// for a ten-item list. Every other index gets the center shape.
			if (0 == i) {
				soundView.setBackgroundResource(R.drawable.shape_table_button_top);
			} else if (9 == i) {
				soundView.setBackgroundResource(R.drawable.shape_table_button_bottom);
			} else {
				soundView.setBackgroundResource(R.drawable.shape_table_button_center);
			}
			soundsLayout.addView(soundView);
		}
	}
	/**
	 * Turns a picker or camera result into a file path, then decodes and caches the image on a
	 * worker thread. Unknown request codes and results other than OK leave path null, so nothing
	 * happens.
	 */
	@SuppressLint("HandlerLeak") @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String path = null;
		switch (requestCode) {
			case activityResultCodeSelectAlbum:
				if (resultCode == Activity.RESULT_OK) {
					path = HelperBase.getPhotoPath(this, intent.getData(), null);
				}
				break;
			case activityResultCodeSelectCamera:
				if (resultCode == Activity.RESULT_OK) {
					path = HelperBase.getPhotoPath(this, userPictureUri, null);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					// A cancelled capture would leave the empty row inserted before launch, so it
					// is deleted here.
					getContentResolver().delete(userPictureUri, null, null);
				}
				break;
		}
		// Also covers a Uri that getPhotoPath could not resolve to a path.
		if (!TextUtils.isEmpty(path)) {
			final File file = new File(path);
			if (file.exists()) {
				setLoading(true, "");
				loading_thread = new Thread(new Runnable() {
					@Override public void run() {
						Message message = new Message();
						try {
							Bitmap picture = BitmapFactory.decodeFile(file.getPath());
							// decodeFile returns null for anything that is not a readable image,
							// so that case joins the IOException path and the current background
							// is kept.
							if (picture == null) throw new IOException("not a picture: " + file);
							// The bitmap is published before the cache write. If writing fails
							// after this point, memory holds the new picture while the cache file
							// may still hold the old one.
							HelperBase.game_all_background = picture;
							/* 更新底图缓存 */ File tempfile = new File(HelperBase.filepath_drawtemp + Base64.encodeToString("background_all".getBytes(), Base64.NO_WRAP) + ".bg");
							tempfile.getParentFile().mkdirs();
							tempfile.createNewFile();
							FileOutputStream outtmp = new FileOutputStream(tempfile);
							// PNG is lossless, so the quality argument 75 has no effect.
							HelperBase.game_all_background.compress(Bitmap.CompressFormat.PNG, 75, outtmp);
							outtmp.close();
							message.what = 1;
							loading_handler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							message.what = 0;
							loading_handler.sendMessage(message);
						}
					}
				});
				// Runs for both success and failure. It always reshows whatever
				// game_all_background holds, which is the old image if decoding failed.
				loading_handler = new Handler() {
					@Override public void handleMessage(Message msg) {
						setLoading(false, "");
						background.setImageBitmap(HelperBase.game_all_background);
					}
				};
				loading_thread.start();
			}
		}
	}
	/**
	 * Releases media resources when the screen leaves the foreground. Clearing recording here
	 * keeps the record dialog's done button usable if the user returns.
	 */
	@Override protected void onPause() {
		super.onPause();
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (null != mMediaPlayer) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (null != mMediaRecorder) {
			recording = false;
			try {
				// stop() throws when no audio was captured yet. The exception is swallowed so that
				// release still runs.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
	/**
	 * Back is deliberately swallowed, so the only way out is the done button, which also handles
	 * the parameter reload.
	 */
	@Override public void onBackPressed() {
		
	}
	/**
	 * Shared by the five option views and every SoundView. Option clicks set a HelperBase value. A
	 * sound row click opens the record dialog. Every click, including a sound row, then saves both
	 * settings and refreshes the selection marks.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@SuppressLint({ "WorldWriteableFiles", "InflateParams" }) @Override public void onClick(View v) {
			if (v.getId() == R.id.activity_game_sets_eagle_language_auto) {
				// Sound type values: 0 is automatic, 1 is Chinese and 2 is English, matching the
				// marks in initValue.
				HelperBase.game_all_sound_type = 0;
			} else if (v.getId() == R.id.activity_game_sets_eagle_language_ch) {
				HelperBase.game_all_sound_type = 1;
			} else if (v.getId() == R.id.activity_game_sets_eagle_language_en) {
				HelperBase.game_all_sound_type = 2;
			} else if (v.getId() == R.id.activity_game_sets_eagle_picture_pic) {
				// Picture type values: 1 is photo and 2 is cartoon. A change here is what the done
				// button detects against oldPictureType.
				HelperBase.game_all_pic_type = 1;
			} else if (v.getId() == R.id.activity_game_sets_eagle_picture_cartoon) {
				HelperBase.game_all_pic_type = 2;
			} else if (v instanceof SoundView) {
				View view = LayoutInflater.from(ActivityGameEagleSet.this).inflate(R.layout.activity_game_sets_sound_record, null);
				// Not cancelable, so outside taps and back cannot close it mid-recording. Only
				// done closes it, and only while not recording.
				dialog = new AlertDialog.Builder(ActivityGameEagleSet.this).setView(view).setCancelable(false).show();
				final SoundView soundView = (SoundView)v;
				TextView title = (TextView)view.findViewById(R.id.activity_game_sets_sound_record_title);
				title.setText(soundView.title);
				final TextView loading = (TextView)view.findViewById(R.id.activity_game_sets_sound_record_loading);
				final IconButtonForCartoonView start = (IconButtonForCartoonView)view.findViewById(R.id.activity_game_sets_sound_record_start);
				// Icons are looked up by name from the game's icon set.
				start.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_record_focus"));
				start.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_record_press"));
				final IconButtonForCartoonView stop = (IconButtonForCartoonView)view.findViewById(R.id.activity_game_sets_sound_record_stop);
				stop.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_stop_focus"));
				stop.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_stop_press"));
				final IconButtonForCartoonView playenable = (IconButtonForCartoonView)view.findViewById(R.id.activity_game_sets_sound_record_play_enable);
				playenable.setIconFocus(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_sound_focus"));
				playenable.setIconPress(DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_sound_press"));
				TextView done = (TextView)view.findViewById(R.id.activity_game_sets_sound_record_done);
				done.setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						// While recording, done is ignored, so the user must press stop first.
						if (!recording) {
							dialog.dismiss();
							if (null != mMediaPlayer) {
								if (mMediaPlayer.isPlaying()) {
									mMediaPlayer.stop();
								}
								mMediaPlayer.release();
								mMediaPlayer = null;
							}
							// Refreshes the rows so a new or deleted recording shows up in the row
							// labels.
							updataList();
						}
					}
				});
				start.setOnClickListener(new IconButtonForCartoonView.OnClickListener() {
					@Override public void onClick(final View v) {
						// Stop is shown at once. If starting fails, the block after the try swaps
						// the buttons back.
						start.setVisibility(View.GONE);
						stop.setVisibility(View.VISIBLE);
						// Playback and recording are never active together: any player is released
						// before the recorder opens.
						if (null != mMediaPlayer) {
							if (mMediaPlayer.isPlaying()) {
								mMediaPlayer.stop();
							}
							mMediaPlayer.release();
							mMediaPlayer = null;
						}
						try {
							// Same file name as the row label uses. An earlier recording for this
							// row is overwritten.
							File mRecAudioPath = new File(HelperBase.filepath_drawtemp + Base64.encodeToString(("sound_" + HelperBase.game_eagle_id + "_" + soundView.tempmark).getBytes(), Base64.NO_WRAP) + ".sd");
							mRecAudioPath.getParentFile().mkdirs();
							mRecAudioPath.createNewFile();
							mMediaRecorder = new MediaRecorder();
							// 设置麦克风
							mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							// 设置输出格式
							mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
							// 设置音频编码
							mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
							// 设置录音文件路径
							mMediaRecorder.setOutputFile(mRecAudioPath.getAbsolutePath());
							// The MediaRecorder calls above must run in this order: source,
							// format, encoder, output file, then prepare and start. Otherwise the
							// recorder throws IllegalStateException.
							mMediaRecorder.prepare();
							mMediaRecorder.start();
							// Set only after start() succeeds, so any exception leaves recording
							// false and triggers the cleanup below.
							recording = true;
							loading.setVisibility(View.VISIBLE);
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (!recording) {
							// the microphone could not be had: give the recorder back and show start again
							start.setVisibility(View.VISIBLE);
							stop.setVisibility(View.GONE);
							if (null != mMediaRecorder) mMediaRecorder.release();
							mMediaRecorder = null;
						}
					}
				});
				stop.setOnClickListener(new IconButtonForCartoonView.OnClickListener() {
					@Override public void onClick(View v) {
						// Stop is visible only after a successful start, so mMediaRecorder is
						// non-null here.
						start.setVisibility(View.VISIBLE);
						stop.setVisibility(View.GONE);
						recording = false;
						try {
							mMediaRecorder.stop();
						} catch (RuntimeException e) {
							// stopped before any sound came: the file holds no recording
							e.printStackTrace();
							// Deletes the empty file so the row no longer shows the recorded
							// label.
							new File(HelperBase.filepath_drawtemp + Base64.encodeToString(("sound_" + HelperBase.game_eagle_id + "_" + soundView.tempmark).getBytes(), Base64.NO_WRAP) + ".sd").delete();
						}
						mMediaRecorder.release();
						mMediaRecorder = null;
						loading.setVisibility(View.INVISIBLE);
					}
				});
				playenable.setOnClickListener(new IconButtonForCartoonView.OnClickListener() {
					@Override public void onClick(View v) {
						// Ignored while recording, because the same file is being written.
						if (!recording) {
							if (null != mMediaPlayer) {
								if (mMediaPlayer.isPlaying()) {
									mMediaPlayer.stop();
								}
								mMediaPlayer.release();
								mMediaPlayer = null;
							}
							try {
								mMediaPlayer = new MediaPlayer();
								// Plays the row's sound file. If it was never recorded, prepare
								// fails and the exception is only printed.
								mMediaPlayer.setDataSource(HelperBase.filepath_drawtemp + Base64.encodeToString(("sound_" + HelperBase.game_eagle_id + "_" + soundView.tempmark).getBytes(), Base64.NO_WRAP) + ".sd");
								mMediaPlayer.prepare();
								mMediaPlayer.start();
								mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override public void onCompletion(MediaPlayer mp) {
										// Frees the player as soon as playback ends, so later null
										// checks see no active player.
										mMediaPlayer.release();
										mMediaPlayer = null;
									}
								});
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
			// Settings are written under these two keys on every click of the shared listener.
			// commit() writes synchronously before the marks are refreshed.
			SharedPreferences share = getSharedPreferences("com.prirevex.babydrawer", MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putInt("config_sound_type", HelperBase.game_all_sound_type);
			editor.putInt("config_pic_type", HelperBase.game_all_pic_type);
			editor.commit();
			initValue();
		}
	};
	/**
	 * Hides every selection mark, then shows the one matching the current value. For example,
	 * sound type 2 shows only the English mark. A value outside 0–2, or a picture type outside
	 * 1–2, leaves that group with no mark shown.
	 */
	private void initValue() {
		language_ch_select.setVisibility(View.GONE);
		language_en_select.setVisibility(View.GONE);
		language_auto_select.setVisibility(View.GONE);
		if (HelperBase.game_all_sound_type == 0) {
			language_auto_select.setVisibility(View.VISIBLE);
		} else if (HelperBase.game_all_sound_type == 1) {
			language_ch_select.setVisibility(View.VISIBLE);
		} else if (HelperBase.game_all_sound_type == 2) {
			language_en_select.setVisibility(View.VISIBLE);
		}
		picture_pic_select.setVisibility(View.GONE);
		picture_cartoon_select.setVisibility(View.GONE);
		if (HelperBase.game_all_pic_type == 1) {
			picture_pic_select.setVisibility(View.VISIBLE);
		} else if (HelperBase.game_all_pic_type == 2) {
			picture_cartoon_select.setVisibility(View.VISIBLE);
		}
	}
}
