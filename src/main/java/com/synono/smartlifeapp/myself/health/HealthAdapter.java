/*
 * Renders the health-record sections as RecyclerView rows, one chart each. The caller supplies the
 * section list and, through the setters, one record list per measurement. shown() filters the
 * sections by member type, and both getItemCount and onBindViewHolder use that filtered list so
 * positions agree. For each row, days() turns record times into axis labels and values() turns a
 * named reading into floats, then the matching XViewSettingUtils method draws the chart. The steps
 * section uses the bar chart; all others use the line chart.
 */
package com.synono.smartlifeapp.myself.health;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.myself.health.model.HealthBean;
import com.synono.smartlifeapp.myself.health.model.HealthItemBean;
import com.synono.smartlifeapp.utils.XViewSettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The health record of one family member for a month: one chart per measurement kind, drawn with
 * XViewSettingUtils. The account holder (type "0") sees fetal heart, temperature, blood pressure,
 * glucose, steps and oxygen; others (type "1") temperature and growth (weight and height).
 */
public class HealthAdapter extends BaseRecycleViewAdapter {
    private final List<HealthBean> mList;
    private final Context mContext;
    /**
     * Starts as "0". After setType the set of sections changes, and the RecyclerView has to be
     * notified for the new count to take effect.
     */
    private String type = "0";
    /**
     * Each record list starts empty, so a section draws an empty chart until its setter is called.
     * The setters keep the passed list itself, and a null list would make days() throw when it
     * iterates.
     */
    private List<HealthItemBean> mTemList = new ArrayList<>();
    private List<HealthItemBean> mBabyVoiceList = new ArrayList<>();
    private List<HealthItemBean> mWalkList = new ArrayList<>();
    private List<HealthItemBean> mGlucoseList = new ArrayList<>();
    private List<HealthItemBean> mSpyList = new ArrayList<>();
    private List<HealthItemBean> mOxygenList = new ArrayList<>();
    private List<HealthItemBean> mWeightList = new ArrayList<>();

    public HealthAdapter(List<HealthBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmTemList(List<HealthItemBean> list) {
        mTemList = list;
    }

    public void setmBabyVoiceList(List<HealthItemBean> list) {
        mBabyVoiceList = list;
    }

    public void setmWalkList(List<HealthItemBean> list) {
        mWalkList = list;
    }

    public void setmGlucoseList(List<HealthItemBean> list) {
        mGlucoseList = list;
    }

    public void setmSpyList(List<HealthItemBean> list) {
        mSpyList = list;
    }

    public void setmOxygenList(List<HealthItemBean> list) {
        mOxygenList = list;
    }

    public void setmWeightList(List<HealthItemBean> list) {
        mWeightList = list;
    }

    /** The sections the member's type shows, in list order. */
    private List<HealthBean> shown() {
        List<HealthBean> shown = new ArrayList<>();
        for (HealthBean bean : mList) {
            boolean growth = TextUtils.equals(bean.getTitle(), "成长");
            boolean temperature = TextUtils.equals(bean.getTitle(), "额温");
            // Type "0" keeps every section except growth; any other type keeps only growth and
            // forehead temperature. Example: with the seven titles the switch handles, type "0"
            // shows six sections and type "1" shows two.
            if (TextUtils.equals(type, "0") ? !growth : (growth || temperature)) {
                shown.add(bean);
            }
        }
        return shown;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_health_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The filtered list is rebuilt on every bind, so position indexes the same list that
        // getItemCount counted.
        HealthBean bean = shown().get(position);
        viewHolder.itemTitle.setText(bean.getTitle());
        viewHolder.itemTitle.setCompoundDrawablesWithIntrinsicBounds(bean.getTitleDrawable(), 0, 0, 0);
        boolean walk = TextUtils.equals(bean.getTitle(), "步数");
        // Only the steps section shows the bar chart; every other row hides it and shows the line
        // chart.
        viewHolder.itemLineChart.setVisibility(walk ? View.GONE : View.VISIBLE);
        viewHolder.itemBarChart.setVisibility(walk ? View.VISIBLE : View.GONE);
        LineChart line = viewHolder.itemLineChart;
        // A null title throws here; a title outside these cases leaves both charts as they were.
        switch (bean.getTitle()) {
            case "胎心":
                XViewSettingUtils.setBabyVoiceChar(line, days(mBabyVoiceList), values(mBabyVoiceList, "result"));
                break;
            case "额温":
                XViewSettingUtils.setTemChar(line, days(mTemList), values(mTemList, "temperature"));
                break;
            case "血压":
                // Passes diastole first, then shirk, then pulse. Swapping them swaps which series
                // gets which argument.
                XViewSettingUtils.setSphyChar(line, days(mSpyList), values(mSpyList, "diastole"),
                        values(mSpyList, "shirk"), values(mSpyList, "pulse"));
                break;
            case "血糖":
                XViewSettingUtils.setGlucoseChar(line, days(mGlucoseList), values(mGlucoseList, "bloodSugar"));
                break;
            case "步数":
                XViewSettingUtils.setWalkChart(viewHolder.itemBarChart, days(mWalkList), values(mWalkList, "walkSteps"),
                        "步数", 10f, Color.rgb(255, 130, 100));
                break;
            case "成长":
                // Weight and height come from the same records, so both series share one set of
                // day labels.
                XViewSettingUtils.setWeightChar(line, days(mWeightList), values(mWeightList, "weight"), values(mWeightList, "height"));
                break;
            case "血氧":
                XViewSettingUtils.setOxygenChar(line, days(mOxygenList), values(mOxygenList, "bloodOxygen"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    /** The day ("MM-dd") of each record, from its recordTime "yyyy-MM-dd HH:mm:ss". */
    private static List<String> days(List<HealthItemBean> list) {
        List<String> days = new ArrayList<>();
        for (HealthItemBean item : list) {
            String time = item.getRecordTime() == null ? item.getCreateTime() : item.getRecordTime();
            // Characters 5 to 9 of "yyyy-MM-dd HH:mm:ss" are "MM-dd". A time shorter than ten
            // characters is used whole, and when both times are null the label is the text "null".
            days.add(time != null && time.length() >= 10 ? time.substring(5, 10) : String.valueOf(time));
        }
        return days;
    }

    /** One reading field of each record as a number (0 when missing or not a number). */
    private static List<Float> values(List<HealthItemBean> list, String field) {
        List<Float> values = new ArrayList<>();
        for (HealthItemBean item : list) {
            // Each record contributes exactly one value, so this list lines up index for index
            // with days().
            values.add(number(field(item, field)));
        }
        return values;
    }

    private static String field(HealthItemBean item, String field) {
        switch (field) {
            case "result": return item.getResult();
            case "temperature": return item.getTemperature();
            case "shirk": return item.getShirk();
            case "diastole": return item.getDiastole();
            case "pulse": return item.getPulse();
            case "bloodSugar": return item.getBloodSugar();
            case "walkSteps": return item.getWalkSteps();
            case "weight": return item.getWeight();
            case "height": return item.getHeight();
            // The default branch serves "bloodOxygen", and also any other name not listed above.
            default: return item.getBloodOxygen();
        }
    }

    private static float number(String text) {
        try {
            // Example: "36.5" gives 36.5f. "" or "abc" throws NumberFormatException and null
            // throws NullPointerException; both return 0f, so a missing reading plots as zero.
            return Float.parseFloat(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView itemTitle;
        final LineChart itemLineChart;
        final BarChart itemBarChart;

        ViewHolder(View view) {
            super(view);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemLineChart = (LineChart) view.findViewById(R.id.item_line_chart);
            itemBarChart = (BarChart) view.findViewById(R.id.item_bar_chart);
        }
    }
}
