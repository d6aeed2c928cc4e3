// Stand-in for the MF SDK's background polling service: logs its start and does no polling.
package com.dropbox.mfsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dropbox.mfsdk.log.Logger2;

public class PollingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("PollingService started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
