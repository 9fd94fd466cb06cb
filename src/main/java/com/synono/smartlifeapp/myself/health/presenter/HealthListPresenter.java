/*
 * Gives the view one entry point per health kind: each per-kind get...Health method tells its own
 * model to post a request with a fixed type code, and that model later stores the parsed rows in
 * its own list. All nine models share this presenter as their bridge, so a success from any of
 * them arrives here as action 14 and becomes view.showList(). The view then reads whichever list
 * it needs through the list getters. Because showSuccess passes no list and every model uses the
 * same action, the callback alone does not tell the view which kind finished.
 */
package com.synono.smartlifeapp.myself.health.presenter;

import com.synono.smartlifeapp.myself.health.model.BabyVoiceHealthListModel;
import com.synono.smartlifeapp.myself.health.model.GlucoseHealthListModel;
import com.synono.smartlifeapp.myself.health.model.HealthItemBean;
import com.synono.smartlifeapp.myself.health.model.HealthListModel;
import com.synono.smartlifeapp.myself.health.model.OxygenHealthListModel;
import com.synono.smartlifeapp.myself.health.model.SleepHealthListModel;
import com.synono.smartlifeapp.myself.health.model.SpyhHealthListModel;
import com.synono.smartlifeapp.myself.health.model.TemHealthListModel;
import com.synono.smartlifeapp.myself.health.model.WalkHealthListModel;
import com.synono.smartlifeapp.myself.health.model.WeightHealthListModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class HealthListPresenter extends BasePresenter<IHealthListView> implements ModelPresenterBridge {


    /**
     * The one model built as a field initialiser; its bridge is still set in the constructor. It
     * keeps the empty base postSuccessOnMainThread, so a successful getHealth stores no list and
     * sends no action 14.
     */
    HealthListModel healthListModel = new HealthListModel();
    TemHealthListModel temHealthListModel;
    SpyhHealthListModel spyhHealthListModel;
    GlucoseHealthListModel glucoseHealthListModel;
    BabyVoiceHealthListModel babyVoiceHealthListModel;
    SleepHealthListModel sleepHealthListModel;
    WalkHealthListModel walkHealthListModel;
    WeightHealthListModel weightHealthListModel;
    OxygenHealthListModel oxygenHealthListModel;


    public HealthListPresenter(IHealthListView view) {
        super(view);
        // Each model needs setBridge(this) before its first request, because showSuccess and
        // showFail reach the presenter only through the bridge set here.
        healthListModel.setBridge(this);

        temHealthListModel = new TemHealthListModel();
        temHealthListModel.setBridge(this);

        spyhHealthListModel = new SpyhHealthListModel();
        spyhHealthListModel.setBridge(this);

        glucoseHealthListModel = new GlucoseHealthListModel();
        glucoseHealthListModel.setBridge(this);

        babyVoiceHealthListModel = new BabyVoiceHealthListModel();
        babyVoiceHealthListModel.setBridge(this);

        sleepHealthListModel = new SleepHealthListModel();
        sleepHealthListModel.setBridge(this);

        walkHealthListModel = new WalkHealthListModel();
        walkHealthListModel.setBridge(this);

        weightHealthListModel = new WeightHealthListModel();
        weightHealthListModel.setBridge(this);

        oxygenHealthListModel = new OxygenHealthListModel();
        oxygenHealthListModel.setBridge(this);

    }

    public void getHealth(String url,String type,String baseUserFamilyId,String year,String moth){
        healthListModel.postLoadJson(url, type, baseUserFamilyId, year, moth);
    }
    /**
     * The type codes run from "1" to "8" across these eight methods, one per model; a code sent to
     * the wrong model would file that kind's rows under another list, since each subclass copies
     * whatever it parses.
     */
    public void getTemHealth(String url,String baseUserFamilyId,String year,String moth){
        temHealthListModel.postLoadJson(url, "1", baseUserFamilyId, year, moth);
    }
    public void getSpyhHealth(String url,String baseUserFamilyId,String year,String moth){
        spyhHealthListModel.postLoadJson(url, "2", baseUserFamilyId, year, moth);
    }
    public void getGlucoseHealth(String url,String baseUserFamilyId,String year,String moth){
        glucoseHealthListModel.postLoadJson(url, "3", baseUserFamilyId, year, moth);
    }
    public void getVoiceHealth(String url,String baseUserFamilyId,String year,String moth){
        babyVoiceHealthListModel.postLoadJson(url, "4", baseUserFamilyId, year, moth);
    }
    public void getWalkHealth(String url,String baseUserFamilyId,String year,String moth){
        walkHealthListModel.postLoadJson(url, "5", baseUserFamilyId, year, moth);
    }
    public void getSleepHealth(String url,String baseUserFamilyId,String year,String moth){
        sleepHealthListModel.postLoadJson(url, "6", baseUserFamilyId, year, moth);
    }
    public void getWeightHealth(String url,String baseUserFamilyId,String year,String moth){
        weightHealthListModel.postLoadJson(url, "7", baseUserFamilyId, year, moth);
    }
    public void getOxygenHealth(String url,String baseUserFamilyId,String year,String moth){
        oxygenHealthListModel.postLoadJson(url, "8", baseUserFamilyId, year, moth);
    }




    /**
     * These return the models' live lists, which are cleared and refilled on each successful load,
     * so a list the view already holds changes under it.
     */
    public List<HealthItemBean> getTemList() {
        return temHealthListModel.getTemList();
    }
    public List<HealthItemBean> getSpyList() {
        return spyhHealthListModel.getSpyList();
    }
    public List<HealthItemBean> getGlucoseList() {
        return glucoseHealthListModel.getGlucoseList();
    }
    public List<HealthItemBean> getBabyVoiceList() {
        return babyVoiceHealthListModel.getBabyVoiceList();
    }
    public List<HealthItemBean> getWalkList() {
        return walkHealthListModel.getWalkList();
    }
    public List<HealthItemBean> getSleepList() {
        return sleepHealthListModel.getSleepList();
    }
    public List<HealthItemBean> getWeightList() {
        return weightHealthListModel.getWeightList();
    }
    public List<HealthItemBean> getOxygenList() {
        return oxygenHealthListModel.getOxygenList();
    }



    @Override
    public void bridge(int action, List bean, String msg) {
        // While view is null the callback is dropped.
        if(view!=null){
            switch (action){
                // Only 14 from showSuccess is acted on; 5 from showFail and 15 from noMore fall to
                // default and reach the view as nothing.
                case 14:
                    view.showList();
                    break;
                default:
                    break;
            }
        }
    }
}
