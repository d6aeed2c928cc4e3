// Stand-in for the Cocos2d-x engine's activity: the main looper stands for the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
