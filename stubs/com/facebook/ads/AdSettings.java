// Stand-in for the Facebook Audience Network SDK: global ad settings.
package com.facebook.ads;

public class AdSettings {
    static boolean debugBuild = false;

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }
}
