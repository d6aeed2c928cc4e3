// Stand-in for the Cocos2d-x engine's JS bridge: logs each script JS would receive (tag "JSBridge").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("JSBridge", script);
    }
}
