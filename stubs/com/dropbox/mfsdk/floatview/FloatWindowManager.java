// Stand-in for the MF SDK's in-activity float button: logs what it is asked to show or open.
package com.dropbox.mfsdk.floatview;

import com.dropbox.mfsdk.log.Logger2;

public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public void showFloat() {
        Logger2.log("float window: show");
    }

    public void hideFloat() {
        Logger2.log("float window: hide");
    }

    public void showDot(boolean show) {
        Logger2.log("float window: unread dot " + show);
    }

    public void openFeedback() {
        Logger2.log("float window: open feedback");
    }

    public void openUserCenter() {
        Logger2.log("float window: open user center");
    }

    public void openFs() {
        Logger2.log("float window: open fan page");
    }
}
