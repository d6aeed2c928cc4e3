// Stand-in for the Google Play billing client: purchases fail and no product is known unless a test says otherwise.
package com.google.billing.v3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, String> products = Collections.synchronizedMap(new HashMap<String, String>());
    private static volatile boolean paid;
    private final List<String> ownedPurchases = new ArrayList<String>();
    private volatile boolean released;

    // Test hook, called only by tests: purchases are paid (true) or fail (false, the default).
    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    // Test hook, called only by tests: Play knows this product at this price (none by default).
    public static void registerProduct(String sku, String priceText) {
        products.put(sku, priceText);
    }

    public BillingClient(Context context) {
    }

    // The registered products among skus; null (a failed look-up) once released.
    public List<SkuDetails> getSkuDetails(List<String> skus, String type) {
        if (released) {
            return null;
        }
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : skus) {
            String price = products.get(sku);
            if (price != null) {
                details.add(new SkuDetails(sku, price));
            }
        }
        return details;
    }

    public synchronized boolean purchase(Activity activity, String sku, String payload) {
        if (released || !paid) {
            return false;
        }
        ownedPurchases.add(sku);
        return true;
    }

    public synchronized void loadOwnedPurchasesFromGoogle() {
        Log.d("BillingClient", "owned purchases: " + ownedPurchases);
    }

    public void release() {
        released = true;
    }
}
