/*
 * Declares one no-argument callback, onNativeAdLoaded, with nothing passed back.
 */
package com.telrania.sixpack.model;

public interface NativeListener {
    void onNativeAdLoaded();

}
