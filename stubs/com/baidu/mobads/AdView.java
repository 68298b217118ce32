// Stand-in for the Baidu Mobads SDK banner view: a plain View that never gets an ad.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public static void setAppSid(Context context, String appSid) {
    }

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public void setListener(AdViewListener listener) {
        listener.onAdFailed("no ad");
    }

    public void destroy() {
    }
}
