// Stand-in for the TalkingData game analytics SDK: logs each item event (tag "TalkingData").
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {

    public static void onPurchase(String item, int number, double price) {
        Log.i("TalkingData", "onPurchase item=" + item + " number=" + number + " price=" + price);
    }

    public static void onUse(String item, int number) {
        Log.i("TalkingData", "onUse item=" + item + " number=" + number);
    }
}
