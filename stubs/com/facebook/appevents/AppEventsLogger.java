// Stand-in for the Facebook SDK's app events: logs each event (tag "AppEventsLogger").
package com.facebook.appevents;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static String userID;
    private final String appId;

    private AppEventsLogger(String appId) {
        this.appId = appId;
    }

    /** Uses the app id in the manifest's com.facebook.sdk.ApplicationId meta-data. */
    public static AppEventsLogger newLogger(Context context) {
        String appId = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appId = meta == null ? null : meta.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppEventsLogger", e.getMessage(), e);
        }
        return new AppEventsLogger(appId);
    }

    public static AppEventsLogger newLogger(Context context, String appId) {
        return new AppEventsLogger(appId);
    }

    public static void setUserID(String id) {
        userID = id;
    }

    /**
     * This stub only writes to logcat, while the real logger queues events and sends them to
     * Facebook.
     */
    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", "logEvent " + eventName + " appId=" + appId + " userId=" + userID);
    }
}
