package com.calralix.game.utils;

import com.calralix.game.yxasg.BuildConfig;

public class Consts {

    public static final String NOTIFICATION_CHANNEL_ID = "yxasg_notify";
    // extras of the intent that starts NotificationService
    public static final String NOTIFICATION_CONTENT = "notification_content";
    public static final String NOTIFICATION_ID_KEY = "notification_id";
    public static final int REQUEST_NOTIFICATION_CODE = 1001;
    public static final String FILE_PROVIDER_AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";
}
