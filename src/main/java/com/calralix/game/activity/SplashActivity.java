/*
 * Shows the splash layout as the task's first screen, hands each launch intent to SDKProxy, and
 * after one second opens AppActivity and finishes itself. The static _instance lets killMe close
 * the live splash from elsewhere and lets onCreate spot a duplicate.
 */
package com.calralix.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.utils.Logger;
import com.calralix.game.yxasg.R;

import org.cocos2dx.javascript.AppActivity;

public class SplashActivity extends Activity {

    private static  SplashActivity _instance = null;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy that is not the task root, or a second instance while another is stored, only
        // forwards its intent to SDKProxy and closes, leaving the running screen in place.
        if (!isTaskRoot() || ( _instance != null && !_instance.equals(this)) ) {
            Logger.error("SplashActivity", "restart me?");
            SDKProxy.getInstance().onLaunchActNewIntent(this, getIntent());
            finish();
            return;
        }
        Logger.debug("SplashActivity", "onCreate");
        SDKProxy.getInstance().launchActInit(this);
        SDKProxy.getInstance().onLaunchActNewIntent(this, getIntent());
        setContentView(R.layout.splash);

        _instance = this;
        // After 1000 ms on the main thread, the game activity is opened and the splash removed
        // from the stack.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, AppActivity.class));
                finish();
            }
        }, 1000);
    }

    @Override
    protected  void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKProxy.getInstance().onLaunchActNewIntent(this, intent);
    }

    /**
     * Finishes the stored splash and clears the reference, so a second call only logs.
     */
    public static void killMe() {
        if (_instance != null) {
            Logger.debug("SplashActivity:", " be killed");
            _instance.finish();
            _instance = null;
        }
        else {
            Logger.debug("SplashActivity:", " has killed once!");
        }
    }
}
