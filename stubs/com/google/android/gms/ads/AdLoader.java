/* Stand-in for the Mobile Ads SDK (an ad service that cannot be had here): only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Hands the native-ad listener one plain ad made here, on the main thread after this returns.
     */
    public void loadAd(AdRequest request) {
        // The request and the builder's options are ignored, and the AdListener is never called.
        // The SDK, by contrast, fetches an ad for the unit id and may report a failed load.
        final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener = builder.nativeListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Placeholder ad",
                        "An ad stands here.", "Open"));
            }
        });
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        NativeAdOptions options;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            options = nativeAdOptions;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
