package com.calralix.game.utils;

import android.content.Context;
import android.widget.Toast;

public class Util {

    public static void ToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
