/*
 * Turns the game's JSON message arguments into TalkingData game-analytics calls: each static
 * method reads its named fields from the JSONObject and passes them to the matching TDGAAccount,
 * TDGAMission or TDGAItem call. The only shared state is the account that setAccount stores, which
 * setLevel needs, so setAccount has to run before any level update.
 */
package com.calralix.sdks.talkingdata;

import com.calralix.game.utils.Logger;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards the game's td_* messages to TalkingData. A missing field is logged and nothing is reported.
 */
public class TD {

    /**
     * Log tag that every catch block in this class passes to Logger.
     */
    private static String TAG = "TD";
    /**
     * Holds the account from the latest successful setAccount and stays null until then; a call
     * missing accountId throws before the assignment, so any earlier account stays in place.
     */
    private static TDGAAccount _account;

    public static void setAccount(JSONObject args) {
        try {
            _account = TDGAAccount.setAccount(args.getString("accountId"));
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    public static void onMissionBegin(JSONObject args) {
        try {
            TDGAMission.onBegin(args.getString("missionId"));
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    public static void onMissionCompleted(JSONObject args) {
        try {
            TDGAMission.onCompleted(args.getString("missionId"));
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    public static void onMissionFailed(JSONObject args) {
        try {
            // Both missionId and cause are required; if either is missing, no failure is reported
            // at all.
            TDGAMission.onFailed(args.getString("missionId"), args.getString("cause"));
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    // The level belongs to the account, so td_Account must come first.
    public static void setLevel(JSONObject args) {
        // Without this check the level would be set on a null account and throw; the call is
        // dropped with an error log instead.
        if (_account == null) {
            Logger.error(TAG, "setLevel before setAccount");
            return;
        }
        try {
            // getInt truncates a fractional value, so a level of 7.9 is reported as 7.
            _account.setLevel(args.getInt("level"));
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    public static void onItemPurchase(JSONObject args) {
        try {
            // All three fields must be present; price is read as a double, so 5 arrives as 5.0,
            // while number goes through getInt like the level.
            TDGAItem.onPurchase(args.getString("item"), args.getInt("number"), args.getDouble("price"));
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    public static void onItemUse(JSONObject args) {
        try {
            TDGAItem.onUse(args.getString("item"), args.getInt("number"));
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }
}
