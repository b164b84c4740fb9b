/*
 * Loads a list of items for a caller-chosen mode: a Parse query finds the AppXML row for refCode,
 * then Volley downloads its jsonFile, and each entry of the Caps array becomes a MorePojo. The
 * mode string is only carried through and returned with every callback, so one listener can tell
 * several loads apart. Failures reach the listener as a null list instead of going unreported.
 * Nothing is cached, and the row's change tag is selected but not used.
 */
package com.telrania.sixpack.model;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.sixpack.SixPackApplication;
import com.telrania.sixpack.pojos.MorePojo;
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

public class LoadMore {

    private MoreLoadingFinishedListener mMoreLoadingFinishedListener;
    private int mRefCode;
    /**
     * Appended to by the response callback and handed over whole.
     */
    private ArrayList<MorePojo> mAlMore=new ArrayList<>();
    /**
     * Mode passed in by the caller and echoed unchanged in every callback.
     */
    private String moremode="";
    //Fetch the "more" items from the Parse Object
    public LoadMore(MoreLoadingFinishedListener moreLoadingFinishedListener, int refCode, String moreMode){
        mMoreLoadingFinishedListener=moreLoadingFinishedListener;
        mRefCode=refCode;
        this.moremode=moreMode;
        // Started last so the listener, refCode and mode are set before any callback can fire.
        loadBanners();
    }

    //Fetching the url of the json file from Parse
    private void loadBanners() {
        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile","jsonChangeTag"));
            query.whereEqualTo("refCode", mRefCode);
            // On a query error, including no matching row, or a failed download, the listener
            // gets a null list.
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            try {
                                ParseFile file = (ParseFile) object.get("jsonFile");
                                // A missing jsonFile makes getUrl throw, which the catch turns
                                // into a null result.
                                makeJsonObjectRequest(file.getUrl());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                mMoreLoadingFinishedListener.onMoreLoadingFinished(null, moremode);
                            }

                        } catch (IllegalStateException i) {
                            i.printStackTrace();
                        }
                    } else {
                        mMoreLoadingFinishedListener.onMoreLoadingFinished(null, moremode);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Downloading the json and parsing its "Caps" entries
    private void makeJsonObjectRequest(String url) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Base placed before each image name; unlike the banner loaders, no
                            // host swap is done here.
                            String imageUrl=response.getString("imageUrl");

                            JSONArray jsonArray=response.getJSONArray("Caps");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MorePojo morePojo=new MorePojo();
                                JSONObject c = jsonArray.getJSONObject(i);
                                // name, changeTag and image are required; one entry lacking any of
                                // them fails the whole list with null.
                                morePojo.setName(c.getString("name"));
                                morePojo.setChangeTag(c.getString("changeTag"));
                                morePojo.setImageUrl(imageUrl+c.getString("image"));
                                // productId is optional and stays unset when absent.
                                if(c.has("productId")){
                                    morePojo.setProductId(c.getString("productId"));
                                }
                                mAlMore.add(morePojo);
                            }

                            // An empty Caps array gives an empty list, not null, so callers can
                            // tell an empty result from a failure.
                            mMoreLoadingFinishedListener.onMoreLoadingFinished(mAlMore,moremode);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mMoreLoadingFinishedListener.onMoreLoadingFinished(null, moremode);
                        }

                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                mMoreLoadingFinishedListener.onMoreLoadingFinished(null, moremode);
            }
        });

        SixPackApplication.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Implemented by callers; alMorePojo is null on any failure, so check it before use.
     */
    public interface MoreLoadingFinishedListener{

        void onMoreLoadingFinished(ArrayList<MorePojo> alMorePojo,String moremode);
    }
}
