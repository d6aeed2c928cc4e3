/*
 * Hosts the Cocos2d-x game on Android and relays the activity's lifecycle and result callbacks to
 * NativeCall, PermissionMgr, ScreenRecorder and SDKProxy. onCreate sets things up in a fixed
 * order: the base class first, then the JS bridge, permissions, the optional screen recorder and
 * finally the SDK proxy. Every other callback calls the base class before the helpers, except
 * onDestroy, which notifies SDKProxy first, and onBackPressed, which never calls the base class.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.calralix.game.permission.PermissionMgr;
import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.utils.NativeCall;
import com.calralix.game.utils.ScreenRecorder;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeCall.getInstance().initNativeCall(this);
        PermissionMgr.getInstance().init(this);
        // getInstance can return null, so the recorder is treated as optional here and again in
        // onActivityResult.
        ScreenRecorder recorder = ScreenRecorder.getInstance();
        if (recorder != null) {
            recorder.init(this);
        }
        SDKProxy.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKProxy.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKProxy.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // SDKProxy is told before super.onDestroy, so it is notified while the base class has not
        // yet torn the activity down.
        SDKProxy.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKProxy.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is filtered here: SDKProxy and the recorder each receive every result,
        // in that order.
        SDKProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
        ScreenRecorder recorder = ScreenRecorder.getInstance();
        if (recorder != null) {
            recorder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both helpers receive every permission result, PermissionMgr first.
        PermissionMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKProxy.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // JS decides what the back key does; the activity is not finished here.
    @Override
    public void onBackPressed() {
        NativeCall.getInstance().onBackPressed();
    }
}
