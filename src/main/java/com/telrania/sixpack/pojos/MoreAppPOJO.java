package com.telrania.sixpack.pojos;

/**
 * One promoted app of the cached more-apps lists: name, icon url and link.
 */
public class MoreAppPOJO {
    private String mAppName;
    private String mAppiconImage;
    private String mAppId;

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getAppiconImage() {
        return mAppiconImage;
    }

    public void setAppiconImage(String appiconImage) {
        mAppiconImage = appiconImage;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }
}
