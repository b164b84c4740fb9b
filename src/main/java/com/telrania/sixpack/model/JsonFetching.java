/*
 * Looks up the AppXML row whose refCode matches and delivers its JSON to the listener, either from
 * internal storage or by downloading the row's jsonFile. Both constructors start the fetch at
 * once, so every field must be set before fetchJsonObject runs. With a file name, the stored copy
 * is reused while its change tag still matches the row's jsonChangeTag, and a fresh download is
 * saved under that name with the new tag. Without one, storage is neither read nor written.
 * Results arrive later through the Parse and Volley callbacks.
 */
package com.telrania.sixpack.model;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.sixpack.SixPackApplication;
import com.telrania.sixpack.utils.SaveJson;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;

public class JsonFetching  {

    private int mRefcode;
    private Context mContext;
    private String mFileName;
    private JsonListener mJsonListener;
    private SaveJson mSaveJson;
    private String mUrl;
    /**
     * Tag read from the row and kept as a field so the download callback can save it alongside the
     * response.
     */
    private String mJsonChangeTag;


    public JsonFetching(Context context,int refCode,String fileName,JsonListener jsonListener){
        mContext=context;
        mJsonListener=jsonListener;
        mRefcode=refCode;
        mFileName=fileName;
        fetchJsonObject();

    }
    public JsonFetching(Context context,int refCode,JsonListener jsonListener){
        mContext=context;
        mJsonListener=jsonListener;
        mRefcode=refCode;
        // A null file name turns off both the stored-copy check and the save.
        mFileName=null;
        fetchJsonObject();

    }
    private void fetchJsonObject(){
        // Created before the query, since both the stored-copy path and the download path use it.
        mSaveJson=new SaveJson();
        try {
            ParseQuery<ParseObject> query= ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile","jsonChangeTag"));
            query.whereEqualTo("refCode",mRefcode);
            query.getFirstInBackground((object, e) -> {
                if (e == null) {
                    try {
                        // String.valueOf turns a missing tag into the text "null" instead of
                        // throwing.
                        mJsonChangeTag = String.valueOf(object.get("jsonChangeTag"));
                        // Use the cached json when its change tag is still current
                        if (mFileName != null && mSaveJson.checkJsonChangeTag(mFileName, mJsonChangeTag, mContext)) {
                            mJsonListener.onJsonFetched(mSaveJson.getJsonFromInternalStorage(mFileName, mContext));
                        } else {
                            ParseFile file = (ParseFile) object.get("jsonFile");
                            mUrl = file.getUrl();
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mUrl, null, response -> {
                                if (mFileName != null) {
                                    mSaveJson.saveJsonToInternalStorage(mFileName, mJsonChangeTag, response, mContext);
                                }
                                mJsonListener.onJsonFetched(response);
                            }, error -> {
                            });
                            SixPackApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            }

        catch (Exception e) {
            e.printStackTrace();
        }
    }
    }
