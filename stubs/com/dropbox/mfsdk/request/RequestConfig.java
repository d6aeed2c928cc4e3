// Stand-in for the MF SDK's request switch; the in-memory server only keeps it.
package com.dropbox.mfsdk.request;

public class RequestConfig {
    static boolean requestEnabled;

    public static void setRequestEnabled(boolean enabled) {
        requestEnabled = enabled;
    }
}
