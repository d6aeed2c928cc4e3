// Stand-in for Google Mobile Ads (AdMob): an ad request (this stand-in's requests carry no targeting).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
