/* Stand-in for the Mobile Ads SDK (an ad service that cannot be had here): only what the app calls. */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Heard only for a failed load, which this stand-in does not have. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
