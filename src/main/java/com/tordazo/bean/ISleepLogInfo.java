/*
 * Single-value holder for an ArrayList of SleepLogMinute entries. getData returns the stored list
 * itself, so a caller that modifies the returned list changes what this holder contains.
 */
package com.tordazo.bean;

import com.tordazo.base.IBeanInfo;
import com.solnolix.sts300.mat.dataObject.SleepLogMinute;

import java.util.ArrayList;

public class ISleepLogInfo extends IBeanInfo<ArrayList<SleepLogMinute>> {

    public ISleepLogInfo(ArrayList<SleepLogMinute> sleepLogMinutes) {
        super(sleepLogMinutes);
    }

    @Override
    public ArrayList<SleepLogMinute> getData() {
        return super.getData();
    }
}
