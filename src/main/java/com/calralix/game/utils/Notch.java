package com.calralix.game.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class Notch {

    /**
     * True when the activity's window reports a display cutout (Android P and later), or when the
     * phone declares Oppo's notch feature.
     */
    public static boolean hasNotchInMainAndroidPhone(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                return true;
            }
        }
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
