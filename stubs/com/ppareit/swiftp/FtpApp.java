// Stand-in for the SwiFTP app base (com.ppareit.swiftp): the Application the app's own one extends;
// it keeps the application context for FtpSettings and FtpService.
package com.ppareit.swiftp;

import android.app.Application;
import android.content.Context;

public class FtpApp extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
