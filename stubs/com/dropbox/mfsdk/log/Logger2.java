// Stand-in for the MF SDK's logger: android.util.Log under the tag "MFSDK".
package com.dropbox.mfsdk.log;

import android.util.Log;

public class Logger2 {
    public static void log(String msg) {
        Log.d("MFSDK", String.valueOf(msg));
    }
}
