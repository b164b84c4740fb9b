/*
 * Callback receiving a fetched JSON object, cached or freshly downloaded.
 */
package com.telrania.sixpack.model;

import org.json.JSONObject;

public interface JsonListener {
    void onJsonFetched(JSONObject response);

}
