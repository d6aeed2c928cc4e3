// Stand-in for the MF SDK's Firebase Cloud Messaging set-up: logs, no push service here.
package com.dropbox.mfsdk.fcm;

import android.content.Context;

import com.dropbox.mfsdk.log.Logger2;

public class FcmPush {
    public static void init(Context context) {
        Logger2.log("FcmPush init for " + context.getPackageName());
    }
}
