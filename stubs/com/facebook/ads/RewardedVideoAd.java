// Stand-in for the Facebook Audience Network SDK: a rewarded video that always fills and plays at once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RewardedVideoAd implements Ad {
    private static final long EXPIRY_MS = 60 * 60 * 1000L;
    private static boolean watchToEnd = true;

    private RewardedVideoAdListener listener;
    private long loadedAt = -1; // elapsedRealtime of the fill, -1 when no ad is loaded
    private boolean destroyed = false;

    public RewardedVideoAd(Context context, String placementId) {
    }

    /** Only tests call this: false makes the user close the next ads before their end (no completion). */
    public static void setWatchToEnd(boolean toEnd) {
        watchToEnd = toEnd;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    loadedAt = SystemClock.elapsedRealtime();
                }
                if (listener == null) {
                    return;
                }
                if (destroyed) {
                    listener.onError(RewardedVideoAd.this, new AdError("Ad was destroyed"));
                } else {
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loadedAt >= 0;
    }

    public boolean isAdInvalidated() {
        return isAdLoaded() && SystemClock.elapsedRealtime() - loadedAt >= EXPIRY_MS;
    }

    public void show() {
        if (!isAdLoaded()) {
            return;
        }
        loadedAt = -1;
        if (listener != null) {
            listener.onLoggingImpression(this);
            if (watchToEnd) {
                listener.onRewardedVideoCompleted();
            }
            listener.onRewardedVideoClosed();
        }
    }

    public void destroy() {
        destroyed = true;
        loadedAt = -1;
    }
}
