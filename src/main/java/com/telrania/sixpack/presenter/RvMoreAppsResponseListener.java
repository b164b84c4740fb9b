package com.telrania.sixpack.presenter;

public interface RvMoreAppsResponseListener {
    /**
     * Receives the link of the tapped app.
     */
    void onRvMoreAppsItemClick(String appId);
}
