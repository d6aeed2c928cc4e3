// Stand-in for the MF SDK's resource lookup: an app string by its name, null when there is none.
package com.dropbox.mfsdk.utils;

import android.content.Context;

public class ResourceUtils {
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
