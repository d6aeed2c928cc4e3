// Stand-in for the MF SDK's shared state: the app's keys and listener, and the SDK-wide settings and session.
package com.dropbox.mfsdk;

import com.dropbox.mfsdk.utils.PrefsUtils;

public class MFContext {
    public IMFListenter listener;
    public String appId;
    public String appKey;
    public String channel;

    public static boolean statisticsEnabled;
    public static String fbAppId;
    public static PrefsUtils prefs;
    public static String payWay;
    public static boolean singleActivity;
    public static boolean forceUpdate;
    public static String email;
    public static String phone;
    public static String username;
    public static String uuid;
    public static boolean hideNav;
    public static String payCenter;
    public static boolean loggedIn;
    public static int logoResId;
    public static boolean hideFloatButton;
    public static String sdkVersionName = "1.0.0";
}
