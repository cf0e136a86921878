/* Stand-in for the Mobile Ads SDK (an ad service that cannot be had here): only what the app calls. */
package com.google.android.gms.ads;

public class InterstitialAd {

    AdRequest request;

    /** Keeps the request; shows nothing. */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }
}
