// Stand-in for the MF SDK's server address switches; the in-memory server only keeps them.
package com.dropbox.mfsdk.request;

public class RemoteRequestUrl {
    static boolean debug;
    static boolean twCheck;
    static boolean koLocal;
    static boolean chessClass;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void setTwCheck(boolean on) {
        twCheck = on;
    }

    public static void setKoLocal(boolean on) {
        koLocal = on;
    }

    public static void setChessClass(boolean on) {
        chessClass = on;
    }
}
