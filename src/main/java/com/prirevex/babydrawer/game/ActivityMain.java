/*
 * Runs the start screen. It shows the shared game list from ActivityGuide.listitems as swipeable
 * pages of two items each, and keeps prev/next wrap-around buttons and a page indicator in step
 * through selectindex. On creation it draws two cartoon bands into the background once layout
 * sizes are known, then queries a remote update service. The reply can show an update dialog
 * through handler, store decoded content in shared preferences, and merge adverts into the shared
 * list before rebuilding the pages. Tapping an item that has a thumbnail loads its game on a
 * worker thread and opens the game activity; tapping an advert shows a download dialog.
 */
package com.prirevex.babydrawer.game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevex.babydrawer.ActivityGuide;
import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.draw.helper.DrawHelper;
import com.prirevex.babydrawer.game.base.ActivityGameBase;
import com.prirevex.babydrawer.game.eagle.ActivityGameEagleWrap;
import com.prirevex.babydrawer.game.helper.HelperBase;
import com.prirevex.babydrawer.iconbutton.IconButtonForRoundView;
import com.prirevex.babydrawer.iconbutton.PanelIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityMain extends ActivityGameBase {
	
	private PagerAdapter pagerAdapter = null;
	/**
	 * pagerList holds one view per page, each page holding up to two items, and createList
	 * replaces it on every call.
	 */
	private List<View> pagerList = null;
	private ViewPager pagerView = null;
	private PanelIndicator pagerIndex = null;
	
	/**
	 * A new loading handler and thread are created on every openGame call.
	 */
	private Handler loading_handler = null;
	private Thread loading_thread = null;
	/**
	 * Receives what==0 messages from the update callback, carrying JSON with "description" and
	 * "download", and shows the update dialog.
	 */
	private Handler handler = null;
	
	private DisplayMetrics drawDisplayMetrics = null;
	
	/**
	 * Index of the current page, shared by the page-change listener and both arrow buttons.
	 */
	private int selectindex = 0;
	
	@SuppressLint({ "HandlerLeak", "InflateParams", "WorldWriteableFiles" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0){
					try {
						final JSONObject updateInfo = (JSONObject)msg.obj;
						AlertDialog.Builder updataBuilder = new AlertDialog.Builder(ActivityMain.this);
						updataBuilder.setTitle("游戏更新");
						updataBuilder.setCancelable(true);
						updataBuilder.setMessage(updateInfo.getString("description"));
						updataBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int button) {
								dialog.dismiss();
								// The activity closes first and the download link is then opened
								// in a view intent.
								ActivityMain.this.finish();
								
								try {
									ActivityMain.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getString("download"))));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						updataBuilder.create().show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		// The metrics are read once. Their density scales the list item sizes and is passed as the
		// stroke to each Flash.
		drawDisplayMetrics = new DisplayMetrics();
		WindowManager mWm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(drawDisplayMetrics);
		
		LayoutInflater.from(this).inflate(R.layout.activity_main_start, (FrameLayout) findViewById(R.id.activity_game_main));
		
		final RelativeLayout background = (RelativeLayout) findViewById(R.id.activity_main_background);
		background.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the bands are added only once even though
				// adding views causes another layout pass.
				background.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				// Height is width divided by the artwork's ratio: a 1080 px wide background gives
				// a 550 px sky band, and 209 px for the trees below.
				RelativeLayout.LayoutParams skyerlp = new RelativeLayout.LayoutParams
						(background.getWidth(), 
								(int)(background.getWidth() / 1.9617327f));
				skyerlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				Flash skyer = new Flash(ActivityMain.this, 
						DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_skyer"), 
						drawDisplayMetrics.density);
				background.addView(skyer, skyerlp);
				
				RelativeLayout.LayoutParams treelp = new RelativeLayout.LayoutParams
						(background.getWidth(), 
								(int)(background.getWidth() / 5.1665373f));
				treelp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				Flash tree = new Flash(ActivityMain.this, 
						DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_cartoons_trees"), 
						drawDisplayMetrics.density);
				background.addView(tree, treelp);
			}
		});
		
		// With no list loaded, no pager, indicator or buttons are set up, and only the update
		// request runs.
		if (ActivityGuide.listitems != null){
			this.createList(null);
			
			pagerIndex = (PanelIndicator) findViewById(R.id.activity_main_start_pagerindex);
			pagerIndex.setChangeIndex(pagerList.size(), selectindex);
			
			pagerAdapter = new PagerAdapter() {
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					View view = pagerList.get(position);
					// Page views are kept in pagerList and reused, so instantiateItem only
					// attaches a view and destroyItem only detaches it.
					container.addView(view, 0);
					return view;
				}
				
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}
				
				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
				
				@Override
				public int getCount() {
					return pagerList.size();
				}
			};
			
			pagerView = (ViewPager) findViewById(R.id.activity_main_start_viewpager);
			// The offscreen limit equals the page count, so every page stays attached while
			// swiping.
			pagerView.setOffscreenPageLimit(pagerList.size());
			pagerView.setAdapter(pagerAdapter);
			pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
				@Override
				public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
					
				}
				@Override
				public void onPageSelected(int index) {
					// Swipes update selectindex, so the arrow buttons always step from the page
					// actually shown.
					selectindex = index;
					
					pagerIndex.setChangeIndex(pagerList.size(), selectindex);
				}
			});
			
			IconButtonForRoundView prev = (IconButtonForRoundView) findViewById(R.id.activity_main_start_prev);
			prev.setIconValue(36, 36, DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_icons_prev"));
			prev.setOnClickListener(new IconButtonForRoundView.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Wraps around: with 3 pages, pressing prev on page 0 goes to page 2.
					if (selectindex > 0){
						selectindex -= 1;
					}else{
						selectindex = pagerList.size() - 1;
					}
					pagerView.setCurrentItem(selectindex, true);
				}
			});
			
			IconButtonForRoundView next = (IconButtonForRoundView) findViewById(R.id.activity_main_start_next);
			next.setIconValue(36, 36, DrawHelper.getDrawBitmapIconString(HelperBase.game_icons, "app_icons_next"));
			next.setOnClickListener(new IconButtonForRoundView.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Pressing next on the last page returns to page 0.
					if (selectindex < pagerList.size() - 1){
						selectindex += 1;
					}else{
						selectindex = 0;
					}
					pagerView.setCurrentItem(selectindex, true);
				}
			});
		}
		
		// The update request runs on every creation, whether or not the list exists.
		this.updateApplication();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("InflateParams")
	private void createList(JSONArray adverts){
		if (adverts != null){
			// drop the adverts of an earlier reply, which the list still holds
			for (int i=ActivityGuide.listitems.size()-1; i>=0; i--){
				if (ActivityGuide.listitems.get(i).info != null) ActivityGuide.listitems.remove(i);
			}
			// keep only adverts whose package is not installed
			JSONArray newAdverts = new JSONArray();
			for (int ad=0; ad<adverts.length(); ad++){
				boolean exist = false;
				String package_name = null;
				JSONObject adobj = null;
				try {
					adobj = adverts.getJSONObject(ad);
					package_name = adobj.getString("package");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (adobj != null){
					try {
						// This call succeeds only when the package is known on the device;
						// otherwise NameNotFoundException leaves exist false.
						getPackageManager().getApplicationInfo(package_name, PackageManager.GET_UNINSTALLED_PACKAGES);
						exist = true;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				// An entry whose JSON failed to parse is also put here as null; getJSONObject then
				// throws for it below, and the catch skips it.
				if (!exist){
					newAdverts.put(adobj);
				}
			}
			for (int i=0; i<newAdverts.length(); i++){
				try {
					ActivityGuide.ActivityGuideGemeListItem listitem = new ActivityGuide.ActivityGuideGemeListItem();
					listitem.info = newAdverts.getJSONObject(i);
					listitem.title = listitem.info.getString("name");
					// A null thumb marks an advert. The click handler and the image binding branch
					// on it, and zippath carries the "icon" value to the image loader.
					listitem.thumb = null;
					listitem.zippath = listitem.info.getString("icon");
					ActivityGuide.listitems.add(listitem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Pages are rebuilt from scratch: items 0 and 1 go to page 0, items 2 and 3 to page 1, so
		// 5 items make 3 pages.
		pagerList = new ArrayList<View>();
		RelativeLayout pagerContent = null;
		for (int i=0; i<ActivityGuide.listitems.size(); i++){
			ActivityGuide.ActivityGuideGemeListItem listitem = ActivityGuide.listitems.get(i);
			
			if (i%2 == 0){
				pagerContent = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_main_listpage, null);
				pagerList.add(pagerContent);
			}
			FrameLayout child = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_main_listitem, null);
			// The child's tag holds the list index and the button's tag holds the child, so a
			// click resolves button to child to index.
			child.setTag(i);
			// Sizes are in dp scaled by density: at density 2 each item is 460 by 380 px with 30
			// px side padding.
			child.setLayoutParams(new FrameLayout.LayoutParams((int) (230 * drawDisplayMetrics.density), 
					(int) (190 * drawDisplayMetrics.density)));
			child.setPadding((int) (15 * drawDisplayMetrics.density), 
					0, (int) (15 * drawDisplayMetrics.density), 0);
			((LinearLayout) pagerContent.findViewById(R.id.activity_main_listpage_content)).addView(child);
			
			((TextView) child.findViewById(R.id.activity_main_listitem_title)).setText(listitem.title);
			
			if (listitem.thumb != null){
				((ImageView) child.findViewById(R.id.activity_main_listitem_thumb)).
					setImageBitmap(listitem.thumb);
			}else{
				x.image().bind((ImageView) child.findViewById(R.id.activity_main_listitem_thumb), 
						listitem.zippath);
			}
			
			View button = child.findViewById(R.id.activity_main_listitem);
			button.setClickable(true);
			button.setBackgroundResource(R.drawable.shape_button1);
			button.setTag(child);
			button.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("WorldWriteableFiles")
				@Override
				public void onClick(View view) {
					// The stored index refers to the list as it was when these pages were built.
					final ActivityGuide.ActivityGuideGemeListItem item = ActivityGuide.listitems.get((Integer)((View) view.getTag()).getTag());
					// A thumbnail means a local game to open. Without one the item is an advert,
					// and the dialog shows its name, subname and description and opens its
					// download link.
					if (item.thumb != null){
						openGame(item);
					}else{
						try {
							AlertDialog.Builder updataBuilder = new AlertDialog.Builder(ActivityMain.this);
							updataBuilder.setTitle(item.info.getString("name") + "(" + item.info.getString("subname") + ")");
							updataBuilder.setCancelable(true);
							updataBuilder.setMessage(item.info.getString("description"));
							updataBuilder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int button) {
									dialog.dismiss();
									
									try {
										ActivityMain.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.info.getString("download"))));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
							updataBuilder.create().show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void openGame(final ActivityGuide.ActivityGuideGemeListItem item){
		setLoading(true, "");
		
		loading_thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					HelperBase.game_all_isassets = item.assets;
					HelperBase.game_all_free = item.free;
					HelperBase.game_all_price = item.price;
					HelperBase.game_all_title = item.title;
					HelperBase.game_all_zippath = item.zippath;

					HelperBase.getGameEagleParam(ActivityMain.this);

					// what 1 means the parameters loaded and what 0 means an IO or JSON failure.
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
		
		// The handler is created on the calling UI thread before the thread starts, so it exists
		// when the worker sends and handles on that thread.
		loading_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Loading is hidden on both outcomes, but only success starts the game; a failure
				// leaves the user on the list.
				setLoading(false, "");
				
				if (msg.what == 1){
					Intent intent = new Intent(ActivityMain.this, ActivityGameEagleWrap.class);
					startActivity(intent);
					ActivityMain.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
				}
			}
		};
		loading_thread.start();
	}
	
	@SuppressLint("WorldWriteableFiles")
	private void updateApplication(){
		// first is "1" only on the first call of each calendar day, recorded as year-month-day
		// under "update_time". MONTH is zero-based, hence the +1, and no parts are padded.
		Calendar data_calender = Calendar.getInstance();
		data_calender.setTimeInMillis(System.currentTimeMillis());
		final String data_now_str = data_calender.get(Calendar.YEAR) + "-" + (data_calender.get(Calendar.MONTH) + 1) + "-" + data_calender.get(Calendar.DAY_OF_MONTH);
		final SharedPreferences data_share = getSharedPreferences("com.prirevex.babydrawer", Context.MODE_PRIVATE);
		boolean isfirst = true;
		if (data_share.getString("update_time", "").equals(data_now_str)){
			isfirst = false;
		}else{
			SharedPreferences.Editor data_share_editor = data_share.edit();
			data_share_editor.putString("update_time", data_now_str);
			data_share_editor.commit();
		}
		
		// If the package lookup fails, version 1 is sent instead.
		int version = 1;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		final int nowversion = version;
		
		RequestParams params = new RequestParams("https://www.updates.example/2017/babyparadise/update/android");
		params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		params.addQueryStringParameter("first", isfirst?"1":"0");
		params.addQueryStringParameter("package", getPackageName());
		params.addQueryStringParameter("version", String.valueOf(nowversion));
		// hours since install, rounded up to one decimal
		params.addQueryStringParameter("time", String.valueOf(Math.ceil((System.currentTimeMillis() - HelperBase.game_all_install_time) / 3600. / 1000. * 10.) / 10.));

		// The three parts of the reply are each in their own try block, so a missing field in one
		// still lets the others run.
		x.http().get(params, new Callback.CommonCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				Log.i("update", result.toString());

				try {
					// The dialog appears only when status is true, data has an "update" object,
					// and its "ver" exceeds the installed version code.
					if (result.getBoolean("status") && 
							result.getJSONObject("data").has("update") &&
							result.getJSONObject("data").getJSONObject("update").getInt("ver") > nowversion){
						JSONObject updateInfo = new JSONObject();
						updateInfo.put("description", result.getJSONObject("data").getJSONObject("update").getString("txt"));
						updateInfo.put("download", result.getJSONObject("data").getJSONObject("update").getString("url"));
						
						Message message = new Message();
						message.what = 0;
						message.obj = updateInfo;
						// The dialog itself is shown by handler.
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					if (result.getBoolean("status") ){
						// data.content is Base64-decoded, turned into a string with the default
						// charset, and stored as "update_content".
						SharedPreferences.Editor data_share_editor = data_share.edit();
						data_share_editor.putString("update_content", 
								new String(Base64.decode(result.getJSONObject("data").getString("content"), Base64.DEFAULT)));
						data_share_editor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				try {
					if (result.getBoolean("status") && 
							result.getJSONObject("data").has("adverts")){
						// The adverts are merged and the pages rebuilt, then the adapter is told
						// to refresh its page count.
						createList(result.getJSONObject("data").getJSONArray("adverts"));
						pagerAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("update", ex.toString());
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Log.i("update", cex.toString());
			}
			@Override
			public void onFinished() {

			}
		});
		
	}
	
	/**
	 * Draws a cartoon icon string scaled to its own size; stroke receives the screen density.
	 */
	public class Flash extends View {
		private String icon = null;
		private float stroke = 0.0f;
		
		public Flash(Context context, String icon, float stroke) {
			super(context);
			this.icon = icon;
			this.stroke = stroke;
		}
		@SuppressLint("DrawAllocation")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// A new bitmap at the view's current size is built on every draw and released once it
			// has been drawn.
			Bitmap bitmap = DrawHelper.getDrawCartoonBitmap(icon, getWidth(), getHeight(), stroke);
			canvas.drawBitmap(bitmap, new Matrix(), new Paint());
			bitmap.recycle();
		}
	}
}
