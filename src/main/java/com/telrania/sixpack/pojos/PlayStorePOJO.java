package com.telrania.sixpack.pojos;

/**
 * One app shown on the rotating promo button: name, icon url and link.
 */
public class PlayStorePOJO {
    private String mName;
    private String mIcon;
    private String mAppId;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }
}
