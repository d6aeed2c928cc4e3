// Stand-in for the MF SDK's package helper: the app's channel from its "channel" meta-data.
package com.dropbox.mfsdk.utils;

import android.content.Context;

public class PackageUtils {
    public static String getChannel(Context context) {
        return MetaDataReader.readString(context, "channel");
    }
}
