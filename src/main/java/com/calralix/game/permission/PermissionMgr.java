/*
 * Singleton that creates PermissionSession objects, each under its own request code, and passes
 * the Activity's permission results to the session that owns the code. init must supply the
 * Activity before sessions are built, because each session keeps that reference.
 */
package com.calralix.game.permission;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.SparseArray;

public class PermissionMgr {

    private static PermissionMgr _instance;
    private static int sIndex = 0;
    private static int REQUEST_CODE_BASE = 89641;
    private Activity mContext;
    private SparseArray<PermissionSession> mSessions = new SparseArray<>();

    public static synchronized PermissionMgr getInstance() {
        if (_instance == null)
            _instance = new PermissionMgr();

        return _instance;
    }

    public void init(Activity context) {
        mContext = context;
    }

    public PermissionSession buildPermissionRequestSession(@NonNull String[] permissions) {
        // Codes are 8964100 plus a running index, e.g. 8964101 for the first session and 8964102
        // for the second.
        int requestCode = REQUEST_CODE_BASE * 100 + ++sIndex;
        PermissionSession session = new PermissionSession(requestCode, mContext);
        mSessions.put(session.getRequestCode(), session.setPermissions(permissions));
        return session;
    }

    /**
     * Results for codes with no session are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionSession session = mSessions.get(requestCode);
        if (session != null) {
            session.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
