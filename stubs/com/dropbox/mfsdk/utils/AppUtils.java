// Stand-in for the MF SDK's app set-up helper: logs the app it starts in.
package com.dropbox.mfsdk.utils;

import android.content.Context;

import com.dropbox.mfsdk.log.Logger2;

public class AppUtils {
    public static void init(Context context) {
        Logger2.log("MFSdk in " + context.getPackageName());
    }
}
