// Stand-in for the MF SDK's analytics helper: sends its events to Firebase Analytics once that is set.
package com.dropbox.mfsdk.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsManager {
    public static FirebaseAnalytics firebaseAnalytics;
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    private void log(String event, Bundle params) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, params);
        }
    }

    public void trackLoginStart() {
        log("login_start", null);
    }

    public void trackActive(Context context, String openType) {
        Bundle params = new Bundle();
        params.putString("open_type", openType);
        log("app_active", params);
    }

    public void trackTutorialCompletion(Context context) {
        log("tutorial_complete", null);
    }

    public void trackLoginSuccess() {
        log("login", null);
    }

    public void trackNewUser(Context context) {
        log("sign_up", null);
    }
}
