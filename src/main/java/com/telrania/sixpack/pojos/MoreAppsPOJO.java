package com.telrania.sixpack.pojos;

/**
 * One promoted app of the home more-apps grid: name, icon url and link.
 */
public class MoreAppsPOJO {
    private String mAppName;
    private String mAppIconImage;
    private String mAppId;

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getAppIconImage() {
        return mAppIconImage;
    }

    public void setAppIconImage(String appIconImage) {
        mAppIconImage = appIconImage;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }
}
