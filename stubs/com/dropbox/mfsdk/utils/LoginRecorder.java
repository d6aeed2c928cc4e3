// Stand-in for the MF SDK's login record: each account's name and password in SharedPreferences.
package com.dropbox.mfsdk.utils;

import android.content.Context;

public class LoginRecorder {
    public static void save(Context context, String username, String password) {
        context.getSharedPreferences("mfsdk_logins", Context.MODE_PRIVATE).edit().putString(username, password).apply();
    }
}
