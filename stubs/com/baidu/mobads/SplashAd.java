// Stand-in for the Baidu Mobads SDK splash: it answers "no ad" at once.
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Context context, ViewGroup container, SplashAdListener listener, String adPlaceId, boolean canClick) {
        listener.onAdFailed("no ad");
    }
}
