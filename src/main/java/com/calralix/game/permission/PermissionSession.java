/*
 * Runs one runtime permission request and reports its outcome to a listener. Setters return the
 * session so the permission list, listener and rationale text can be chained. start reports
 * granted when nothing needs asking, otherwise calls requestPermissions. PermissionMgr routes the
 * system result back to onRequestPermissionsResult. That handler reports granted, offers a retry
 * dialog, or offers a dialog that opens the app's settings page.
 */
package com.calralix.game.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.calralix.game.utils.Logger;
import com.calralix.game.yxasg.R;

public class PermissionSession {

    private int mRequestCode;
    private PermissionListener mLsn;
    private String[] mPermissions;
    private Activity mContext;
    private int mRationaleTextId;
    private String TAG = "Permission";

    public PermissionSession(int requestCode, Activity context) {
        mRequestCode = requestCode;
        mRationaleTextId = -1;
        mLsn = null;
        mContext = context;
        mPermissions = null;
    }

    public PermissionSession setPermissions(String permissions[]) {
        mPermissions = permissions;
        return this;
    }

    public PermissionSession onPermission(PermissionListener lsn) {
        mLsn = lsn;
        return this;
    }

    public PermissionSession setRationaleText(int textId) {
        mRationaleTextId = textId;
        return this;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     * With no listener set, results are dropped silently.
     */
    public void onPermissionGranted() {
        if (mLsn != null)
            mLsn.onPermissionGranted();
    }

    public void onPermissionDenied() {
        if (mLsn != null)
            mLsn.onPermissionDenied();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.debug(TAG, "onRequestPermissionsResult");
        boolean allAllow = true;
        // Set only for the first permission found not granted, so later denials do not affect
        // which dialog is shown.
        boolean canRetry = false;
        int index = 0;
        // An interrupted request comes back with empty arrays and is reported as denied.
        if (grantResults.length == 0) {
            onPermissionDenied();
            return;
        }
        // index follows the loop so permissions[index] is the first entry not granted.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                allAllow = false;
                // True after a plain denial and false when the system will not show the prompt
                // again, which selects the retry dialog over the settings dialog.
                canRetry = ActivityCompat.shouldShowRequestPermissionRationale(mContext, permissions[index]);
                break;
            }
            index++;
        }
        //invoke client callback fucntion
        if (!allAllow) {
            Logger.debug(TAG, "onRequestPermissionsResult not all granted...");
            for (String perm : permissions) {
                Logger.debug(TAG, String.format("   onRequestPermissionsResult %s", perm));
            }
            for (int grant : grantResults) {
                Logger.debug(TAG, String.format("   onRequestPermissionsResult %d", grant));
            }
            if (canRetry) {
                Logger.debug(TAG, "onRequestPermissionsResult should rationale");
                //if user denied permission, reminder user to grant it with a dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                //positive button
                builder.setPositiveButton(R.string.permission_auth, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //重新请求
                        start();
                    }
                });
                //negative button
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionDenied();
                    }
                });
                builder.setMessage(mRationaleTextId);
                builder.create().show();
            }
            else {
                Logger.debug(TAG, "onRequestPermissionsResult should navigate");
                //if user disable the permission, navigate the app info page.
                //navigates to app info pg to let user turn on the permission maually.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                //positive button
                builder.setPositiveButton(R.string.auth_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's app details screen; the flags keep it in its own
                        // task, out of the back stack and out of recents.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        mContext.startActivity(intent);
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.setMessage(mRationaleTextId);
                builder.create().show();

                // Denial is reported at once, while the dialog is still open, not when the user
                // returns from settings.
                onPermissionDenied();
            }
        } else {
            Logger.debug(TAG, "onRequestPermissionsResult all granted!");
            onPermissionGranted();
        }
    }

    /**
     * Each permission must pass both checks; PermissionChecker also takes app-op restrictions into
     * account. A null list counts as not granted, an empty list as granted.
     */
    private boolean isAllPermissionsGranted() {
        if (mPermissions != null) {
            for (String p : mPermissions) {
                Logger.debug(TAG, String.format("isAllPermissionsGranted check %s", p));
                if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED
                        || PermissionChecker.checkSelfPermission(mContext, p) != PermissionChecker.PERMISSION_GRANTED) {
                    Logger.debug(TAG, String.format("%s hasn't been granted yet", p));
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A null list is reported as denied at once. On API 23 and above, permissions already held are
     * reported as granted without a request. Below API 23 permissions come with install, so the
     * result is always granted.
     */
    public void start() {
        if (mPermissions == null) {
            onPermissionDenied();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isAllPermissionsGranted())
            {
                Logger.debug(TAG, "permissions granted already");
                onPermissionGranted();
            }
            else {
                //api23以上采用这种方式
                Logger.debug(TAG, "requesting permissions");
                ActivityCompat.requestPermissions(mContext, mPermissions, mRequestCode);
            }
        } else {
            onPermissionGranted();
        }
    }
}
