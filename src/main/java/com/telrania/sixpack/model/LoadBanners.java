/*
 * Builds the banner list from the JSON that JsonFetching supplies for the given refCode, stored on
 * disk under the name appbanners. The constructor hands jsonRequestBanners to JsonFetching as its
 * listener, so parsing runs whenever the JSON arrives, from storage or from the network. Each
 * package entry becomes a BannerPOJO with fewer fields than LoadAppBanners fills.
 */
package com.telrania.sixpack.model;

import android.content.Context;

import com.telrania.sixpack.pojos.BannerPOJO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBanners {

    private BannerListener mBannerListener;
    private ArrayList<BannerPOJO> mAlBanner=new ArrayList<>();


    //Fetch Banners from the Parse Object
    public LoadBanners(Context context,int refCode,BannerListener bannerListener){
        mBannerListener=bannerListener;
        new JsonFetching(context,refCode,"appbanners",this::jsonRequestBanners);
    }

    //Parsing the banners json into banners
    private void jsonRequestBanners(JSONObject response) {
        try {
            String imageUrl=response.getString("imageUrl").
                    replace("legacy-host.example","image-host.example");

            JSONArray jsonArray=response.getJSONObject("promoPackages").getJSONArray("packages");
            for (int i = 0; i < jsonArray.length(); i++) {
                BannerPOJO bannerPOJO=new BannerPOJO();
                JSONObject c = jsonArray.getJSONObject(i);

                // Skips entries that lack packageId or that name this app's own package.
                if(c.has("packageId") && !c.getString("packageId").equals("com.telrania.sixpack")){
                    if(c.has("imageNew")) {
                        // Image and icon names are appended to imageUrl unchanged, with no
                        // separator added.
                        bannerPOJO.setImageNew(imageUrl + c.getString("imageNew"));
                    }
                    if(c.has("packageDesc")){
                        bannerPOJO.setPackageDesc(c.getString("packageDesc"));
                    }

                    // Always true, as the outer check already required packageId.
                    if(c.has("packageId")){
                        bannerPOJO.setPackageId(c.getString("packageId"));
                    }
                    if(c.has("promoApp")){
                        bannerPOJO.setPromoApp(c.getString("promoApp"));}
                    if(c.has("icon")) {
                        bannerPOJO.setIcon(imageUrl + c.getString("icon"));
                    }
                    mAlBanner.add(bannerPOJO);
                }
            }

            // Delivered only when the whole array parses; a JSONException anywhere leaves the
            // listener uncalled.
            mBannerListener.onLoadingBannersFinish(mAlBanner);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
