/*
 * Loads promotional banners in two asynchronous steps: a Parse query finds the AppXML row for the
 * given refCode and reads its jsonFile URL, then a Volley GET downloads that JSON and parses each
 * package entry into a BannerPOJO. The constructor starts the whole chain, so creating an instance
 * is enough to trigger loading. Nothing is stored on disk, and the row's change tag is selected
 * but never read. Parsed banners go into one list that is handed to the listener once the whole
 * array has been read.
 */
package com.telrania.sixpack.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.sixpack.SixPackApplication;
import com.telrania.sixpack.pojos.BannerPOJO;
import com.telrania.sixpack.presenter.BannerLoadingFinishedListener;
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

public class LoadAppBanners {

    private BannerLoadingFinishedListener mBannerLoadingFinishedListener;
    private int mRefCode;
    /**
     * List that the response callback appends to and then passes to the listener as is.
     */
    private ArrayList<BannerPOJO> mAlBanner=new ArrayList<>();


    //Fetch Banners from the Parse Object
    public LoadAppBanners(BannerLoadingFinishedListener bannerLoadingFinishedListener, int refCode){
        mBannerLoadingFinishedListener=bannerLoadingFinishedListener;
        mRefCode=refCode;
        // Called last so the listener and refCode are already set when the query runs.
        loadBanners();
    }

    //Fetching the url of the banners json file from Parse
    private void loadBanners() {
        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile","jsonChangeTag"));
            // getFirstInBackground takes only the first matching row; when none matches, Parse
            // reports an error and no download starts.
            query.whereEqualTo("refCode", mRefCode);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            try {
                                // A row without a jsonFile leaves file null, so getUrl throws and
                                // the catch below only logs it.
                                ParseFile file = (ParseFile) object.get("jsonFile");
                                String jsonUrl=file.getUrl();
                                makeJsonObjectRequest(jsonUrl);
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

    //Downloading the banners json and parsing it into banners
    private void makeJsonObjectRequest(String url) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Base URL placed before each relative image path below, after one
                            // host name in it is swapped for another.
                            String imageUrl=response.getString("imageUrl").
                                    replace("legacy-host.example","image-host.example");

                            // Expects packages nested under promoPackages; a missing key throws
                            // JSONException and no banners are reported.
                            JSONArray jsonArray=response.getJSONObject("promoPackages").getJSONArray("packages");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                BannerPOJO bannerPOJO=new BannerPOJO();
                                JSONObject c = jsonArray.getJSONObject(i);

                                // Entries without a packageId, or naming this app's own package,
                                // are skipped so the app does not list itself.
                                if(c.has("packageId") && !c.getString("packageId").equals("com.telrania.sixpack")){
                                    if(c.has("imageNew")) {
                                        // Image names are joined to imageUrl as is, e.g. base img/
                                        // and imageNew a.png give img/a.png; no slash is added.
                                        bannerPOJO.setImageNew(imageUrl + c.getString("imageNew"));
                                    }
                                    if(c.has("promoApp")){
                                        bannerPOJO.setPromoApp(c.getString("promoApp"));
                                    }
                                    if(c.has("refCode")){
                                        bannerPOJO.setRefCode(c.getString("refCode"));
                                    }
                                    if(c.has("icon")) {
                                        bannerPOJO.setIcon(imageUrl + c.getString("icon"));
                                    }
                                    if(c.has("cta")){
                                        bannerPOJO.setCta(c.getString("cta"));
                                    }
                                    if(c.has("version")){
                                        bannerPOJO.setVersion(c.getString("version"));
                                    }
                                    if(c.has("packageDesc")){
                                        bannerPOJO.setPackageDesc(c.getString("packageDesc"));
                                    }
                                    // Always true here, since the outer check already required
                                    // packageId.
                                    if(c.has("packageId")){
                                        bannerPOJO.setPackageId(c.getString("packageId"));
                                    }
                                    if(c.has("packageName")){
                                        bannerPOJO.setPackageName(c.getString("packageName"));
                                    }
                                    if(c.has("framesType")){
                                        bannerPOJO.setFrameType(c.getString("framesType"));
                                    }
                                    mAlBanner.add(bannerPOJO);
                                }
                            }

                            // Reached only after every entry parsed; one malformed entry stops the
                            // whole list.
                            mBannerLoadingFinishedListener.onBannerLoaded(mAlBanner);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // The request goes through the app-wide queue held by the application singleton.
        SixPackApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
