/*
 * Application subclass whose onCreate sets up the xUtils library once for the whole process.
 */
package com.prirevex.babydrawer;

import android.app.Application;

import org.xutils.x;

public class ApplicationBabydrawer extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils 需要在Application中初始化
        x.Ext.init(this);
    }
}
