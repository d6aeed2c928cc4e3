// Stand-in for the AppsFlyer SDK: the settings AppsFlyerLib was given, by key (e.g. "AppUserId").
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {
    public static final String APP_USER_ID = "AppUserId";
    private static final AppsFlyerProperties instance = new AppsFlyerProperties();
    private final Map<String, String> values = new HashMap<String, String>();

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public String getString(String key) {
        return values.get(key);
    }

    void set(String key, String value) {
        values.put(key, value);
    }
}
