// Stand-in for the AppsFlyer SDK: attribution analytics; logs each event (tag "AppsFlyer").
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private final AppsFlyerProperties props = AppsFlyerProperties.getInstance();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debug) {
        props.set("shouldLog", String.valueOf(debug));
    }

    public void setAndroidIdData(String androidId) {
        props.set("androidIdData", androidId);
    }

    public void setCustomerUserId(String id) {
        props.set(AppsFlyerProperties.APP_USER_ID, id);
    }

    /**
     * The real SDK reports installs, sessions and events to AppsFlyer's servers; in this stub,
     * this method and trackEvent only log.
     */
    public void startTracking(Application application, String devKey) {
        props.set("AppsFlyerKey", devKey);
        Log.i(TAG, "startTracking app=" + application.getPackageName()
                + " androidId=" + props.getString("androidIdData"));
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " values=" + eventValues
                + " customerUserId=" + props.getString(AppsFlyerProperties.APP_USER_ID));
    }
}
