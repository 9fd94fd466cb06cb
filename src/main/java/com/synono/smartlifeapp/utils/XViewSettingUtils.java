/*
 * Static helpers that set up MPAndroidChart line and bar charts for a series of health readings
 * and load a caller's Float lists into them. Each line-chart method follows the same path: turn
 * off the description and zoom gestures, fix default axis ranges, turn each list into entries
 * indexed by list position, lift the fixed maximums once data is present, style everything white,
 * add only the non-empty data sets, then hand the data to the chart and schedule a redraw.
 * setWalkChart sets up a bar chart's axes and then calls setBarChartData to build and attach its
 * single bar data set. No state lives in the class; every call rewrites the settings and data of
 * the chart it is given.
 */
package com.synono.smartlifeapp.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import cn.valnovia.mamhao.smartdevice.utils.TypeUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method mutates only the chart argument and replaces its data, so calling one again on the
 * same chart fully reconfigures it. A null list argument, or a null element in one, throws
 * NullPointerException when it is sized or unboxed.
 */
public  class XViewSettingUtils {
    //体温
    public static void setTemChar(LineChart lineChart, List<String> xAxisLabels, List<Float> data1) {
        // Plots one temperature series, labelled 额温 in the legend, against list positions 0, 1, 2
        // and so on. With an empty list the axes keep the fixed 0–10 by 0–5 ranges set below and
        // no data set is added.
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        //禁用双指缩放
        lineChart.setPinchZoom(false); // if disabled, scaling can be done on x- and y-axis separately
        //不绘制网格背景
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false); //设置是否可以通过双击屏幕放大图表
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        //显示坐标轴线和表格线
        xAxis.setDrawGridLines(true);
        //X方向的最大值为10
        xAxis.setAxisMaximum(10f);
        xAxis.setAxisMinimum(0f);
        // In MPAndroidChart's axis calculation, the space values are only added to limits computed
        // from the data. The minimum is pinned at 0, so spaceMin has no effect. Once
        // resetAxisMaximum runs below, the maximum becomes the last x index plus 10: five readings
        // (x 0–4) give an axis running 0 to 14.
        xAxis.setSpaceMin(3f);
        xAxis.setSpaceMax(10f);
        // 设置 x 轴相关属性
        xAxis.setTextSize(10f);
        // Asks for about ten x labels across the range; the library may round label positions to
        // tidy values.
        xAxis.setLabelCount(10);
        // 设置图例相关属性
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextColor(Color.WHITE);
        legend.setTextSize(12f);
        // 设置 y 轴相关属性
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //显示坐标轴线和表格线
        leftAxis.setDrawGridLines(true);
        //使坐标轴从0设置
        leftAxis.setStartAtZero(true);
        // The deprecated setStartAtZero and setAxisMinimum(0f) both pin the bottom of the y axis
        // to 0, so negative readings would fall below the visible area.
        leftAxis.setAxisMinimum(0f);
        //Y方向的最小单位
        leftAxis.setGranularity(1f);
        //generaly the mac value in your dataset
        leftAxis.setAxisMaximum(5f);
        // With the right axis off, the data set stays on its default left axis dependency, so only
        // leftAxis scaling matters.
        YAxis rightAxis = lineChart.getAxisRight();
        //隐藏掉右边的y轴
        rightAxis.setEnabled(false);
        // Extra padding in dp below and above the plot area, keeping the bottom x labels and the
        // top legend clear of the chart edge.
        lineChart.setExtraBottomOffset(10f);
        lineChart.setExtraTopOffset(5f);
        List<Entry> leftEntries1 = new ArrayList<>();
        // Each reading becomes an Entry at x = its index: [36.5, 36.8] gives (0, 36.5) and (1,
        // 36.8). Calling resetAxisMaximum on every pass has the same effect as calling it once. It
        // drops the fixed 10 and 5 maximums so the library computes them from the data; on an
        // empty list the loop never runs and the fixed maximums stay.
        for (int i = 0; i < data1.size(); i++) {
            leftEntries1.add(new Entry(i, data1.get(i)));
            //有数据时由数据自动计算坐标轴最大值
            leftAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
        }
        // Data sets are added to this list only when they have entries, so an empty series leaves
        // neither a line nor a legend item.
        List<ILineDataSet> iLineDataSetList = new ArrayList<>();
        //左边Y轴的数据集
        LineDataSet leftLineDataSet1 = new LineDataSet(leftEntries1, "额温");
        leftLineDataSet1.setColor(Color.WHITE);
        leftLineDataSet1.setCircleColor(Color.WHITE);//小圆点的颜色
        leftLineDataSet1.setValueTextColor(Color.WHITE);//显示值的字体颜色
        legend.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        //设置X轴的轴线颜色
        xAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);
        //设置网格线颜色
        leftAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);

        // 若有数据，将该数据集添加到列表中
        if (!leftEntries1.isEmpty()) {
            iLineDataSetList.add(leftLineDataSet1);
        }
        // When data1 is empty this LineData holds no data sets at all, yet it is still set on the
        // chart, replacing any earlier data.
        LineData lineData = new LineData(iLineDataSetList);
        // setData is called first so the chart holds the new data. lineData.notifyDataChanged then
        // recomputes its min/max, and lineChart.notifyDataSetChanged rebuilds axes and legend from
        // those values. postInvalidate schedules the redraw and can be called from outside the UI
        // thread.
        lineChart.setData(lineData);
        lineData.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();
        lineChart.postInvalidate();
    }
    //血糖
    public static void setGlucoseChar(LineChart lineChart, List<String> xAxisLabels, List<Float> data1){
        // Same layout and flow as setTemChar for a single series labelled 血糖. The differences are
        // that the grid background setting is left untouched and the legend text colour is applied
        // only later with the other colours.
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setPinchZoom(false); // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setDoubleTapToZoomEnabled(false); //设置是否可以通过双击屏幕放大图表
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisLabels);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisMinimum(0f);
        //显示坐标轴线和表格线
        xAxis.setDrawGridLines(true);
        //X方向的最大值为10
        xAxis.setAxisMaximum(10f);
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);
        xAxis.setSpaceMax(10f);
        // 设置 x 轴相关属性
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);
        // 设置图例相关属性
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(12f);
        // 设置 y 轴相关属性
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //显示坐标轴线和表格线
        leftAxis.setDrawGridLines(true);
        //使坐标轴从0设置
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinimum(0f);
        //Y方向的最小单位
        leftAxis.setGranularity(1f);
        //generaly the mac value in your dataset
        leftAxis.setAxisMaximum(5f);
        YAxis rightAxis = lineChart.getAxisRight();
        //隐藏掉右边的y轴
        rightAxis.setEnabled(false);
        lineChart.setExtraBottomOffset(10f);
        lineChart.setExtraTopOffset(5f);
        // 设置 lineChart 各条线的相关属性
        List<Entry> leftEntries1 = new ArrayList<>();
        // Resetting before adding the entry gives the same result as setTemChar's order: both run
        // only when at least one reading exists.
        for (int i = 0; i < data1.size(); i++) {
            //有数据时由数据自动计算坐标轴最大值
            leftAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
            leftEntries1.add(new Entry(i, data1.get(i)));
        }
        List<ILineDataSet> iLineDataSetList = new ArrayList<>();
        //左边Y轴的数据集
        LineDataSet leftLineDataSet1 = new LineDataSet(leftEntries1, "血糖");
        leftLineDataSet1.setColor(Color.WHITE);
        leftLineDataSet1.setCircleColor(Color.WHITE);//小圆点的颜色
        leftLineDataSet1.setValueTextColor(Color.WHITE);//显示值的字体颜色

        legend.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        //设置X轴的轴线颜色
        xAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);
        //设置网格线颜色
        leftAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);
        // 若有数据，将该数据集添加到列表中
        if (!leftEntries1.isEmpty()) {
            iLineDataSetList.add(leftLineDataSet1);
        }
        LineData lineData = new LineData(iLineDataSetList);

        lineChart.setData(lineData);
        lineData.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();
        lineChart.postInvalidate();
    }
    //血压
    public static void setSphyChar(LineChart lineChart, List<String> xAxisLabels, List<Float> data1,List<Float> data2,List<Float> data3){
        // Plots up to three series on one left axis, labelled 舒张压 (red), 伸缩压 (#59a1fb) and 心率
        // (#fdac2d). The lists may differ in length, and each is indexed from x = 0 on its own.
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setPinchZoom(false); // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setDoubleTapToZoomEnabled(false); //设置是否可以通过双击屏幕放大图表
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisLabels);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisMinimum(0f);
        //显示坐标轴线和表格线
        xAxis.setDrawGridLines(true);
        //X方向的最大值为10
        xAxis.setAxisMaximum(10f);
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);
        xAxis.setSpaceMax(10f);
        // 设置 x 轴相关属性
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);
        // 设置图例相关属性
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextColor(Color.WHITE);
        legend.setTextSize(12f);
        // 设置 y 轴相关属性
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //显示坐标轴线和表格线
        leftAxis.setDrawGridLines(true);
        //使坐标轴从0设置
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinimum(0f);
        //Y方向的最小单位
        leftAxis.setGranularity(1f);
        //generaly the mac value in your dataset
        leftAxis.setAxisMaximum(5f);
        YAxis rightAxis = lineChart.getAxisRight();
        //隐藏掉右边的y轴
        rightAxis.setEnabled(false);
        lineChart.setExtraBottomOffset(10f);
        lineChart.setExtraTopOffset(5f);
        // 设置 lineChart 各条线的相关属性
        List<Entry> leftEntries1 = new ArrayList<>();
        // The three loops run independently. data1 of size 3, data2 of size 3 and data3 empty give
        // two lines, each spanning x 0–2, and no third line or legend item. The maximums are
        // lifted if any list has an element.
        for (int i = 0; i < data1.size(); i++) {
            //有数据时由数据自动计算坐标轴最大值
                leftAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            leftEntries1.add(new Entry(i, data1.get(i)));
        }
        List<Entry> leftEntries2 = new ArrayList<>();
        for (int i = 0; i < data2.size(); i++) {
                leftAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            leftEntries2.add(new Entry(i, data2.get(i)));
        }
        List<Entry> leftEntries3 = new ArrayList<>();
        for (int i = 0; i < data3.size(); i++) {
                leftAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            leftEntries3.add(new Entry(i, data3.get(i)));
        }
        // Sets are added in the order data2, data1, data3, so that order fixes their indexes in
        // LineData and the order of the legend items. Skipping an empty list shifts the later sets
        // down one index.
        List<ILineDataSet> iLineDataSetList = new ArrayList<>();
        //左边Y轴的数据集
        LineDataSet leftLineDataSet1 = new LineDataSet(leftEntries1, "舒张压");
        LineDataSet leftLineDataSet2 = new LineDataSet(leftEntries2, "伸缩压");
        LineDataSet leftLineDataSet3 = new LineDataSet(leftEntries3, "心率");

        leftLineDataSet1.setColor(Color.RED );
        leftLineDataSet1.setCircleColor(Color.RED );//小圆点的颜色
        leftLineDataSet1.setValueTextColor(Color.RED );//显示值的字体颜色

        // parseColor runs once per call for each colour, turning the "#rrggbb" text into a packed
        // ARGB int with full opacity.
        leftLineDataSet2.setColor(Color.parseColor("#59a1fb"));
        leftLineDataSet2.setCircleColor(Color.parseColor("#59a1fb"));
        leftLineDataSet2.setValueTextColor(Color.parseColor("#59a1fb"));

        leftLineDataSet3.setColor(Color.parseColor("#fdac2d"));
        leftLineDataSet3.setCircleColor(Color.parseColor("#fdac2d"));
        leftLineDataSet3.setValueTextColor(Color.parseColor("#fdac2d"));

        xAxis.setTextColor(Color.WHITE);
        //设置X轴的轴线颜色
        xAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);
        //设置网格线颜色
        leftAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);

        // 若有数据，将该数据集添加到列表中
        if (!leftEntries2.isEmpty()) {
            iLineDataSetList.add(leftLineDataSet2);
        }
        if (!leftEntries1.isEmpty()) {
            iLineDataSetList.add(leftLineDataSet1);
        }
        if (!leftEntries3.isEmpty()) {
            iLineDataSetList.add(leftLineDataSet3);
        }
        LineData lineData = new LineData(iLineDataSetList);
        lineChart.setData(lineData);
        lineData.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();
        lineChart.postInvalidate();
    }
    //胎心胎动
    public static void setBabyVoiceChar(LineChart lineChart, List<String> xAxisLabels, List<Float> data1) {
        // Same single-series flow as setGlucoseChar, with the line and its legend item labelled 心率
        // and drawn in white.
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setPinchZoom(false); // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setDoubleTapToZoomEnabled(false); //设置是否可以通过双击屏幕放大图表
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisLabels);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAxisMinimum(0f);
        //显示坐标轴线和表格线
        xAxis.setDrawGridLines(true);
        //X方向的最大值为10
        xAxis.setAxisMaximum(10f);
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);
        xAxis.setSpaceMax(10f);
        // 设置 x 轴相关属性
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);
        // 设置图例相关属性
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(12f);
        // 设置 y 轴相关属性
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //显示坐标轴线和表格线
        leftAxis.setDrawGridLines(true);
        //使坐标轴从0设置
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinimum(0f);
        //Y方向的最小单位
        leftAxis.setGranularity(1f);
        //generaly the mac value in your dataset
        leftAxis.setAxisMaximum(5f);
        YAxis rightAxis = lineChart.getAxisRight();
        //隐藏掉右边的y轴
        rightAxis.setEnabled(false);
        lineChart.setExtraBottomOffset(10f);
        lineChart.setExtraTopOffset(5f);
        // 设置 lineChart 各条线的相关属性
        List<Entry> leftEntries1 = new ArrayList<>();
        // Entries again sit at x = index starting from 0, and any element lifts both fixed
        // maximums.
        for (int i = 0; i < data1.size(); i++) {
            //有数据时由数据自动计算坐标轴最大值
                leftAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            leftEntries1.add(new Entry(i, data1.get(i)));
        }
        List<ILineDataSet> iLineDataSetList = new ArrayList<>();
        //左边Y轴的数据集
        LineDataSet leftLineDataSet1 = new LineDataSet(leftEntries1, "心率");
        leftLineDataSet1.setColor(Color.WHITE);
        leftLineDataSet1.setCircleColor(Color.WHITE);//小圆点的颜色
        leftLineDataSet1.setValueTextColor(Color.WHITE);//显示值的字体颜色

        legend.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        //设置X轴的轴线颜色
        xAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);
        //设置网格线颜色
        leftAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);


        // 若有数据，将该数据集添加到列表中
        if (!leftEntries1.isEmpty()) {
            iLineDataSetList.add(leftLineDataSet1);
        }
        LineData lineData = new LineData(iLineDataSetList);

        lineChart.setData(lineData);
        lineData.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();
        lineChart.postInvalidate();
    }
    /**
     * 体重
     *
     * @param lineChart  chart
     * @param xAxisLabels x轴数据
     * @param data1      体重数据集
     * @param data2      身高数据集
     */
    public static void setWeightChar(LineChart lineChart, List<String> xAxisLabels,
                                     List<Float> data1, List<Float> data2) {
        // Plots weight (data1, blue) and height (data2, red) against 1-based positions on the left
        // axis, with grid lines off on both axes. Unlike the other line methods, only non-zero
        // readings lift the fixed axis maximums, and zero readings can switch off a whole set's
        // value labels and circles.
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        //禁用双指缩放
        lineChart.setPinchZoom(false);
        //不绘制网格背景
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false); //设置是否可以通过双击屏幕放大图表
        // 设置 x 轴相关属性
        XAxis xAxis = lineChart.getXAxis();
        //不显示x轴中竖直方向的表格线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The minimum is 1 rather than 0 because entries below use x = i + 1. Granularity 1 keeps
        // x labels on whole positions, and setLabelCount(5) asks for about five of them.
        xAxis.setAxisMinimum(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMaximum(10f);
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(5);
        // 设置图例相关属性
        xAxis.setAxisLineColor(Color.WHITE);
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextColor(Color.WHITE);
        legend.setTextSize(12f);
        // 设置 y 轴相关属性
        YAxis leftAxis = lineChart.getAxisLeft();
        //标签说明显示在图表外面
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //不显示表格线
        leftAxis.setDrawGridLines(false);
        //使坐标轴从0设置
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinimum(0f);
        //Y方向的最小单位
        leftAxis.setGranularity(1f);
        //generaly the mac value in your dataset
        leftAxis.setAxisMaximum(5f);
        //设置Y轴的轴线颜色
        leftAxis.setAxisLineColor(Color.WHITE);
        // 隐藏右侧 y 轴
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        // The right axis is disabled, so its line colour is never drawn. Both data sets stay on
        // the left axis.
        rightAxis.setAxisLineColor(Color.WHITE);
        List<Entry> leftEntries1 = new ArrayList<>();
        List<Entry> rightEntries2 = new ArrayList<>();
        // Only a non-zero reading resets the maximums. For data1 = [0, 0] and data2 = [0] the axes
        // stay fixed at x 1–10 and y 0–5, but a single 62.5 anywhere lets the library scale to the
        // data.
        for (int i = 0; i < data1.size(); i++) {
            //有非零数据时由数据自动计算坐标轴最大值
            if (data1.get(i) != 0f) {
                leftAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            }
            // Positions are shifted by one: [60.2, 61.0] becomes (1, 60.2) and (2, 61.0), matching
            // the x minimum of 1. Zero readings are still added as points at y = 0.
            leftEntries1.add(new Entry(i + 1, data1.get(i)));
        }
        for (int i = 0; i < data2.size(); i++) {
            if (data2.get(i) != 0f) {
                leftAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            }
            rightEntries2.add(new Entry(i + 1, data2.get(i)));
        }
        List<ILineDataSet> iLineDataSetList = new ArrayList<>();
        //y轴左边的数据集
        LineDataSet rightLineDataSet2 = new LineDataSet(rightEntries2, "身高");
        LineDataSet leftLineDataSet1 = new LineDataSet(leftEntries1, "体重");
        //身高数据集的样式
        rightLineDataSet2.setCircleColor(Color.RED);
        rightLineDataSet2.setColor(Color.RED);
        rightLineDataSet2.setValueTextColor(Color.RED);
        // A 0.5 hole inside a 3 radius circle draws height points as near-solid dots with a tiny
        // centre hole. Weight points below have the hole turned off entirely.
        rightLineDataSet2.setCircleHoleRadius(0.5f);
        rightLineDataSet2.setCircleRadius(3f);
        //设置X轴文字的颜色
        xAxis.setTextColor(Color.WHITE);
        //设置X轴的轴线颜色
        xAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);
        //设置网格线颜色
        leftAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);
        // Value labels come from TypeUtils.INSTANCE.saveTwo applied to the float's string form,
        // for example "60.5" for 60.5f, prefixed with an empty string so the label is a String.
        rightLineDataSet2.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + TypeUtils.INSTANCE.saveTwo(value+"");
            }
        });
        leftLineDataSet1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                Log.e("MLOG", value + "》》》》》》》》》》》》》》》");
                return ""+ TypeUtils.INSTANCE.saveTwo(value+"");
            }
        });

        leftLineDataSet1.setColor(Color.BLUE);
        leftLineDataSet1.setCircleColor(Color.BLUE);
        leftLineDataSet1.setDrawCircleHole(false);
        leftLineDataSet1.setCircleRadius(3f);

        // These flags apply to the whole data set, not to single points, so each pass overwrites
        // the last. Only the final element decides: [60, 0] hides all weight values and circles,
        // while [0, 60] shows them. The line itself is drawn either way.
        for (int i = 0; i < data1.size(); i++) {
            if (data1.get(i) == 0f) {
                leftLineDataSet1.setDrawValues(false);
                leftLineDataSet1.setDrawCircles(false);
            } else {
                leftLineDataSet1.setDrawValues(true);
                leftLineDataSet1.setDrawCircles(true);
            }
        }
        for (int i = 0; i < data2.size(); i++) {
            if (data2.get(i) == 0f) {
                rightLineDataSet2.setDrawValues(false);
                rightLineDataSet2.setDrawCircles(false);
            } else {
                rightLineDataSet2.setDrawValues(true);
                rightLineDataSet2.setDrawCircles(true);
            }
        }
        // 若有数据，将该数据集添加到列表中
        if (!rightEntries2.isEmpty()) {
            iLineDataSetList.add(rightLineDataSet2);
        }
        if (!leftEntries1.isEmpty()) {
            iLineDataSetList.add(leftLineDataSet1);
        }
        // If both lists are empty, the chart gets a LineData with no sets. As in the other
        // methods, setData comes before the two notify calls so the axes are rebuilt from the new
        // values.
        LineData lineData = new LineData(iLineDataSetList);
        lineChart.setData(lineData);
        lineData.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();
        lineChart.postInvalidate();
    }
    //血氧
    public static void setOxygenChar(LineChart lineChart, List<String> xAxisLabels, List<Float> data1){
        // Same single-series flow as setGlucoseChar, labelled 脉搏. Here the data set joins the list
        // and LineData before its colours are set, which still takes effect because the same
        // object is styled before setData and the redraw.
        Description description = lineChart.getDescription();
        description.setEnabled(false);
        lineChart.setPinchZoom(false); // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setDoubleTapToZoomEnabled(false); //设置是否可以通过双击屏幕放大图表
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisLabels);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //显示坐标轴线和表格线
        xAxis.setDrawGridLines(true);
        xAxis.setAxisMinimum(0f);
        //X方向的最大值为10
        xAxis.setAxisMaximum(10f);
        xAxis.setSpaceMin(3f);
        xAxis.setSpaceMax(10f);
        // 设置 x 轴相关属性
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);
        // 设置图例相关属性
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextColor(Color.WHITE);
        legend.setTextSize(12f);
        // 设置 y 轴相关属性
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //显示坐标轴线和表格线
        leftAxis.setDrawGridLines(true);
        //使坐标轴从0设置
        leftAxis.setStartAtZero(true);
        leftAxis.setAxisMinimum(0f);
        //Y方向的最小单位
        leftAxis.setGranularity(1f);
        //generaly the mac value in your dataset
        leftAxis.setAxisMaximum(5f);
        YAxis rightAxis = lineChart.getAxisRight();
        //隐藏掉右边的y轴
        rightAxis.setEnabled(false);
        lineChart.setExtraBottomOffset(10f);
        lineChart.setExtraTopOffset(5f);
        // 设置 lineChart 各条线的相关属性
        List<Entry> leftEntries1 = new ArrayList<>();
        for (int i = 0; i < data1.size(); i++) {
            //有数据时由数据自动计算坐标轴最大值
            leftAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
            leftEntries1.add(new Entry(i, data1.get(i)));
        }
        List<ILineDataSet> iLineDataSetList = new ArrayList<>();
        //左边Y轴的数据集
        LineDataSet leftLineDataSet1 = new LineDataSet(leftEntries1, "脉搏");
        // An empty data1 leaves iLineDataSetList empty, so no line or legend item appears and the
        // fixed 0–10 by 0–5 ranges stay.
        if (!leftEntries1.isEmpty()) {
            iLineDataSetList.add(leftLineDataSet1);
        }
        LineData lineData = new LineData(iLineDataSetList);

        leftLineDataSet1.setColor(Color.WHITE);
        leftLineDataSet1.setCircleColor(Color.WHITE);//小圆点的颜色
        leftLineDataSet1.setValueTextColor(Color.WHITE);//显示值的字体颜色

        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);

        lineChart.setData(lineData);
        lineData.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();
        lineChart.postInvalidate();
    }
    //    步数柱状图
    public static void setWalkChart(BarChart barChart, List<String> xAxisValue,
                                    List<Float> yAxisValue, String physicalType,float FontSize,Integer colors) {
        // Draws one bar per yAxisValue element with labels taken from xAxisValue by position.
        // physicalType picks the y scale and becomes the data set's legend label, FontSize sets
        // the x label size, and colors sets the bar colour. Bar data and legend styling are
        // delegated to setBarChartData.
        Description description = barChart.getDescription();
        description.setEnabled(false);
        //禁用双指缩放
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false); //设置是否可以通过双击屏幕放大图表
        //设置x轴的数据
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValue);
        //获取x轴
        XAxis xAxis = barChart.getXAxis();
        //设置x轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制网格线
        xAxis.setDrawGridLines(false);
        // Granularity 1 with the index formatter puts labels only on whole bar positions. Bar i
        // shows xAxisValue.get(i), and a position with no matching label shows empty text.
        xAxis.setGranularity(1f);  //间隔为1
        //设置x轴的值
        xAxis.setValueFormatter(xAxisFormatter);
        //x轴字体的大小
        xAxis.setTextSize(FontSize);
        // Asking for one label per x value lines labels up with bars when the two lists have the
        // same size. With seven labels and seven bars, positions 0–6 each get a label.
        xAxis.setLabelCount(xAxisValue.size());
        YAxis leftAxis = barChart.getAxisLeft();
        //将Y轴标签显示在图表外
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //设置Y轴的最小的数值
        leftAxis.setAxisMinimum(0f);
        //Y轴网格线取消显示
        leftAxis.setDrawGridLines(false);
        //绘制Y轴标签和轴线
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(true);
        // The y axis is fixed from 0 to a hard maximum. For 步数 it runs to 8000 with labels every
        // 2000 (0, 2000, 4000, 6000, 8000); any other type runs to 200 in steps of 50. These
        // limits do not adapt to the data.
        if (TextUtils.equals("步数", physicalType)) {
            //Y轴粒度
            leftAxis.setGranularity(2000f);
            //Y轴最大数值
            leftAxis.setAxisMaxValue(8000);
        } else {
            leftAxis.setGranularity(50f);
            leftAxis.setAxisMaxValue(200);
        }
        //禁用右侧Y轴
        barChart.getAxisRight().setEnabled(false);
        // These legend settings are overwritten by setBarChartData on the next line: it sets
        // drawInside to false and the text colour to white, so the inside placement and blue text
        // set here do not last.
        Legend legend = barChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.BLUE);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(12f);
        // Data is attached here, before the axis colours below, so those colours are picked up by
        // the notifyDataSetChanged and redraw at the end of this method.
        setBarChartData(barChart, yAxisValue, physicalType,colors);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);

        barChart.setExtraBottomOffset(10f);
        barChart.setExtraTopOffset(0f);
        // setFitBars adds half a bar width to each end of the x range, so the first and last bars,
        // centred on x 0 and x n−1, are not cut in half at the edges.
        barChart.setFitBars(true);
        barChart.notifyDataSetChanged();
        barChart.postInvalidate();
    }

    /**
     * Builds a single bar data set from yAxisValue, labelled with physicalData, attaches it to
     * barChart and schedules a redraw. It can be called alone to refresh bars on a chart whose
     * axes are already set up. It also restyles the legend each time it runs.
     */
    public static void setBarChartData(BarChart barChart, List<Float> yAxisValue, String physicalData,Integer colors) {
        ArrayList<BarEntry> values = new ArrayList<>();
        int entryCount = yAxisValue.size();
        for (int i = 0; i < entryCount; i++) {
            // Bar i sits at x = i, so [3500, 8200] gives bars at 0 and 1. An empty list still
            // produces a data set, with no bars, and a legend item for it.
            values.add(new BarEntry(i, yAxisValue.get(i)));
        }
        BarDataSet set1 = new BarDataSet(values, physicalData);
        // A null colors falls back to white; otherwise the Integer is unboxed into the single
        // colour used for every bar.
        if(colors==null){
            set1.setColor(Color.WHITE);
        }else{
            set1.setColor(colors);
        }

        Legend legend = barChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.WHITE);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(12f);
        // Values are not drawn above the bars. The highlight colour is used when a tapped bar is
        // highlighted.
        set1.setDrawValues(false);
        set1.setHighLightColor(Color.WHITE);
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);//设置柱状图上面的字体大小
        // Bar width is in x-axis units, so each bar takes 0.2 of the one-unit gap between
        // positions. A bar at x = 2 spans 1.9 to 2.1.
        data.setBarWidth(0.2f); //设置柱状图的宽度
        // Setting the data replaces any earlier bars. The chart is then asked to recompute its
        // axes and redraw, as setWalkChart does again after applying its colours.
        barChart.setData(data);
        barChart.notifyDataSetChanged();
        barChart.postInvalidate();
    }

}
