// Stand-in for the Baidu Mobads SDK interstitial listener.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdClick(InterstitialAd ad);
    void onAdDismissed();
    void onAdFailed(String reason);
    void onAdPresent();
    void onAdReady();
}
