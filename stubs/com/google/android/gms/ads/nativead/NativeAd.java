package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' NativeAd: none is ever served. */
public abstract class NativeAd {

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
