/*
 * Puts two rewarded-video networks, Facebook Audience Network and AdMob, behind IAdvertiseImpl.
 * initImpl must run first: it creates both ad objects, registers their listeners and starts
 * loading each one. showRewardAds stores the caller's listener in mLsn, then shows the Facebook ad
 * if it is ready, else the AdMob ad, else reports failure at once. Both networks share
 * lastAdvertCompleted and mLsn: a reward callback reports true and sets the flag, and a close
 * callback reports false only when no reward came, then resets the flag, drops the listener and
 * reloads. onResume, onPause and onDestroy pass the activity lifecycle on to the ad objects.
 */
package com.calralix.sdks.morefun;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.calralix.game.sdkcommon.AdvertiseListener;
import com.calralix.game.sdkcommon.IAdvertiseImpl;
import com.calralix.game.yxasg.BuildConfig;

public class AdvertiseImpl implements IAdvertiseImpl {
    //Fb广告
    private RewardedVideoAd rewardedVideoAd = null;
    //admob广告
    private com.google.android.gms.ads.reward.RewardedVideoAd mobileRwdVideoAd = null;


    /**
     * Listener for the ad now showing. showRewardAds sets it, and each close callback sets it back
     * to null, so callbacks that arrive after the close do not reach it.
     */
    private AdvertiseListener mLsn = null;
    private String TAG = "MFSDKAdImpl";
    private boolean lastAdvertCompleted = false;//上次广告奖励已下发（防止onRewardedVideoCompleted和onRewardedVideoClosed先后调用的时候多次发奖）
    /**
     * The activity given to initImpl. It is used to build both ads, to get the main looper for the
     * delayed reload, and for AdMob resume, pause and destroy.
     */
    private Activity mContext = null;

    @Override
    public void initImpl(Activity activity) {
        // Stored first because every later step in this method, and both listeners, read mContext.
        mContext = activity;
        // Initialize the Audience Network SDK
        AdSettings.setDebugBuild(BuildConfig.DEBUG);
        // The init listener only logs the result, and the loadAd call below does not wait for it.
        AudienceNetworkAds
                .buildInitSettings(mContext)
                .withInitListener(new AudienceNetworkInitializeHelper())
                .initialize();

        // 初始化Fb广告
        rewardedVideoAd = new RewardedVideoAd(mContext, "YOUR_FB_PLACEMENT_ID");
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "AudienceNetworkAds Rewarded video ad failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "AudienceNetworkAds Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "AudienceNetworkAds Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "AudienceNetworkAds Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d(TAG, "AudienceNetworkAds Rewarded video completed!");
                // The reward is sent, and the flag set, only while a listener is attached; a
                // completion with no listener leaves the flag false.
                if(mLsn != null){
                    mLsn.onRewardAdvertiseFinish(true);
                    lastAdvertCompleted = true;
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d(TAG, "AudienceNetworkAds Rewarded video ad closed!");
                // The next Facebook ad loads 5 seconds (5*1000 ms) after the close, posted to the
                // main looper of mContext.
                new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy may have released the ad in the meantime.
                        if (rewardedVideoAd != null) {
                            rewardedVideoAd.loadAd();
                        }
                    }
                }, 5*1000);


                // Example: completed then closed sends true from the completion and sets the flag,
                // so this close sends nothing and only resets it. If the ad is closed without
                // completing, the flag is false and the listener gets false here.
                if(!lastAdvertCompleted){
                    if(mLsn != null){
                        mLsn.onRewardAdvertiseFinish(false);
                    }
                }
                lastAdvertCompleted = false;
                mLsn = null;
            }


        });
        // 请求加载广告
        rewardedVideoAd.loadAd();


        //初始化AdmobAd
        MobileAds.initialize(mContext);
        // The AdMob rewarded ad is the instance MobileAds returns for this context; its listener
        // is set before the first load at the end of initImpl.
        mobileRwdVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mobileRwdVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "MobileAds Rewarded video onRewardedVideoAdLeftApplication!");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "MobileAds Rewarded video ad onRewardedVideoAdClosed!");
                // The AdMob reload starts at once on close, unlike the 5-second delay on the
                // Facebook path.
                loadMobileAds();

                // Same rule as the Facebook close: false is reported only if onRewarded did not
                // already report true for this show.
                if(!lastAdvertCompleted){
                    if(mLsn != null){
                        mLsn.onRewardAdvertiseFinish(false);
                    }
                }
                lastAdvertCompleted = false;
                mLsn = null;

            }

            @Override
            public void onRewarded(RewardItem item) {
                Log.d(TAG, "MobileAds Rewarded video onRewarded!");
                if(mLsn != null){
                    mLsn.onRewardAdvertiseFinish(true);
                    lastAdvertCompleted = true;
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d(TAG, "MobileAds Rewarded video onRewardedVideoAdFailedToLoad! errorCode = "+errorCode);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "MobileAds Rewarded video onRewardedVideoAdLoaded!");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "MobileAds Rewarded video onRewardedVideoAdOpened!");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d(TAG, "MobileAds Rewarded video onRewardedVideoStarted!");
            }
        });
        // First AdMob load; after this, loadMobileAds runs again on each AdMob close.
        loadMobileAds();
    }

    /**
     * Ad unit id and a default request; the result arrives at onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad.
     */
    private void loadMobileAds(){
        mobileRwdVideoAd.loadAd("YOUR_ADMOB_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * True only when an ad is loaded and not invalidated. An invalidated ad starts a new load and
     * returns false, so callers fall back to AdMob. This means a readiness check can start a load
     * as a side effect.
     */
    private boolean isFbAdsReady() {
        if(rewardedVideoAd.isAdLoaded()){
            if(rewardedVideoAd.isAdInvalidated()){
                rewardedVideoAd.loadAd();
                return  false;
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean isAdmobReady() {
        return mobileRwdVideoAd.isLoaded();
    }

    /**
     * Facebook is checked first, so when both networks are ready the Facebook ad wins; the check
     * may also start a Facebook reload.
     */
    @Override
    public boolean isAdsReady() {
        if(isFbAdsReady()){
            return true;
        }
        return isAdmobReady();
    }

    @Override
    public void showRewardAds(String strScene, AdvertiseListener advertiseListener) {
        // Set before show so the reward and close callbacks of whichever network shows can find
        // the listener.
        mLsn = advertiseListener;
        if(isFbAdsReady()){
            rewardedVideoAd.show();
        } else if(isAdmobReady()){
            mobileRwdVideoAd.show();
        } else {
            // When neither network is ready, failure goes straight to the passed listener and no
            // ad callback follows.
            advertiseListener.onRewardAdvertiseFinish(false);
        }
    }

    /**
     * Banner ads are not supported here; the call does nothing.
     */
    @Override
    public void showBannerAds(String strPosText) {

    }

    @Override
    public void onResume() {
        // Only the AdMob ad takes resume and pause calls; the Facebook ad gets none.
        if(mobileRwdVideoAd != null){
            mobileRwdVideoAd.resume(mContext);
        }
    }

    @Override
    public void onPause() {
        if(mobileRwdVideoAd != null){
            mobileRwdVideoAd.pause(mContext);
        }
    }

    @Override
    public void onDestroy() {
        // The Facebook field is set to null so that a reload still pending from
        // onRewardedVideoClosed skips it.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        if(mobileRwdVideoAd != null){
            mobileRwdVideoAd.destroy(mContext);
        }
    }
}
