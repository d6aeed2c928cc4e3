// Stand-in for the MF SDK's float button service: a bound service that logs what it is asked to show or open.
package com.dropbox.mfsdk.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dropbox.mfsdk.log.Logger2;

public class FloatViewService extends Service {
    public class LocalBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public void showFloat() {
        Logger2.log("float service: show");
    }

    public void hideFloat() {
        Logger2.log("float service: hide");
    }

    public void showDot(boolean show) {
        Logger2.log("float service: unread dot " + show);
    }

    public void openFeedback() {
        Logger2.log("float service: open feedback");
    }

    public void openUserCenter() {
        Logger2.log("float service: open user center");
    }

    public void openFs() {
        Logger2.log("float service: open fan page");
    }
}
