package com.telrania.sixpack.presenter;

import com.telrania.sixpack.pojos.MoreAppsPOJO;

import java.util.ArrayList;

public interface ExitAppsLoadingFinishedListener {
    /**
     * Receives the promoted apps LoadMoreApps parsed, without this app's own entry.
     */
    void onLoadingFinished(ArrayList<MoreAppsPOJO> alMoreApps);
}
