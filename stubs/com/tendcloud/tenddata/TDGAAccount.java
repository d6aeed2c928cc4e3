// Stand-in for the TalkingData game analytics SDK: logs each account event (tag "TalkingData").
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i("TalkingData", "setAccount accountId=" + accountId);
        return new TDGAAccount(accountId);
    }

    public void setLevel(int level) {
        Log.i("TalkingData", "setLevel accountId=" + accountId + " level=" + level);
    }
}
