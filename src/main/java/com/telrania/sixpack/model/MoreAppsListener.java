/*
 * Callback receiving the finished list of other apps after parsing.
 */
package com.telrania.sixpack.model;

import com.telrania.sixpack.pojos.MoreAppPOJO;

import java.util.ArrayList;

public interface MoreAppsListener {

    void onLoadingMoreAppsFinish(ArrayList<MoreAppPOJO> moreAppPOJOS);
}
