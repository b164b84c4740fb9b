/*
 * Holds process-wide state for the app. On creation it stores itself and its context in static
 * fields, sets fixed version numbers for categories and frame kinds, and initializes Parse and the
 * Facebook SDK. Other code reaches it through the static getInstance and getContext accessors,
 * which return null until onCreate has run. A single Volley request queue is created on first use
 * and shared by both addToRequestQueue overloads, and cancelPendingRequests cancels queued
 * requests by tag.
 */
package com.telrania.sixpack;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.parse.Parse;

public class SixPackApplication extends Application {
    /**
     * Log or request TAG
     */
    public static final String TAG = SixPackApplication.class.getSimpleName();

    /**
     * Global request queue for Volley
     */
    private RequestQueue mRequestQueue;

    private static SixPackApplication mInstance;
    private static Context mContext;

    /**
     * These six version numbers are static and assigned only in onCreate, so they read 0 until the
     * application has been created.
     */
    private static int categoryVersion;
    private static int templateFrameVersion;
    private static int colaageShapesFrameVersion;
    private static int stickerFrameVersion;
    private static int overlayFrameVersion;
    private static int collageFrameVersion;


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        categoryVersion=3;
        templateFrameVersion=4;
        colaageShapesFrameVersion=2;
        stickerFrameVersion=1;
        overlayFrameVersion=1;
        collageFrameVersion=1;
        mInstance = this;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APP_ID")
                // The setting sixpack.parse.server points Parse at another backend (README).
                .server(System.getProperty("sixpack.parse.server", "http://app-backend.example:1337/parse"))
                .build()
        );
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * This lock only guards the read, because mInstance is written in onCreate without it.
     */
    public static synchronized SixPackApplication getInstance() {
        return mInstance;
    }

    /**
     * The queue is built from the application context rather than from an Activity, so it can
     * outlive any single screen.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so such tags fall back to TAG.
     * cancelPendingRequests(TAG) then cancels these requests along with those added by the
     * one-argument overload.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Requests are matched by tag. If nothing has been queued yet, mRequestQueue is still null and
     * the call does nothing rather than creating a queue.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getCategoryVersion() {
        return categoryVersion;
    }

    public static int getTemplateFrameVersion() {
        return templateFrameVersion;
    }

    public static int getColaageShapesFrameVersion() {
        return colaageShapesFrameVersion;
    }

    public static int getStickerFrameVersion() {
        return stickerFrameVersion;
    }

    public static int getOverlayFrameVersion() {
        return overlayFrameVersion;
    }

    public static int getCollageFrameVersion() {
        return collageFrameVersion;
    }
}
