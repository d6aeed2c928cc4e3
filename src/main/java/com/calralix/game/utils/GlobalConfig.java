/*
 * Builds a JSON object of native features the host app can offer. It combines a manifest meta-data
 * check, the ad proxy's open flag and fixed per-game flags, and a lazily created singleton
 * provides access.
 */
package com.calralix.game.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calralix.game.sdk.SDKProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfig {

	private String TAG = "GlobalConfig";

	private static GlobalConfig _instance;
	
	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized GlobalConfig getInstance()
	{
		if (_instance == null) {
			_instance = new GlobalConfig();
	    }
		return _instance;
	}

	public boolean isWechatShareSupported(ApplicationInfo ai)
	{
		// A missing WXAPPID key falls back to the empty default, which gives false.
		String strWxAppId = ai.metaData.getString("WXAPPID", "");
		return strWxAppId.length() > 0;
	}

	public JSONObject getNativeFuncs(Activity _activity, String strGameId)
	{
		try{
			ApplicationInfo ai = _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(), PackageManager.GET_META_DATA);
			JSONObject jObj = new JSONObject();
			jObj.put("wechatShare",isWechatShareSupported(ai));
			jObj.put("advertise", SDKProxy.getInstance().isAdvertiseOpen());
			jObj.put("openUrl", true);

			// Game ids add extra flags: lzd_xianfeng_multilan gets gameCenterAchieve and fbShare,
			// iclock_morefun only fbShare; any other id gets just the three base keys.
			if (strGameId.equals("lzd_xianfeng_multilan"))
			{
				jObj.put("gameCenterAchieve", true);
				jObj.put("fbShare", true);
			}
			else if (strGameId.equals("iclock_morefun"))
			{
				jObj.put("fbShare", true);
			}
			return jObj;
		}catch (PackageManager.NameNotFoundException exception ){
			Logger.exception(TAG,exception);
		}catch(JSONException exception){
			Logger.exception(TAG, exception);
		}
		// Either caught exception is logged and null is returned, so callers must handle null.
		return null;
	}
}
