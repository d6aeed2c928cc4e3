// Stand-in for the MF SDK's device helper: the device's ANDROID_ID.
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
