/*
 * Contract for an ad backend: set up with an Activity, show reward or banner ads, report
 * readiness, and receive activity lifecycle calls.
 */
package com.calralix.game.sdkcommon;

import android.app.Activity;

public interface IAdvertiseImpl {

    public void initImpl(Activity _activity);

    public void showRewardAds(String strScene, AdvertiseListener listener);

    public boolean isAdsReady();

    public void showBannerAds(String strPosText);

    public void onPause();

    public void onResume();

    public void onDestroy();
}
