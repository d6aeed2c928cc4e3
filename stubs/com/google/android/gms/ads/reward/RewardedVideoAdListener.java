// Stand-in for Google Mobile Ads (AdMob): callbacks of a rewarded video ad.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewardedVideoAdClosed();
    void onRewarded(RewardItem item);
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int errorCode);
}
