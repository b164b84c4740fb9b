package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest: a request carries no settings. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
