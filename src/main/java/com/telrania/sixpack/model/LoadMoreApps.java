/*
 * Loads the list of other apps by querying Parse for the AppXML row with the given refCode and
 * downloading its jsonFile with Volley. Each promoAds entry whose appId differs from this app's
 * package becomes a MoreAppsPOJO, with a full icon URL and a full app link built from the two base
 * URLs in the JSON. The constructor starts the fetch, and the listener receives the filtered list
 * once parsing succeeds. Nothing is cached, and the selected change tag is not read.
 */
package com.telrania.sixpack.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.sixpack.SixPackApplication;
import com.telrania.sixpack.pojos.MoreAppsPOJO;
import com.telrania.sixpack.presenter.ExitAppsLoadingFinishedListener;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadMoreApps {

    private ExitAppsLoadingFinishedListener exitAppsLoadingFinishedListener;
    private int refCode;
    /**
     * Reused across responses; cleared at the start of each one so a second response replaces
     * rather than extends it.
     */
    private ArrayList<MoreAppsPOJO> alExitApps=new ArrayList<>();

    public LoadMoreApps(ExitAppsLoadingFinishedListener exitAppsLoadingFinishedListener,int refCode){
        this.exitAppsLoadingFinishedListener=exitAppsLoadingFinishedListener;
        this.refCode=refCode;

        // Called after both fields are set, since the query and its callbacks read them.
        moreApps();

    }


    private void moreApps() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile","jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            try {
                                ParseFile file = (ParseFile) object.get("jsonFile");
                                // A row without a jsonFile throws here and is only logged.
                                makeJsonObjectRequestMoreApps(file.getUrl());
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }

                        } catch (IllegalStateException i) {
                            i.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }





    }
    private void makeJsonObjectRequestMoreApps(String url) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (alExitApps.size()>0){
                                alExitApps.clear();
                            }
                            // Icon base after one host name in it is replaced by another; each
                            // icon name is appended to it.
                            String imageBaseUrl = response.getString("iconUrl").replace("legacy-host.example","image-host.example");
                            // Prefix that turns each appId into a full app link, e.g. prefix p/
                            // and appId a.b give p/a.b.
                            String appBaseUrl=response.getString("appUrl");
                            JSONArray promoAds = response.getJSONArray("promoAds");

                            for (int i = 0; i < promoAds.length(); i++) {
                                MoreAppsPOJO moreAppsPOJO = new MoreAppsPOJO();
                                JSONObject c = promoAds.getJSONObject(i);
                                // name, icon and appId are all required; a missing one aborts the
                                // whole response without a callback.
                                String appName = c.getString("name");
                                String appImage = c.getString("icon");
                                String appId =  c.getString("appId");

                                // This app's own package is left out of the list.
                                if(!appId.equals("com.telrania.sixpack")) {
                                    moreAppsPOJO.setAppName(appName);
                                    moreAppsPOJO.setAppIconImage(imageBaseUrl + appImage);
                                    // The stored appId is the joined link, not the bare package
                                    // id.
                                    moreAppsPOJO.setAppId(appBaseUrl+ appId);
                                    alExitApps.add(moreAppsPOJO);
                                }
                            }
                            // Called only after the full array parses; an empty promoAds gives an
                            // empty list.
                            exitAppsLoadingFinishedListener.onLoadingFinished(alExitApps);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        SixPackApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }

}
