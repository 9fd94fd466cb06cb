package com.synono.smartlifeapp.myself.health.model;

import java.util.List;

public class WalkHealthListModel extends HealthListModel {
    @Override
    public void postSuccessOnMainThread(List list, String url) {
        // A null list means parsing failed, and analyzeJson has already reported that.
        if(list!=null){
            // The list is replaced by the latest page rather than appended to.
            mWalkList.clear();
            mWalkList.addAll(list);
            showSuccess("");
        }
    }
}
