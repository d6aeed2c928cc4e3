// Stand-in for the MF SDK's Google Play purchase screen: buys the extras' "sku" with "extraData", then closes.
package com.dropbox.mfsdk.google;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.mfsdk.log.Logger2;

public class GPBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleBilling billing = GoogleBilling.getInstance();
        if (billing == null) {
            Logger2.log("GPBridgeActivity: billing not initialised");
        } else {
            billing.purchase(this, getIntent().getStringExtra("sku"), getIntent().getStringExtra("extraData"));
        }
        finish();
    }
}
