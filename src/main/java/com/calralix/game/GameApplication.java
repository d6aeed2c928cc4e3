package com.calralix.game;

import android.app.Application;
import android.content.Context;

import com.calralix.game.sdk.SDKProxy;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKProxy.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKProxy.getInstance().onAppCreate(this);
    }
}
