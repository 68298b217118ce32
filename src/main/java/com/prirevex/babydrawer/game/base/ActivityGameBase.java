/*
 * Base activity that makes the window fullscreen, shows or hides a loading overlay, and places
 * splash, banner and interstitial adverts from one of two ad SDKs. The provider is chosen again on
 * every advert call by getAdvertType, which reads a stored JSON "type" and otherwise falls back on
 * the time since install. Each advert method acts only once the grace period after
 * HelperBase.game_all_install_time has passed, and interstitials are further throttled by a
 * timestamp kept in shared preferences. Banner and interstitial objects live in fields so later
 * calls can replace or reuse them and onDestroy can release them.
 */
package com.prirevex.babydrawer.game.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevex.babydrawer.R;
import com.prirevex.babydrawer.game.helper.HelperBase;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivityGameBase extends Activity {
	/**
	 * Callbacks for addAdvertSplash: present fires when the splash shows, jumpWhenCanClick on
	 * dismissal, and jump on failure, on a Tencent click, or when no splash is requested at all.
	 */
	public interface AdvertSplashAdListener {
		public void present();
		public void jump();
		public void jumpWhenCanClick();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏设置、隐藏窗口所有装饰
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature requested just above must come before setContentView, which is why
		// the layout is set last; the Baidu app id is registered only when the stored provider is
		// Baidu.
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//百度初始化
		if (this.getAdvertType()==0)
			AdView.setAppSid(this, "BAIDU_APP_SID");
			
		// 设置界面
		this.setContentView(R.layout.activity_game_base);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each advert object is destroyed and its field cleared, so the checks here and in the
		// advert methods see null afterwards.
		if (bannerBaidu != null) {
			bannerBaidu.destroy();
			bannerBaidu = null;
		}
		if (bannerTencent != null) {
			bannerTencent.destroy();
			bannerTencent = null;
		}
		if (interBaidu!=null) {
			interBaidu.destroy();
			interBaidu=null;
		}
		if (interTencent!=null) {
			interTencent.destroy();
			interTencent=null;
		}
	}
	/**
	 * With state false the overlay is hidden and text is ignored; with state true a null or empty
	 * text falls back to the app_loading string. state is unboxed, so it must not be null.
	 */
	public void setLoading(Boolean state, String text) {
		View loading = this.findViewById(R.id.activity_game_wait);
		TextView loading_text = (TextView) this
				.findViewById(R.id.activity_game_wait_text);

		if (!state)
			loading.setVisibility(View.GONE);
		else {
			if (text == null || text.equals(""))
				loading_text.setText(this.getString(R.string.app_loading));
			else
				loading_text.setText(text);

			loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns 0 for "baidu" and 1 for "tencent" from the stored update_content JSON. An empty
	 * preference, a missing "type" key (getString throws and is caught) or any other type string
	 * falls through to the time rule: -1 inside the grace period, otherwise 1.
	 */
	private int getAdvertType() {
		String update = getSharedPreferences("com.prirevex.babydrawer",
				MODE_PRIVATE).getString("update_content", "");
		try {
			if (update.equals("") == false) {
				JSONObject json = new JSONObject(update);
				String type = json.getString("type");

				if (type.equals("baidu"))
					return 0;
				else if (type.equals("tencent"))
					return 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 默认广告提供商策略：安装后首个60分钟不显示广告，之后默认腾讯
		if (System.currentTimeMillis() - HelperBase.game_all_install_time < HelperBase.limit_adverts_timemillis)
			return -1;
		else
			return 1;
	}
		
	/**
	 * getAdvertType is read twice here, each time from preferences; after the grace check it
	 * yields 0 or 1, so one of the two SDK branches normally runs.
	 */
	public void addAdvertSplash(ViewGroup viewGroup, final AdvertSplashAdListener listener) {
		// 判断是否在广告挂起时间内
		if (System.currentTimeMillis() - HelperBase.game_all_install_time > HelperBase.limit_adverts_timemillis) {
			if (this.getAdvertType() == 0) {
				//百度广告
				new SplashAd(this, viewGroup, new SplashAdListener() {
					@Override
					public void onAdPresent() {
						listener.present();
						Log.i("eagle", "百度开屏广告展现");
					}
					@Override
					public void onAdClick() {
						Log.i("eagle", "百度开屏广告点击");
					}
					// Dismissal goes through jumpWhenCanClick while failures call jump, letting
					// the caller treat a finished splash differently from one that never appeared.
					@Override
					public void onAdDismissed() {
						listener.jumpWhenCanClick();
						Log.i("eagle", "百度开屏广告消失");
					}
					@Override
					public void onAdFailed(String error) {
						listener.jump();
						Log.i("eagle", "百度开屏广告失败");
					}
				}, "BAIDU_SPLASH_AD_ID", true);
			} else if (this.getAdvertType() == 1) {
				//腾讯广告
				new SplashAD(this, viewGroup, "TENCENT_APP_ID", "TENCENT_SPLASH_AD_ID", new SplashADListener() {
					// A Tencent click calls jump directly, unlike the Baidu click, which only
					// logs.
					@Override
					public void onADClicked() {
						listener.jump();
						Log.i("eagle", "腾讯开屏点击时间");
					}
					@Override
					public void onADPresent() {
						listener.present();
						Log.i("eagle", "腾讯开屏广告展现");
					}
					@Override
					public void onADDismissed() {
						listener.jumpWhenCanClick();
						Log.i("eagle", "腾讯开屏广告消失");
					}
					@Override
					public void onADTick(long millisUntilFinished) {
						Log.i("eagle", "腾讯开屏点击时间");
					}
					@Override
					public void onNoAD(AdError error) {
						listener.jump();
						Log.i("eagle", "腾讯开屏广告失败");
					}
				}, 0);
			} else
				listener.jump();
		} else {
			listener.jump();
		}
	}
		
	private BannerView bannerTencent;
	private AdView bannerBaidu;
	/**
	 * Fills the banner container with one provider's banner; inside the grace period, or for any
	 * type other than 0 or 1, nothing is added and the container is left as is.
	 */
	public void addAdvertBanner() {
		// 判断是否在广告挂起时间内
		if (System.currentTimeMillis() - HelperBase.game_all_install_time > HelperBase.limit_adverts_timemillis) {
			if (this.getAdvertType() == 0) {
				// 百度广告
				RelativeLayout ad = (RelativeLayout) this
						.findViewById(R.id.banner);
				// The container is emptied and any earlier banner of the same provider destroyed
				// before a new one is built, so repeated calls keep a single banner.
				ad.removeAllViews();

				if (bannerBaidu != null) {
					bannerBaidu.destroy();
					bannerBaidu = null;
				}
				
				bannerBaidu = new AdView(this, "BAIDU_BANNER_AD_ID");
				bannerBaidu.setListener(new AdViewListener() {
					@Override
					public void onAdClick(JSONObject arg0) {
						Log.i("eagle", "百度横幅广告点击");
					}
					@Override
					public void onAdFailed(String arg0) {
						Log.i("eagle", "百度横幅广告失败");
					}
					@Override
					public void onAdReady(AdView arg0) {
						Log.i("eagle", "百度横幅广告准备");
					}
					@Override
					public void onAdShow(JSONObject arg0) {
						Log.i("eagle", "百度横幅广告显示");
					}
					@Override
					public void onAdClose(JSONObject arg0) {
						Log.i("eagle", "百度横幅广告关闭");
					}
					@Override
					public void onAdSwitch() {
						Log.i("eagle", "百度横幅广告切换");
					}
				});
				ad.addView(bannerBaidu);
			} else if (this.getAdvertType()==1) {
				// 腾讯广告
				RelativeLayout ad = (RelativeLayout) this
						.findViewById(R.id.banner);
				// Same replacement rule as the Baidu branch; a previous Baidu banner in the field
				// is not touched here, only removed from the container.
				ad.removeAllViews();
				
				if (bannerTencent!=null) {
					bannerTencent.destroy();
					bannerTencent=null;
				}
				
			    // 创建Banner广告BannerView对象，传递Activity和广告位ID
			    bannerTencent = new BannerView(this, ADSize.BANNER, "TENCENT_APP_ID", "TENCENT_BANNER_AD_ID");
			    // 设置刷新间隔为30秒
			    bannerTencent.setRefresh(30);
			    // 设置广告监听器
			    bannerTencent.setADListener(new AbstractBannerADListener() {
			        @Override
			        public void onNoAD(AdError error) {
			            Log.i("AD_DEMO", "BannerNoAD，eCode=" + error.getErrorCode());
			        }
			        @Override
			        public void onADReceiv() {
			            Log.i("AD_DEMO", "ONBannerReceive");
			        }
			    });
			    // 发起广告请求
			    bannerTencent.loadAD();
			    // The view is attached after loadAD starts, and the Tencent SDK refreshes it every
			    // 30 seconds per setRefresh.
			    ad.addView(bannerTencent);
			}
		}
	}
	
	private InterstitialAd interBaidu;
	private InterstitialAD interTencent;
	/**
	 * Throttled by the stored advert_interval time: with the default 0 the first call always
	 * passes, and the new time is saved before the grace and provider checks, so a call inside the
	 * grace period still uses up the interval.
	 */
	public void addAdvertInter() {				
		SharedPreferences share = getSharedPreferences(
				"com.prirevex.babydrawer", MODE_PRIVATE);
		if (System.currentTimeMillis() - share.getLong("advert_interval", 0) >= HelperBase.limit_adverts_interval) {
			SharedPreferences.Editor share_editor = share.edit();
			share_editor.putLong("advert_interval", System.currentTimeMillis());
			share_editor.commit();
	
			// 判断是否在广告挂起时间内
			if (System.currentTimeMillis() - HelperBase.game_all_install_time > HelperBase.limit_adverts_timemillis) {
				if (this.getAdvertType()==0) {
					// The Baidu interstitial is created and preloaded only once; later calls reuse
					// it.
					if (interBaidu == null) {
						interBaidu = new InterstitialAd(this, "BAIDU_INTERSTITIAL_AD_ID");
						interBaidu.setListener(new InterstitialAdListener() {
							@Override
							public void onAdClick(InterstitialAd arg0) {
								Log.i("eagle", "百度插屏广告点击");
							}
							@Override
							public void onAdDismissed() {
								// Reloading on dismissal prepares the next ad so a later call can
								// find isAdReady true.
								interBaidu.loadAd();
								Log.i("eagle", "百度插屏广告消失");
							}
							@Override
							public void onAdFailed(String arg0) {
								Log.i("eagle", "百度插屏广告失败");
							}
							@Override
							public void onAdPresent() {
								Log.i("eagle", "百度插屏广告展现");
							}
							@Override
							public void onAdReady() {
								Log.i("eagle", "百度插屏广告准备");
							}
						});
						interBaidu.loadAd();
					}
					// showAd runs only if the ad has finished loading, so a call that passes the
					// interval while loading is still pending shows nothing.
					if (interBaidu.isAdReady())
						interBaidu.showAd(this);
				} else if (this.getAdvertType()==1) {
					// The Tencent interstitial is built and loadAD is called only when the field
					// is null; display happens from the receive callback, not from this method.
					if (interTencent == null) {
						interTencent = new InterstitialAD(this, "TENCENT_APP_ID", "TENCENT_INTERSTITIAL_AD_ID");
						// 设置监听器
						interTencent.setADListener(new AbstractInterstitialADListener() {
							@Override
							public void onADReceive() {
								interTencent.show();
							}
							@Override
							public void onNoAD(AdError arg0) {
								Log.i("eagle", "腾讯插屏无广告");
							}
						});
						// 加载广告
						interTencent.loadAD();
					}
				}
			}
		}
	}
}
