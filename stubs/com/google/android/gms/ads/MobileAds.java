// Stand-in for Google Mobile Ads (AdMob): SDK entry point handing out rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdImpl;

public class MobileAds {

    public static void initialize(Context context) {
        // Nothing to set up: the stand-in's ads need no network configuration.
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAdImpl();
    }
}
