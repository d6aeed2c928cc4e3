// Stand-in for the TalkingData game analytics SDK: logs each mission event (tag "TalkingData").
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {

    public static void onBegin(String missionId) {
        Log.i("TalkingData", "onBegin missionId=" + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i("TalkingData", "onCompleted missionId=" + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i("TalkingData", "onFailed missionId=" + missionId + " cause=" + cause);
    }
}
