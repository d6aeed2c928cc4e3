/*
 * Logs the Audience Network initialization result under the MFSDKAdImpl tag; it has no other
 * effect.
 */
package com.calralix.sdks.morefun;

import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

class AudienceNetworkInitializeHelper implements AudienceNetworkAds.InitListener {
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("MFSDKAdImpl", "AudienceNetworkAds onInitialized: "+result.getMessage());
    }
}
