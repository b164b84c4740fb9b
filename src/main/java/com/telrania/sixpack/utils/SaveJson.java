package com.telrania.sixpack.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches a json together with the change tag it was fetched under, in the app's private
 * preferences, keyed by name.
 */
public class SaveJson {

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("SaveJson", Context.MODE_PRIVATE);
    }

    public void saveJsonToInternalStorage(String name, String changeTag, JSONObject json, Context context) {
        getPreferences(context).edit().putString(name, json.toString()).putString(name + "_tag", changeTag).apply();
    }

    /**
     * Call only after checkJsonChangeTag returned true: with nothing saved under the name this
     * throws.
     */
    public JSONObject getJsonFromInternalStorage(String name, Context context) throws JSONException {
        return new JSONObject(getPreferences(context).getString(name, null));
    }

    /**
     * True only when a json is saved under the name with this same change tag.
     */
    public boolean checkJsonChangeTag(String name, String changeTag, Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.contains(name) && changeTag.equals(preferences.getString(name + "_tag", null));
    }
}
