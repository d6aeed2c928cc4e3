// Stand-in for the MF SDK's device request parameters: the device id (ANDROID_ID) and the app's package name.
package com.dropbox.mfsdk.utils;

import android.content.Context;

public class RequestParams {
    public final String deviceId;
    public final String packageName;

    private RequestParams(String deviceId, String packageName) {
        this.deviceId = deviceId;
        this.packageName = packageName;
    }

    public static RequestParams build(Context context) {
        return new RequestParams(DeviceUtils.getAndroidId(context), context.getPackageName());
    }
}
