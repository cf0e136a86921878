/* Stand-in for the Mobile Ads SDK (an ad service that cannot be had here): only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    static String appId;
    static RequestConfiguration requestConfiguration;

    /** Keeps the app id; reaches no network. */
    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
