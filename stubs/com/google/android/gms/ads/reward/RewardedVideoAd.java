// Stand-in for Google Mobile Ads (AdMob): a rewarded video ad (MobileAds hands out RewardedVideoAdImpl).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
    void loadAd(String adUnitId, AdRequest request);
    boolean isLoaded();
    void show();
    void resume(Context context);
    void pause(Context context);
    void destroy(Context context);
}
