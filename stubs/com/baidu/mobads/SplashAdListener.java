// Stand-in for the Baidu Mobads SDK splash listener.
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();
    void onAdClick();
    void onAdDismissed();
    void onAdFailed(String reason);
}
