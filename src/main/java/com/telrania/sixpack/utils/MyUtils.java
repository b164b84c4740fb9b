/*
 * Reports whether the device has a connected active network, asking the connectivity service
 * through the context given at construction.
 */
package com.telrania.sixpack.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds the app's single network check.
 */
public class MyUtils {
    private Context mContext;

    public MyUtils(Context context) {
        mContext = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the check answers false instead of
        // failing.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
