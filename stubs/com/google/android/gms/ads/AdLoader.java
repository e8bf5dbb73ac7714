// Stand-in for Google Mobile Ads (not served here): no ad network, no ad shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports to the listener, on the main thread, that the ad failed to load. */
    public void loadAd(AdRequest adRequest) {
        // Never requests anything, unlike Google Mobile Ads, which fetches an ad and may call
        // onAdLoaded.
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(new LoadAdError()));
    }

    public static class Builder {

        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is dropped here; the real builder passes each loaded ad to it.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
