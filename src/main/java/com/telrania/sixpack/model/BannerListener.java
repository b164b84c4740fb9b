/*
 * Callback that hands a finished list of parsed banners back.
 */
package com.telrania.sixpack.model;

import com.telrania.sixpack.pojos.BannerPOJO;

import java.util.ArrayList;

public interface BannerListener {

    void onLoadingBannersFinish(ArrayList<BannerPOJO> banners);
}
