package com.m2.m2frame;

import android.app.Application;

/**
 * The game's Application (declared in the manifest): starts the SDK when the process starts and
 * keeps the instance for the channel.
 */
public class MainAppBaseData extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        RALLEROUtil.getInstance().onCreate(this);
    }
}
