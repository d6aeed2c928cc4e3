/*
 * Shows one notification per start request. onCreate caches the NotificationManager and, on
 * Android O and later, registers the channel that every notification here is built against.
 * onStartCommand reads the message text and id from the start intent, then posts a notification
 * that reopens AppActivity when tapped. Binding returns a LocalBinder that hands back this same
 * service instance.
 */
package com.calralix.game.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.calralix.game.utils.Consts;
import com.calralix.game.utils.Logger;
import com.calralix.game.yxasg.R;

import org.cocos2dx.javascript.AppActivity;

public class NotificationService extends Service {

    private String TAG = "NotificationService";

    private NotificationManager mNM;

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate");

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android O, a notification posted to a channel that was never created is not
        // displayed, so the channel is registered before any onStartCommand runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.yxasg_notify_channel);
            String description = getString(R.string.yxasg_notify_channel_desc);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(Consts.NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String message = intent.getStringExtra(Consts.NOTIFICATION_CONTENT);
        // A missing id falls back to 0, and posting with an id already shown replaces that
        // notification instead of adding a second one.
        int notificationId = intent.getIntExtra(Consts.NOTIFICATION_ID_KEY, 0);
        Logger.debug(TAG, String.format("onStartCommand flags = %d, id = %d, content = %s", flags, notificationId, message));

        Intent notificationIntent = new Intent(this, AppActivity.class);
        // These flags clear any existing task, so tapping the notification starts AppActivity
        // fresh rather than resuming the current screen.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The target and request code are fixed, so every notification here shares one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, Consts.REQUEST_NOTIFICATION_CODE, notificationIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext(), Consts.NOTIFICATION_CHANNEL_ID);
        // 通知标题
        builder.setContentTitle(getString(R.string.app_name));
        // 通知内容
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // The notification is dismissed once the user taps it.
        builder.setAutoCancel(true);

        // 创建通知
        Notification notification = builder.build();
        // 显示通知
        mNM.notify(notificationId, notification);

        // After the system kills the service, it is not recreated unless new start intents are
        // pending, so no restart with a null intent reaches the extras reads above.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    /**
     * Gives in-process clients a direct reference to the running service; getService is
     * package-private.
     */
    public class LocalBinder extends Binder {
        NotificationService getService() {
            return NotificationService.this;
        }
    }
}
