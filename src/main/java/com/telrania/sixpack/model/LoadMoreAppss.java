/*
 * Builds the other-apps list from JSON supplied by JsonFetching for the given refCode and stored
 * on disk under the name moreapps. The constructor registers jsonRequestMoreApps as the listener,
 * so parsing happens whenever the JSON arrives, from storage or network. Each promoAds entry other
 * than this app becomes a MoreAppPOJO with an optional name, icon link and app link.
 */
package com.telrania.sixpack.model;

import android.content.Context;
import android.util.Log;

import com.telrania.sixpack.pojos.MoreAppPOJO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreAppss {

    private MoreAppsListener mMoreAppsListener ;
    private ArrayList<MoreAppPOJO> mAlMoreApps = new ArrayList<>();


    public LoadMoreAppss(Context context,int refCode,MoreAppsListener moreAppsListener){
        mMoreAppsListener = moreAppsListener;

        new JsonFetching(context,refCode,"moreapps",this::jsonRequestMoreApps);
    }

    private void jsonRequestMoreApps(JSONObject response) {
        try {

            String imageBaseUrl = response.getString("iconUrl");
            String appBaseUrl = response.getString("appUrl");
            // Host swap applied to the icon base before icon names are appended to it.
            String appImageUrl = imageBaseUrl.replace("legacy-host.example","image-host.example");
            JSONArray promoAds = response.getJSONArray("promoAds");

            for (int i = 0; i < promoAds.length(); i++) {
                MoreAppPOJO moreAppPOJO = new MoreAppPOJO();

                JSONObject c = promoAds.getJSONObject(i);
                // Only appId is required; an entry without it throws and stops the whole list.
                if(!c.getString("appId").equals("com.telrania.sixpack")) {

                    if (c.has("name")) {
                        moreAppPOJO.setAppName(c.getString("name"));
                    }
                    if (c.has("icon")) {
                        moreAppPOJO.setAppiconImage(appImageUrl + c.getString("icon"));
                    }
                    if (c.has("appId")) {
                        moreAppPOJO.setAppId(appBaseUrl + c.getString("appId"));
                    }
                    // The logged number is the loop index i.
                    Log.i("loadmoreapps", "malmoreapp size" + i);

                    mAlMoreApps.add(moreAppPOJO);
                }
            }

            // Reached only when every entry parsed, so the listener gets nothing after a JSON
            // error.
            mMoreAppsListener.onLoadingMoreAppsFinish(mAlMoreApps);

        } catch (JSONException e) {
            Log.i("loadmoreapps error", "" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
