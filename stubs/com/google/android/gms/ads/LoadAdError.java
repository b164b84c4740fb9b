package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError: it carries no details. */
public class LoadAdError {
}
