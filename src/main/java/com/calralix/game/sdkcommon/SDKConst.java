/*
 * Integer event codes for the SDK layer, grouped by version check, tutorial, purchase and rank,
 * and advert rewards; the fields are public and non-final, so code anywhere can reassign them.
 */
package com.calralix.game.sdkcommon;

public class SDKConst {
    public static int CHECK_VERSION_BEGIN = 1;
    public static int CHECK_VERSION_SUCCESS = 2;
    public static int CHECK_VERSION_FAIL = 3;

    public static int SELECT_TEAM = 4;
    public static int GUIDE_CLEAR = 5;

    public static int BUY_MONTHCARD = 6;
    public static int RANK_UP = 7;

    /**
     * Five consecutive gem advert codes, 8 through 12, followed by the free speed-up code 13.
     */
    public static int ADVERT_GEM1 = 8;
    public static int ADVERT_GEM2 = 9;
    public static int ADVERT_GEM3 = 10;
    public static int ADVERT_GEM4 = 11;
    public static int ADVERT_GEM5 = 12;

    public static int ADVERT_FREE_SPEEDUP = 13;
}
