// Stand-in for Google Mobile Ads (AdMob): the rewarded video MobileAds returns; always fills, plays at once.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAdImpl implements RewardedVideoAd {
    private static boolean watchToEnd = true;

    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    /** Only tests call this: false makes the user close the next ads before their end (no reward). */
    public static void setWatchToEnd(boolean toEnd) {
        watchToEnd = toEnd;
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !destroyed;
                if (listener == null) {
                    return;
                }
                if (destroyed) {
                    listener.onRewardedVideoAdFailedToLoad(0); // 0: internal error
                } else {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            if (watchToEnd) {
                listener.onRewarded(new RewardItem() {
                });
            }
            listener.onRewardedVideoAdClosed();
        }
    }

    // show() plays the whole ad at once, so nothing is ever left running to pause or resume.
    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Context context) {
        destroyed = true;
        loaded = false;
    }
}
