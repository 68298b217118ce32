// Stand-in for the Tencent GDT SDK splash listener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADClicked();
    void onADPresent();
    void onADDismissed();
    void onADTick(long millisUntilFinished);
    void onNoAD(AdError error);
}
