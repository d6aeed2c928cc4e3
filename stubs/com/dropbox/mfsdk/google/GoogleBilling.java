// Stand-in for the MF SDK's Google Play payment: buys through the billing client, reports type 3 to the listener.
package com.dropbox.mfsdk.google;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.IMFListenter;
import com.google.billing.v3.BillingClient;

import java.util.UUID;

public class GoogleBilling {
    public static final int CODE_NOT_PAID = 1;
    private static GoogleBilling instance;

    public BillingClient billingClient;
    private final IMFListenter listener;

    private GoogleBilling(Context context, IMFListenter listener) {
        this.billingClient = new BillingClient(context);
        this.listener = listener;
    }

    public static synchronized void init(Context context, IMFListenter listener) {
        if (instance != null) {
            instance.billingClient.release();
        }
        instance = new GoogleBilling(context, listener);
    }

    public static synchronized GoogleBilling getInstance() {
        return instance;
    }

    public void purchase(Activity activity, String sku, String extraData) {
        if (!billingClient.purchase(activity, sku, extraData)) {
            listener.onFaild(3, CODE_NOT_PAID, "purchase not paid: " + sku);
            return;
        }
        JSONObject purchase = new JSONObject();
        purchase.put("productId", sku);
        purchase.put("developerPayload", extraData);
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        listener.onSuccess(3, purchase.toJSONString());
    }
}
