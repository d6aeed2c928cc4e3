// Stand-in for the MF SDK's debug log: errors go to android.util.Log; the switch is kept.
package com.dropbox.mfsdk.utils;

import android.util.Log;

public class DebugLog {
    static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
