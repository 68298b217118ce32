// Stand-in for the Tencent GDT SDK splash: it answers "no ad" at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener, int fetchDelay) {
        listener.onNoAD(new AdError(5004));
    }
}
