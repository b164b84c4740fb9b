package com.telrania.sixpack.admobAds

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** The interstitial loaded last; it is kept until showInterstitial shows it. */
private var mInterstitialAd: InterstitialAd? = null

/**
 * Loads an interstitial for adUnitId and keeps it for showInterstitial. The callback gets the ad,
 * or null when none loaded.
 */
fun loadInterstitial(activity: Activity, adUnitId: String, callback: (InterstitialAd?) -> Unit) {
    InterstitialAd.load(activity, adUnitId, AdRequest.Builder().build(),
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                mInterstitialAd = ad
                callback(ad)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                mInterstitialAd = null
                callback(null)
            }
        })
}

/**
 * Shows the kept interstitial and calls back with true once it is closed. Without a loaded ad the
 * callback gets false at once. adUnitId is not read: the kept ad was loaded for it.
 */
fun showInterstitial(activity: Activity, adUnitId: String, callback: (Boolean) -> Unit) {
    val ad = mInterstitialAd
    if (ad == null) {
        callback(false)
        return
    }
    mInterstitialAd = null
    ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            callback(true)
        }
    })
    ad.show(activity)
}
