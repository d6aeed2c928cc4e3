// Stand-in for the MF SDK's runtime permission helper on ActivityCompat; results reach the callback by request code.
package com.dropbox.mfsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {
    public interface Callback {
        void onPermissionGranted();

        // onceAgree: none of the denied permissions would be asked again, only the settings page can grant them.
        void onPermissionDenied(String[] permissions, boolean onceAgree);
    }

    private static final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public static void request(Context context, int requestCode, String[] permissions, Callback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                callbacks.put(requestCode, callback);
                ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                return;
            }
        }
        callback.onPermissionGranted();
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return; // interrupted (Android answers a request made while one is pending so): wait for the real answer
        }
        Callback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        boolean onceAgree = true;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    onceAgree = false;
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied(denied.toArray(new String[0]), onceAgree);
        }
    }
}
