package modules.app.core.helpers;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads a native ad for adUnitId into the container and tells the listener once it is shown.
 * Nothing is shown and the listener is not told when no ad loads.
 */
public class NativeAdManager {

    public interface Listener {
        void onAdLoaded();
    }

    private NativeAd mNativeAd;

    public NativeAdManager(Activity activity, ViewGroup container, String adUnitId, Listener listener) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> {
                    mNativeAd = nativeAd;
                    NativeAdView adView = new NativeAdView(activity);
                    adView.setNativeAd(nativeAd);
                    container.removeAllViews();
                    container.addView(adView);
                    listener.onAdLoaded();
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /** Frees the loaded ad, if there is one. */
    public void destroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
}
