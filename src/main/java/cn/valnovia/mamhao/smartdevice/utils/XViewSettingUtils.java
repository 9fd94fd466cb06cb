/*
 * Configures MPAndroidChart line and bar charts, and one XRecyclerView, through static methods
 * that change the view they are given. Each chart entry point styles the chart and hides the right
 * Y axis. It turns list position i into an entry at x = i (i + 1 in setGrowChar and setLineChar),
 * attaches the sets with setData, then calls notifyDataSetChanged and postInvalidate. Bar entry
 * points hand the entry step to a paired data method that may also rewrite the legend, so its
 * legend settings replace the ones made before the call. Only the chart keeps anything between
 * calls.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class  XViewSettingUtils {

    /**
     * 体温曲线图
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     */
    public static void setTemChar(LineChart lineChart, List<String> xAxisValues, List<Float> value1) {
        // Draws value1 as one white line, with reading i at x = i. Only pinch and double-tap zoom
        // are turned off. Both axes get fixed ranges that last only while the list is empty.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);// vertical grid lines

        // The 0–10 range is a placeholder. The loop below calls resetAxisMaximum as soon as one
        // reading exists, so this maximum survives only for an empty value1, which leaves an empty
        // 0–10 by 0–5 frame.
        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setAxisMinimum(0f);
        // Spaces are in X units. With the minimum fixed, spaceMin is not applied, but once the
        // maximum is reset the axis ends at the last x plus spaceMax. Eight readings give a last x
        // of 7 and an axis end of 7 + 10 = 17, which leaves room to the right of the line.
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        // Ten labels are requested, not forced, so the library spreads about ten evenly spaced
        // captions over whatever range the axis ends up with.
        xAxis.setLabelCount(10);//设置x轴显示的个数
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextColor(Color.WHITE);//图例字体颜色
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f);
        // Like the X axis, 0–5 applies only when there is no data. Granularity 1 keeps Y labels at
        // least one unit apart even after the maximum becomes automatic.
        leftYAxis.setAxisMaximum(5f);//y轴的最大值
        YAxis rightYAxis = lineChart.getAxisRight();
        // With the right axis disabled, only the left axis draws labels. The line keeps the
        // default left-axis dependency, so it is scaled against the axis styled above.
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(5f);//顶部额外偏移

        List<Entry> values1 = new ArrayList<>();
        // Each Float is unboxed into Entry(i, value), so a null element throws
        // NullPointerException. The reset calls sit inside the loop, so they run exactly when the
        // list has at least one element.
        for (int i = 0; i < value1.size(); i++) {
            values1.add(new Entry(i, value1.get(i)));
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
        }
        ArrayList<ILineDataSet> dataSetss = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "体温");
        lineDataSet1.setColor(Color.WHITE);
        lineDataSet1.setCircleColor(Color.WHITE);
        lineDataSet1.setValueTextColor(Color.WHITE);
        legend.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);

        lineDataSet1.setDrawFilled(false);
        // An empty list adds no data set. The chart then receives a LineData with zero sets rather
        // than an empty line with a legend entry.
        if (values1.size() > 0) {
            dataSetss.add(lineDataSet1);
        }
        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        // setData replaces whatever an earlier call attached. notifyDataChanged recalculates the
        // data's min and max, and notifyDataSetChanged rebuilds axis ranges and legend from them,
        // which is where the reset maxima become data-driven. postInvalidate schedules the redraw
        // and may be called off the UI thread.
        LineData dataLine = new LineData(dataSetss);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
        lineChart.postInvalidate();
    }

    /**
     * 血氧曲线图
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     */
    public static void setOxygenChar(LineChart lineChart, List<String> xAxisValues, List<Float> value1) {
        // Same pipeline as the temperature chart: a white single line at x = list index, with
        // fixed 0–10 and 0–5 placeholders that give way to automatic maxima once a reading exists.
        // Only the legend label differs.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);// vertical grid lines

        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);//设置x轴显示的个数
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextColor(Color.WHITE);//图例字体颜色
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        // setStartAtZero(true) and setAxisMinimum(0f) both pin the bottom at 0, and no
        // resetAxisMinimum follows. The Y axis in this chart therefore always starts at 0,
        // whatever the readings.
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f);
        leftYAxis.setAxisMaximum(5f);//y轴的最大值
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(5f);//顶部额外偏移

        List<Entry> values1 = new ArrayList<>();
        // Points are placed by position only, so consecutive readings are always drawn exactly one
        // X unit apart.
        for (int i = 0; i < value1.size(); i++) {
            values1.add(new Entry(i, value1.get(i)));
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();

        }
        ArrayList<ILineDataSet> dataSetss = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "血氧");

        lineDataSet1.setColor(Color.WHITE);
        lineDataSet1.setCircleColor(Color.WHITE);
        lineDataSet1.setValueTextColor(Color.WHITE);
        legend.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);

        lineDataSet1.setDrawFilled(false);

        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        // Adding the set only when it has points means an empty list contributes neither a line
        // nor a legend entry.
        if (values1.size() > 0) {
            dataSetss.add(lineDataSet1);
        }
        LineData dataLine = new LineData(dataSetss);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
        lineChart.postInvalidate();
    }

    /**
     * 血糖曲线图
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     */
    public static void setGloucesChar(LineChart lineChart, List<String> xAxisValues, List<Float> value1) {
        // Third copy of the white single-line layout. A styling change meant for all three of
        // these charts has to be made in the temperature and oxygen methods as well.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);// vertical grid lines

        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);//设置x轴显示的个数
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextColor(Color.WHITE);//图例字体颜色
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f);
        leftYAxis.setAxisMaximum(5f);//y轴的最大值
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(5f);//顶部额外偏移

        List<Entry> values1 = new ArrayList<>();
        // An empty value1 leaves both placeholder maxima in place. A single reading such as [5.6]
        // yields one point at (0, 5.6), an X axis of 0 to 0 + 10, and a Y top taken from the data.
        for (int i = 0; i < value1.size(); i++) {
            values1.add(new Entry(i, value1.get(i)));
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();

        }
        ArrayList<ILineDataSet> dataSetss = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "血糖");
        lineDataSet1.setColor(Color.WHITE);
        lineDataSet1.setCircleColor(Color.WHITE);
        lineDataSet1.setValueTextColor(Color.WHITE);
        legend.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);

        lineDataSet1.setDrawFilled(false);
        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        if (values1.size() > 0) {
            dataSetss.add(lineDataSet1);
        }
        LineData dataLine = new LineData(dataSetss);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
        lineChart.postInvalidate();
    }
    /**
     * 宝宝声音
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     */
    public static void setBabyVoiceChar(LineChart lineChart, List<String> xAxisValues, List<Float> value1) {
        // White single-line layout again, labelled 心率. Unlike the three methods above, it does not
        // switch off the grid background, so that setting stays as the chart already had it.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setAxisMinimum(0f);

        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);//设置x轴显示的个数
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f);
        leftYAxis.setAxisMaximum(5f);//y轴的最大值
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(5f);//顶部额外偏移

        List<Entry> values1 = new ArrayList<>();
        for (int i = 0; i < value1.size(); i++) {
            // Here the resets come before the add, with the same outcome: any non-empty value1
            // switches both axes to automatic maxima.
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();

            values1.add(new Entry(i, value1.get(i)));
        }
        ArrayList<ILineDataSet> dataSetss = new ArrayList<>();
        LineDataSet sleepDeep1 = new LineDataSet(values1, "心率");

        sleepDeep1.setColor(Color.WHITE);
        sleepDeep1.setCircleColor(Color.WHITE);
        sleepDeep1.setValueTextColor(Color.WHITE);
        legend.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);
        sleepDeep1.setDrawFilled(false);
        sleepDeep1.setCircleRadius(1.0f);
        sleepDeep1.setDrawValues(false);

        // The set is added only when non-empty, so with no readings the chart holds a LineData
        // without sets and no legend entry.
        if (values1.size() > 0) {
            dataSetss.add(sleepDeep1);
        }
        LineData dataLine = new LineData(dataSetss);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
        lineChart.postInvalidate();
    }
    /**
     * 宝宝生长 身高，体重
     *
     * @param lineChart
     * @param xAxisValues
     * @param leftYValues
     * @param rightYValues
     */
    public static void setGrowChar(LineChart lineChart, List<String> xAxisValues, List<Float> leftYValues, List<Float> rightYValues) {
        // Plots two lines over a 1-based X axis, where position i in each list becomes x = i + 1.
        // Unlike the single-line charts, a list made only of zeros counts as no data when the axis
        // ranges are chosen.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A minimum of 1 matches the i + 1 offset of the entries. Changing one without the other
        // would either leave an empty first column or push the first point off the axis.
        xAxis.setAxisMinimum(1f);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setAxisMaximum(10f);//x轴的最大值
        // Granularity 1 keeps X labels on whole positions, and at most about five of them are
        // requested.
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(5);//设置x轴显示的个数
        xAxis.setAxisLineColor(Color.WHITE);
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextColor(Color.WHITE);//图例字体颜色
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f);
        leftYAxis.setAxisMaximum(5f);//y轴的最大值
        leftYAxis.setAxisLineColor(Color.WHITE);
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        rightYAxis.setAxisLineColor(Color.WHITE);
        //生成2条线

        List<Entry> values1 = new ArrayList<>();
        List<Entry> values2 = new ArrayList<>();
        // Only a non-zero value resets the maxima, so zeros act as placeholders: [0, 0, 0] keeps
        // the 1–10 by 0–5 frame, while [0, 12.5, 0] makes both axes data-driven. The comparison
        // unboxes each Float, so a null element throws NullPointerException.
        for (int i = 0; i < leftYValues.size(); i++) {
            if (leftYValues.get(i) != 0) {
                leftYAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            }
            // leftYValues feed values2 (the 体重 set) and rightYValues feed values1 (the 身高 set).
            // Both sets keep the default left-axis dependency, so the two series share one Y
            // scale.
            values2.add(new Entry(i + 1, leftYValues.get(i)));
        }
        for (int i = 0; i < rightYValues.size(); i++) {
            if (rightYValues.get(i) != 0) {
                leftYAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            }
            values1.add(new Entry(i + 1, rightYValues.get(i)));

        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "身高");
        LineDataSet lineDataSet2 = new LineDataSet(values2, "体重");
        lineDataSet1.setCircleColor(Color.WHITE);//坐标点颜色
        lineDataSet1.setColor(Color.WHITE);//线条颜色
        lineDataSet1.setValueTextColor(Color.WHITE);//数值文字颜色
        lineDataSet1.setCircleHoleRadius(0.5f);//坐标点中间空心半径
        lineDataSet1.setCircleRadius(3f);//坐标点半径大小
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);
        // Each value label is the float's string form, such as "65.0", passed to
        // TypeUtils.INSTANCE.saveTwo. Concatenating with "" turns the helper's result into a
        // String, so a null result would show as "null".
        lineDataSet1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + TypeUtils.INSTANCE.saveTwo("" + value + "");
            }
        });
        lineDataSet2.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + TypeUtils.INSTANCE.saveTwo("" + value + "");
            }
        });

        // The weight line uses one parsed color for line, points and value text, and draws its
        // points without a hole. This sets it apart from the white, hollow-point height line.
        lineDataSet2.setColor(Color.parseColor("#66FFFFFF"));
        lineDataSet2.setCircleColor(Color.parseColor("#66FFFFFF"));//坐标点颜色
        lineDataSet2.setValueTextColor(Color.parseColor("#66FFFFFF"));//数值文字颜色
        lineDataSet2.setDrawCircleHole(false);
        lineDataSet2.setCircleRadius(3f);//坐标点半径大小
        for (int i = 0; i < leftYValues.size(); i++) {
            if (leftYValues.get(i) == 0) {
                lineDataSet2.setDrawValues(false);
                lineDataSet2.setDrawCircles(false);
            } else {
                lineDataSet2.setDrawValues(true);
                lineDataSet2.setDrawCircles(true);
            }
        }
        for (int i = 0; i < rightYValues.size(); i++) {
            if (rightYValues.get(i) == 0) {
                lineDataSet1.setDrawValues(false);
                lineDataSet1.setDrawCircles(false);
            } else {
                lineDataSet1.setDrawValues(true);
                lineDataSet1.setDrawCircles(true);
            }
        }
        lineDataSet1.setDrawFilled(false);
        lineDataSet2.setDrawFilled(false);
        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        lineDataSet2.setCircleRadius(1.0f);
        lineDataSet2.setDrawValues(false);

        // The height set is added before the weight set, which fixes the legend order and the
        // drawing order. A set is skipped when its list is empty, so the chart can show a single
        // series.
        if (values1.size() > 0) {
            dataSets.add(lineDataSet1);
        }
        if (values2.size() > 0) {
            dataSets.add(lineDataSet2);
        }

        LineData dataLine = new LineData(dataSets);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }
    /**
     * 血压
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     * @param value2
     * @param value3
     */
    public static void setSphyChar(LineChart lineChart, List<String> xAxisValues, List<Float> value1, List<Float> value2, List<Float> value3) {
        // Draws three independently indexed lines. Each list is mapped from x = 0 on its own, so
        // lists of different lengths simply end at different X positions.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setAxisMinimum(0f);

        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);//设置x轴显示的个数
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextColor(Color.WHITE);//图例字体颜色
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f);
        leftYAxis.setAxisMaximum(5f);//y轴的最大值
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(5f);//顶部额外偏移


        List<Entry> values1 = new ArrayList<>();
        // A non-empty list among the three resets both maxima. The 0–10 and 0–5 placeholders
        // remain only when all three lists are empty.
        for (int i = 0; i < value1.size(); i++) {
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
            values1.add(new Entry(i, value1.get(i)));
        }

        List<Entry> values2 = new ArrayList<>();
        for (int i = 0; i < value2.size(); i++) {
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
            values2.add(new Entry(i, value2.get(i)));
        }

        List<Entry> values3 = new ArrayList<>();
        for (int i = 0; i < value3.size(); i++) {
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
            values3.add(new Entry(i, value3.get(i)));
        }
        ArrayList<ILineDataSet> dataSetss = new ArrayList<>();
        // value1 becomes the 舒张压 line, value2 收缩压 and value3 心率. Each gets one color for its line,
        // points, point holes and value text, so the three stay distinguishable.
        LineDataSet lineDataSet1 = new LineDataSet(values1, "舒张压");
        LineDataSet lineDataSet2 = new LineDataSet(values2, "收缩压");
        LineDataSet lineDataSet3 = new LineDataSet(values3, "心率");

        lineDataSet1.setColor(Color.parseColor("#2f9fea"));
        lineDataSet1.setCircleColor(Color.parseColor("#2f9fea"));
        lineDataSet1.setCircleColorHole(Color.parseColor("#2f9fea"));
        lineDataSet1.setValueTextColor(Color.parseColor("#2f9fea"));

        lineDataSet2.setColor(Color.parseColor("#f0ce22"));
        lineDataSet2.setCircleColor(Color.parseColor("#f0ce22"));//坐标点颜色
        lineDataSet2.setCircleColorHole(Color.parseColor("#f0ce22"));//坐标点中间空心颜色
        lineDataSet2.setValueTextColor(Color.parseColor("#f0ce22"));//数值文字颜色


        lineDataSet3.setColor(Color.parseColor("#ff4d61"));
        lineDataSet3.setCircleColor(Color.parseColor("#ff4d61"));
        lineDataSet3.setCircleColorHole(Color.parseColor("#ff4d61"));
        lineDataSet3.setValueTextColor(Color.parseColor("#ff4d61"));

        lineDataSet1.setDrawFilled(false);
        lineDataSet2.setDrawFilled(false);
        lineDataSet3.setDrawFilled(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);

        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        lineDataSet2.setCircleRadius(1.0f);
        lineDataSet2.setDrawValues(false);
        lineDataSet3.setCircleRadius(1.0f);
        lineDataSet3.setDrawValues(false);
        // value2's set is added first, then value1's, then value3's. That order is the legend
        // order and the drawing order, so where lines cross the last one added is drawn on top.
        if (values2.size() > 0) {
            dataSetss.add(lineDataSet2);
        }
        if (values1.size() > 0) {
            dataSetss.add(lineDataSet1);
        }
        if (values3.size() > 0) {
            dataSetss.add(lineDataSet3);
        }
        LineData dataLine = new LineData(dataSetss);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 甲醛历史
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     * @param middle
     * @param min
     */
    public static void setFormalinHistoryChar(LineChart lineChart, List<String> xAxisValues, List<Float> value1, List<Float> middle, List<Float> min) {
        // Plots three lines (最高, 均值, 最低) from three lists. Unlike the charts above, it labels the
        // X axis with xAxisValues through an index formatter.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        // IndexAxisValueFormatter maps an axis value back to a list position, so x = 2 shows
        // xAxisValues.get(2) and a position outside the list shows an empty caption. Captions line
        // up with the points only because the entries also use x = i.
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(10f);
        // Seven captions are requested. With more points than that, only the positions the axis
        // picks receive a caption.
        xAxis.setLabelCount(7);//设置x轴显示的个数

        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        // No legend text color is set here, so the legend keeps whatever color the chart already
        // had, unlike the white legends in the methods above.
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        // Y runs 0–1 with no granularity while there is no data. After the reset, the top follows
        // the highest value across all three lines.
        leftYAxis.setAxisMaximum(1f);//y轴的最大值
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(5f);//顶部额外偏移

        List<Entry> values1 = new ArrayList<>();
        for (int i = 0; i < value1.size(); i++) {
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
            values1.add(new Entry(i, value1.get(i)));
        }
        List<Entry> values2 = new ArrayList<>();
        for (int i = 0; i < middle.size(); i++) {
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
            values2.add(new Entry(i, middle.get(i)));
        }
        List<Entry> values3 = new ArrayList<>();
        for (int i = 0; i < min.size(); i++) {
            leftYAxis.resetAxisMaximum();
            xAxis.resetAxisMaximum();
            values3.add(new Entry(i, min.get(i)));
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "最高");
        LineDataSet lineDataSet2 = new LineDataSet(values2, "均值");
        LineDataSet lineDataSet3 = new LineDataSet(values3, "最低");

        lineDataSet1.setColor(Color.parseColor("#ff95a2"));
        lineDataSet1.setCircleColor(Color.parseColor("#ff95a2"));
        lineDataSet1.setCircleColorHole(Color.parseColor("#ff95a2"));
        lineDataSet1.setValueTextColor(Color.parseColor("#ff95a2"));

        lineDataSet2.setColor(Color.parseColor("#33eaa2"));
        lineDataSet2.setCircleColor(Color.parseColor("#33eaa2"));//坐标点颜色
        lineDataSet2.setCircleColorHole(Color.parseColor("#33eaa2"));//坐标点中间空心颜色
        lineDataSet2.setValueTextColor(Color.parseColor("#33eaa2"));//数值文字颜色


        lineDataSet3.setColor(Color.parseColor("#2bd8e7"));
        lineDataSet3.setCircleColor(Color.parseColor("#2bd8e7"));
        lineDataSet3.setCircleColorHole(Color.parseColor("#2bd8e7"));
        lineDataSet3.setValueTextColor(Color.parseColor("#2bd8e7"));

        lineDataSet1.setDrawFilled(false);
        lineDataSet2.setDrawFilled(false);
        lineDataSet3.setDrawFilled(false);
        // Only grid colors are set on the axes. Axis line and label colors stay as the chart
        // already had them.
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);

        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        lineDataSet2.setCircleRadius(1.0f);
        lineDataSet2.setDrawValues(false);
        lineDataSet3.setCircleRadius(1.0f);
        lineDataSet3.setDrawValues(false);
        // The 均值 set is added first, then 最高 and 最低. This fixes the legend order and draws 最低 on
        // top where the lines overlap.
        if (values2.size() > 0) {
            dataSets.add(lineDataSet2);
        }
        if (values1.size() > 0) {
            dataSets.add(lineDataSet1);
        }
        if (values3.size() > 0) {
            dataSets.add(lineDataSet3);
        }
        LineData dataLine = new LineData(dataSets);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 主页睡眠走势图
     *
     * @param lineChart
     * @param value
     */
    public static void setSleepLookMastLineChar(LineChart lineChart, List<Float> value) {
        // Draws one curved line against a Y axis fixed at 0–90 and a scrolling X window. No reset
        // call touches the Y range, so it does not adapt to the readings.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        // Scaling is off on both axes, so older points can be reached only by dragging within the
        // window set further down.
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);//设置x轴显示的个数
        xAxis.setGridColor(Color.parseColor("#59FFFFFF"));
        xAxis.setAxisLineColor(Color.parseColor("#59FFFFFF"));
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.NONE);//图例形状
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置

        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setAxisMinimum(0f);
        // Ten labels over 0–90 put captions about every 10 units.
        leftYAxis.setLabelCount(10);
        leftYAxis.setAxisMaximum(90f);//y轴的最大值
        leftYAxis.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.parseColor("#59FFFFFF"));
        leftYAxis.setGridColor(Color.parseColor("#59FFFFFF"));
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴

        List<Entry> lookEntries = new ArrayList<>();
        lookEntries.clear();
        for (int i = 0; i < value.size(); i++) {
            Entry entry = new Entry(i, value.get(i));
            lookEntries.add(entry);
        }
        // The empty label combined with LegendForm.NONE leaves no visible legend entry for this
        // line.
        LineDataSet lookLineDataSet = new LineDataSet(lookEntries, "");
        // setColors stores all three colors as the set's color list, while the circles are given
        // only the first of them.
        int[] ints = {Color.parseColor("#f64d8f"), Color.parseColor("#f07be6"), Color.parseColor("#ffffff")};
        lookLineDataSet.setColors(ints);//线条颜色
        lookLineDataSet.setCircleColors(new int[]{Color.parseColor("#f64d8f")});//坐标点颜色
        lookLineDataSet.setCircleRadius(1f);
        lookLineDataSet.setLineWidth(2f);
        lookLineDataSet.setDrawValues(false);
        lookLineDataSet.setDrawFilled(false);
        // CUBIC_BEZIER draws a smoothed curve through the points instead of straight segments, so
        // the curve can bend past a point between two readings.
        lookLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // The set is wrapped directly, without the non-empty check used elsewhere. An empty value
        // list therefore still produces a LineData holding one empty set.
        LineData dataLine = new LineData(lookLineDataSet);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
        // The window is limited to 55 X units. The call must follow setData, because the limit is
        // computed against the axis range of the current data.
        lineChart.setVisibleXRangeMaximum(55f);
        // With more than 55 points, the view moves toward x = size − 5 (80 readings → 75). The
        // viewport cannot scroll past the axis end, so the window lands on the newest readings.
        // With 55 or fewer points the view stays at the start.
        if (lookEntries.size() > 55) {
            lineChart.moveViewToX(lookEntries.size() - (5));
        }
         lineChart.postInvalidate();
    }

    /**
     * 首页温度走势图
     *
     * @param lineChart
     * @param value
     */
    public static void setPoliceLookMastLineChar(LineChart lineChart, List<Float> value) {
        // Draws one curve with blank X captions and a Y axis labelled in ℃. Once any reading
        // exists, both Y bounds and the X maximum become automatic, so the plot fits the readings'
        // own range instead of 0–90.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setDrawAxisLine(false);// axis line
        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);//设置x轴显示的个数
        xAxis.setGridColor(Color.parseColor("#59FFFFFF"));
        xAxis.setAxisLineColor(Color.parseColor("#59FFFFFF"));
        // Returning "" for every X value hides the captions while keeping the X axis and its
        // spacing in place.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });

        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.NONE);//图例形状
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(true);// horizontal grid lines
        leftYAxis.setDrawAxisLine(true);// axis line
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setAxisMaximum(90f);//y轴的最大值
        // Each Y caption is the tick value's string form passed to TypeUtils.INSTANCE.saveTwo with
        // ℃ appended. A tick at 36.5, for example, shows saveTwo's output for "36.5" followed by
        // ℃.
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TypeUtils.INSTANCE.saveTwo("" + value) + "℃";
            }
        });

        leftYAxis.setTextColor(Color.parseColor("#aaaaaf"));
        xAxis.setTextColor(Color.parseColor("#ff8e32"));
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.parseColor("#e6e6eb"));
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(0f);//顶部额外偏移

        List<Entry> values1 = new ArrayList<>();
        // Unlike most methods here, resetAxisMinimum also runs. The bottom of the Y axis then
        // follows the smallest reading instead of staying at 0.
        for (int i = 0; i < value.size(); i++) {
            values1.add(new Entry(i, value.get(i)));
            xAxis.resetAxisMaximum();
            leftYAxis.resetAxisMaximum();
            leftYAxis.resetAxisMinimum();
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "");
        lineDataSet1.setColor(Color.parseColor("#ff8e32"));
        lineDataSet1.setCircleColor(Color.parseColor("#ff8e32"));//坐标点颜色

        lineDataSet1.setDrawFilled(false);
        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折现为曲线。
        if (values1.size() > 0) {
            dataSets.add(lineDataSet1);
        }
        LineData dataLine = new LineData(dataSets);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
        // The window is 40 X units and is applied after setData, as in the sleep trend chart. The
        // jump to the newest points happens only beyond 40 readings.
        lineChart.setVisibleXRangeMaximum(40f);
        if (values1.size() > 40) {
            lineChart.moveViewToX(values1.size() - (5));
        }
         lineChart.postInvalidate();
    }

    /**
     * 首页甲醛走势图
     *
     * @param lineChart
     * @param value
     */
    public static void setFormalinLookMastLineChar(LineChart lineChart, List<Float> value) {
        // Same layout as the temperature trend chart, with a 0–2 Y placeholder, captions from
        // TypeUtils.INSTANCE.saveThree with mg/m³ appended, and one colored curve with no point
        // color of its own.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setDrawAxisLine(false);// axis line
        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);//设置x轴显示的个数
        xAxis.setGridColor(Color.parseColor("#59FFFFFF"));
        xAxis.setAxisLineColor(Color.parseColor("#59FFFFFF"));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }
        });

        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.NONE);//图例形状
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(true);// horizontal grid lines
        leftYAxis.setDrawAxisLine(true);// axis line
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setAxisMaximum(2f);//y轴的最大值
        // The tick's string form, for example "0.08", goes through saveThree, and mg/m³ is
        // appended to the result.
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TypeUtils.INSTANCE.saveThree("" + value) + "mg/m³";
            }
        });

        leftYAxis.setTextColor(Color.parseColor("#aaaaaf"));
        xAxis.setTextColor(Color.parseColor("#ff8e32"));
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.parseColor("#e6e6eb"));
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(0f);//顶部额外偏移

        List<Entry> values1 = new ArrayList<>();
        // Both Y bounds reset with the first reading. A series like [0.02, 0.05] is therefore
        // drawn against a range built around those values rather than the 0–2 placeholder.
        for (int i = 0; i < value.size(); i++) {
            values1.add(new Entry(i, value.get(i)));
            xAxis.resetAxisMaximum();
            leftYAxis.resetAxisMaximum();
            leftYAxis.resetAxisMinimum();
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "");
        lineDataSet1.setColor(Color.parseColor("#2be5e7"));

        lineDataSet1.setDrawFilled(false);
        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折现为曲线。
        if (values1.size() > 0) {
            dataSets.add(lineDataSet1);
        }
        LineData dataLine = new LineData(dataSets);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
        // The window is capped at 40 units after setData, because the cap is computed from the
        // axis range of the data just attached.
        lineChart.setVisibleXRangeMaximum(40f);

        //超过40个点时，视图移到末尾附近
        if (values1.size() > 40) {
            lineChart.moveViewToX(values1.size() - (5));
        }

         lineChart.postInvalidate();
    }


    /**
     * 主页次数柱状图
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     */
    public static void setMainPoliceCountChart(BarChart lineChart, List<String> xAxisValues, List<Float> value1, String policeType, float policeTextSize, Integer color) {
        // Bar chart entry point. It labels the X axis with xAxisValues and sets up the left Y
        // axis, then hands bars and legend to setMainPoliceBarChartData. Axis colors and bar
        // fitting are applied only after that call.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(policeTextSize);
        // One caption per label string is requested. The library clamps label counts to 2–25, so
        // 31 daily labels still show at most 25 captions, and an empty list asks for 2.
        xAxis.setLabelCount(xAxisValues.size());//设置x轴显示的个数

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);
        // TextUtils.equals compares null-safely. Either branch leaves granularity 1 and a maximum
        // of 10, so policeType does not change the axis here.
        if (TextUtils.equals("次数", policeType)) {
            leftYAxis.setGranularity(1f);//y轴
            leftYAxis.setAxisMaximum(10f);//y轴的最大值

        } else {
            leftYAxis.setGranularity(1f);//y轴
            leftYAxis.setAxisMaximum(10f);//y轴的最大值
        }
        // Any value above 0 switches the maximum back to automatic. Empty or all-zero data keeps
        // the 0–10 frame: [0, 0, 0] shows flat bars under a scale of 10, while [0, 4, 1] scales to
        // the tallest bar.
        for (int i = 0; i < value1.size(); i++) {
            if (value1.get(i) > 0) {
                leftYAxis.resetAxisMaximum();

            }
        }


        //不显示右侧Y轴
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //图例
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(true);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.BLUE);//图例字体颜色
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextSize(12f);//图例字体大小

        // setMainPoliceBarChartData runs after the legend setup above and sets each of those
        // legend properties again. Its values are the ones drawn: outside the chart, white text,
        // circle form.
        setMainPoliceBarChartData(lineChart, value1, policeType, color);

        // Axis colors are applied after the data call. They show because the notifyDataSetChanged
        // and postInvalidate below trigger a fresh layout and draw.
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(0f);//顶部额外偏移
        // setFitBars(true) pads the X range by half a bar width on each side, so the first and
        // last bars are not clipped at the axis edges.
        lineChart.setFitBars(true);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 设置 BarChart数据
     *
     * @param lineChart
     * @param value
     */
    public static void setMainPoliceBarChartData(BarChart lineChart, List<Float> value, String policeTextSize, Integer color) {
        // Builds one bar set with bar i at x = i, using the policeTextSize string as its legend
        // label. The bars take the given color, or white when color is null.
        ArrayList<BarEntry> yValues = new ArrayList<>();//Y轴的数值

        int size = value.size();
        for (int i = 0; i < size; i++) {
            yValues.add(new BarEntry(i, value.get(i)));
        }
        BarDataSet set1 = new BarDataSet(yValues, policeTextSize);
        if (null == color) {
            set1.setColor(Color.WHITE);
        } else {
            set1.setColor(color);
        }
        //图例
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.WHITE);//图例字体颜色
        // Both branches choose CIRCLE, so the legend marker is the same whatever the label.
        if (TextUtils.equals("次数", policeTextSize)) {
            legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        } else {
            legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        }
        legend.setTextSize(12f);//图例字体大小


        set1.setDrawValues(false);
        set1.setHighLightColor(Color.WHITE);
        set1.setColor(null == color ? Color.WHITE : color);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);//设置字体大小
        // Bar width is in X units and bars sit one unit apart, so each bar fills 0.2 of its slot;
        // bar 3, for example, spans x = 2.9 to 3.1.
        data.setBarWidth(0.2f); //设置柱子宽度
        // setData replaces any BarData left by an earlier call, so repeated calls never stack bar
        // sets.
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();//刷新
        lineChart.postInvalidate();

    }

    /**
     * 用于显示次数的柱状图
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     */
    public static void setPoliceCountChart(BarChart lineChart, List<String> xAxisValues, List<Float> value1, String policeType, float policeTextSize, Integer color) {
        // Same construction as the main-page count chart, delegating to setPoliceBarChartData.
        // Axis lines and grid are made white, but label text colors are not set, so they keep the
        // chart's current colors.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(policeTextSize);
        xAxis.setLabelCount(xAxisValues.size());//设置x轴显示的个数

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);
        if (TextUtils.equals("次数", policeType)) {
            leftYAxis.setGranularity(1f);//y轴
            leftYAxis.setAxisMaximum(10f);//y轴的最大值
        } else {
            leftYAxis.setGranularity(1f);//y轴
            leftYAxis.setAxisMaximum(10f);//y轴的最大值
        }
        // Because the check is > 0, negative or zero values never trigger the automatic maximum
        // and leave the 0–10 frame in place.
        for (int i = 0; i < value1.size(); i++) {
            if (value1.get(i) > 0) {
                leftYAxis.resetAxisMaximum();
            }
        }


        //不显示右侧Y轴
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //图例
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(true);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.BLUE);//图例字体颜色
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextSize(12f);//图例字体大小
        // setPoliceBarChartData sets the legend again: left-aligned, outside the chart, white
        // text. Those values are what gets drawn.
        setPoliceBarChartData(lineChart, value1, policeType, color);

        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(0f);//顶部额外偏移
        lineChart.setFitBars(true);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 设置 BarChart数据
     *
     * @param lineChart
     * @param value
     */
    public static void setPoliceBarChartData(BarChart lineChart, List<Float> value, String policeTextSize, Integer color) {
        ArrayList<BarEntry> yValues = new ArrayList<>();//Y轴的数值

        int size = value.size();
        for (int i = 0; i < size; i++) {
            yValues.add(new BarEntry(i, value.get(i)));
        }
        // Bar i of value sits at x = i, with policeTextSize as the legend label. A null color
        // falls back to one fixed default, used for both the bars and the highlight.
        BarDataSet set1 = new BarDataSet(yValues, policeTextSize);
        if (null == color) {
            set1.setColor(Color.parseColor("#ff8e32"));
        } else {
            set1.setColor(color);
        }
        //图例
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.WHITE);//图例字体颜色
        // The label also decides the legend marker. An empty string gives LegendForm.NONE, so no
        // marker is drawn, while any other text, including null, gets a circle.
        if (TextUtils.equals("", policeTextSize)) {
            legend.setForm(Legend.LegendForm.NONE);//图例形状
        } else {
            legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        }
        legend.setTextSize(12f);//图例字体大小


        // Values are not printed on the bars, and the highlight color matches the default bar
        // color.
        set1.setDrawValues(false);
        set1.setHighLightColor(Color.parseColor("#ff8e32"));
        set1.setColor(null == color ? Color.parseColor("#ff8e32") : color);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);//设置字体大小
        data.setBarWidth(0.2f); //设置柱子宽度
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();

    }

    /**
     * 用于显示 主页的步数曲线接口
     *
     * @param lineChart
     * @param xAxisValues
     * @param value1
     */
    public static void setMainWalkChart(BarChart lineChart, List<String> xAxisValues, List<Float> value1, String mark, float markTextSize, Integer color) {
        // X captions come from xAxisValues, and the Y scale depends only on mark, not on the data.
        // "步数" fixes 0–8000 in steps of 2000; anything else gives 0–200 in steps of 50.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(markTextSize);
        xAxis.setLabelCount(xAxisValues.size());//设置x轴显示的个数

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);

        // No resetAxisMaximum follows, so these maxima stay fixed whatever the values, unlike the
        // count charts above.
        if (TextUtils.equals("步数", mark)) {
            leftYAxis.setGranularity((float) 2000.0);//y轴
            leftYAxis.setAxisMaxValue((float) 8000.0);//y轴最大值


        } else {
            leftYAxis.setGranularity((float) 50.0);//y轴
            leftYAxis.setAxisMaxValue((float) 200.0);//y轴最大值

        }

        //不显示右侧Y轴
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //图例
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(true);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.BLUE);//图例字体颜色
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextSize(12f);//图例字体大小
        // setMainWalkBarChartData rebuilds the bars and the legend. Axis colors are set only after
        // it returns.
        setMainWalkBarChartData(lineChart, value1, mark, color);

        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);

        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(0f);//顶部额外偏移
        lineChart.setFitBars(true);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 用于显示步数曲线接口
     *
     * @param barChart
     * @param xAxisValues
     * @param value1
     */
    public static void setSleepChart(BarChart barChart, List<String> xAxisValues, List<Float> value1, String mark, float markTextSize, Integer color) {
        // Same fixed-scale bar layout as setMainWalkChart, delegating to setBarChartData, whose
        // legend is left-aligned instead of right-aligned.
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(markTextSize);
        xAxis.setLabelCount(xAxisValues.size());//设置x轴显示的个数

        YAxis leftYAxis = barChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);
        // Granularity 2000 under an 8000 maximum keeps captions at least 2000 apart, giving at
        // most 0, 2000, 4000, 6000 and 8000. The other branch does the same with 50 under 200.
        if (TextUtils.equals("步数", mark)) {
            leftYAxis.setGranularity((float) 2000.0);//y轴
            leftYAxis.setAxisMaxValue((float) 8000.0);//y轴最大值

        } else {
            leftYAxis.setGranularity((float) 50.0);//y轴
            leftYAxis.setAxisMaxValue((float) 200.0);//y轴最大值

        }


        //不显示右侧Y轴
        YAxis rightYAxis = barChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //图例
        Legend legend = barChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(true);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.BLUE);//图例字体颜色
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextSize(12f);//图例字体大小
        setBarChartData(barChart, value1, mark, color);

        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setGridColor(Color.WHITE);
        xAxis.setGridColor(Color.WHITE);
        leftYAxis.setTextColor(Color.WHITE);

        barChart.setExtraBottomOffset(10f);//底部额外偏移
        barChart.setExtraTopOffset(0f);//顶部额外偏移
        barChart.setFitBars(true);
        barChart.notifyDataSetChanged();//刷新
          barChart.postInvalidate();
    }

    /**
     * 睡眠走势图
     *
     * @param lineChart
     * @param value
     */
    public static void setSleepMastLineChar(LineChart lineChart, List<Float> value) {
        // Red curved line on a grid: both axes draw grid lines, the Y axis is fixed at 0–90 with
        // unit granularity, and only the X maximum is reset once data exists.
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(true);// vertical grid lines
        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(3f);//为了显示全称部的位置
        xAxis.setSpaceMax(10f);//为了显示全称部的位置
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(10);//设置x轴显示的个数
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.NONE);//图例形状
        legend.setTextSize(12f);//图例字体大小

        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(true);// horizontal grid lines
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f);
        // No Y reset follows, so 0–90 holds for any data. Granularity 1 only sets the minimum
        // caption spacing; the label count decides how many captions appear.
        leftYAxis.setAxisMaximum(90f);//y轴的最大值
        leftYAxis.setTextColor(Color.WHITE);
        xAxis.setTextColor(Color.WHITE);
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(5f);//顶部额外偏移

        List<Entry> values1 = new ArrayList<>();
        for (int i = 0; i < value.size(); i++) {
            values1.add(new Entry(i, value.get(i)));
            // Only the X maximum is reset per reading. With 100 readings the X axis spans 0 to 99
            // + 10, while Y stays at 0–90.
            xAxis.resetAxisMaximum();
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "");
        lineDataSet1.setColor(Color.RED);
        lineDataSet1.setCircleColor(Color.RED);//坐标点颜色
        lineDataSet1.setCircleRadius(1.0f);
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setDrawFilled(false);
        lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折现为曲线。
        if (values1.size() > 0) {
            dataSets.add(lineDataSet1);
        }
        LineData dataLine = new LineData(dataSets);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
        // The 40-unit window is set after setData, and the view jumps to the newest points only
        // when there are more readings than the window holds.
        lineChart.setVisibleXRangeMaximum(40f);
        if (values1.size() > 40) {
            lineChart.moveViewToX(values1.size() - (5));
        }
        lineChart.postInvalidate();
    }

    /**
     * 用于显示睡眠曲线接口
     *
     * @param barChart
     * @param value1
     */
    public static void setMainBabySleepBarChart(BarChart barChart, List<String> xAxisValues, List<Float> value1, List<Float> value2, String mark, float markTextSize, Integer color) {
        // Grouped two-series bar chart on a Y axis fixed at 0–1 in 0.2 steps. Bars, colors and
        // legend come from setSleepBarChartData.
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        barChart.setDrawBarShadow(false);
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(markTextSize);
        xAxis.setLabelCount(xAxisValues.size());//设置x轴显示的个数
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        // This later setLabelCount(3) is the one in effect, so about three X captions are drawn
        // however long xAxisValues is.
        xAxis.setLabelCount(3);

        YAxis leftYAxis = barChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);
        for (int i = 0; i < value1.size(); i++) {
            if (value1.get(i) == 0) {
            }
        }
        // 0–1 with granularity 0.2 gives captions at 0, 0.2, 0.4, 0.6, 0.8 and 1.0. The maximum
        // stays fixed because no reset is called.
        leftYAxis.setGranularity((float) 0.2);//y轴
        leftYAxis.setAxisMaxValue((float) 1);//y轴最大值
        leftYAxis.setTextColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);


        //不显示右侧Y轴
        YAxis rightYAxis = barChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //图例

        setSleepBarChartData(barChart, value1, value2, mark, color);

        // Offsets and bar fitting are applied after setSleepBarChartData. That method styles the
        // legend only when the chart has no data yet, so later calls keep the legend as it was
        // first set.
        barChart.setExtraBottomOffset(10f);//底部额外偏移
        barChart.setExtraTopOffset(0f);//顶部额外偏移
        barChart.setFitBars(true);
        barChart.notifyDataSetChanged();//刷新
          barChart.postInvalidate();
    }

    /**
     * 用于显示睡眠曲线接口
     *
     * @param barChart
     * @param value1
     */
    public static void setSleepBarChart(BarChart barChart, List<String> xAxisValues, List<Float> value1, List<Float> value2, String mark, float markTextSize, Integer color) {
        // Same grouped layout as setMainBabySleepBarChart, but the Y scale depends on value1. A
        // zero last value switches to 0–5 in steps of 1; otherwise the axis stays at 0–1.
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        barChart.setDrawBarShadow(false);
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(markTextSize);
        xAxis.setLabelCount(xAxisValues.size());//设置x轴显示的个数
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);

        xAxis.setLabelCount(3);
        YAxis leftYAxis = barChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);
        //以最后一个值是否为0判断有无数据
        boolean isNoDate = false;
        // Each pass overwrites isNoDate, so only the final element counts. [0.4, 0.2, 0] gives
        // true and a 0–5 axis, [0, 0, 0.3] gives false and a 0–1 axis, and an empty list leaves it
        // false.
        for (int i = 0; i < value1.size(); i++) {
            if (value1.get(i) == 0) {
                isNoDate = true;
            } else {
                isNoDate = false;
            }
        }
        // The true branch replaces both granularity and maximum. The false branch rewrites only
        // the maximum, so granularity stays at 0.2.
        leftYAxis.setGranularity((float) 0.2);//y轴
        leftYAxis.setAxisMaxValue((float) 1);//y轴最大值
        if (isNoDate) {
            leftYAxis.setGranularity(1f);//y轴
            leftYAxis.setAxisMaxValue(5f);//y轴最大值
        } else {
            leftYAxis.setAxisMaxValue((float) 1);//y轴最大值
        }
        leftYAxis.setTextColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);


        //不显示右侧Y轴
        YAxis rightYAxis = barChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //图例
        setSleepBarChartData(barChart, value1, value2, mark, color);
        barChart.setExtraBottomOffset(10f);//底部额外偏移
        barChart.setExtraTopOffset(0f);//顶部额外偏移
        barChart.setFitBars(true);
        barChart.notifyDataSetChanged();//刷新
          barChart.postInvalidate();
    }

    /**
     * 设置 BarChart数据
     *
     * @param lineChart
     * @param timeLine
     * @param value
     */
    public static void setSleepBarChartData(BarChart lineChart, List<Float> timeLine, List<Float> value, String mark, Integer color) {
        // Builds two bar sets, with element i of timeLine and element i of value each at x = i,
        // then groups them side by side. Only bars and, on first build, the legend change here.
        // Every element is logged under the tag MLOG.
        ArrayList<BarEntry> yValues = new ArrayList<>();//Y轴的数值
        ArrayList<BarEntry> yValues2 = new ArrayList<>();//Y轴的数值
        int size = timeLine.size();
        for (int i = 0; i < size; i++) {
            yValues.add(new BarEntry(i, timeLine.get(i)));
            // A null element never reaches this log call, because the BarEntry constructor above
            // already fails when unboxing it.
            Log.e("MLOG", "深：" + timeLine.get(i).toString());
        }
        int size1 = value.size();
        for (int i = 0; i < size1; i++) {
            yValues2.add(new BarEntry(i, value.get(i)));
            Log.e("MLOG", "浅：" + value.get(i).toString());
        }
        BarDataSet set1, set2;
        //用来装Bar柱数据
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // Reuse path: when the chart already holds data, the sets at index 0 and 1 are cast to
        // BarDataSet and given the new values, keeping their labels and colors. The chart must
        // therefore already hold two BarDataSets, as this method or setNewSleepBarChartData leaves
        // it.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) lineChart.getData().getDataSetByIndex(0);
            set2 = (BarDataSet) lineChart.getData().getDataSetByIndex(1);
            set1.setValues(yValues);
            set2.setValues(yValues2);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // 创建一个数据集,并给它一个类型
            set1 = new BarDataSet(yValues, "深睡");
            // First build: timeLine becomes the 深睡 set and value the 浅睡 set. That order also
            // places 深睡 on the left inside each group.
            set2 = new BarDataSet(yValues2, "浅睡");
            //图例
            Legend legend = lineChart.getLegend();
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
            legend.setDrawInside(false);//图例是否绘制在图标的内侧
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
            legend.setTextColor(Color.WHITE);//图例字体颜色
            legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
            legend.setTextSize(12f);//图例字体大小
            // Styling happens only on first build. On the reuse path the sets keep whatever colors
            // they were given when first created.
            set1.setDrawValues(false);
            set1.setHighLightColor(Color.WHITE);
            set1.setColor(Color.WHITE);

            set2.setDrawValues(false);
            set2.setHighLightColor(Color.parseColor("#59FFFFFF"));
            set2.setColor(Color.parseColor("#59FFFFFF"));

        }
        // Whether just created or reused from the chart, both sets go into a fresh BarData each
        // time.
        dataSets.add(set1);
        dataSets.add(set2);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);//设置字体大小
        int amount = timeLine.size();
        // barSpace shrinks as the number of groups grows: amount 7 gives 0.88 / 7 / 7 ≈ 0.018.
        // groupBars needs at least two sets, which this method always supplies.
        float barSpace = (float) (0.88 / amount / 7);
        float groupSpace = (float) (0.88 / amount / 7 * 6);
        // Bar width must be set before groupBars, which reads it to lay out each group.
        data.setBarWidth(0.2f); //设置柱子宽度
        // Group width is 2 × (0.2 + barSpace) plus the group space argument 1.0 − barSpace − 0.40,
        // which sums to 1.0 + barSpace. With amount 7, groups start at −0.5 and step by about
        // 1.018, so group i sits near x = i and drifts right by about 0.018 per group.
        data.groupBars(-0.5f, 1.0f - barSpace - 0.40f, barSpace);
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();

    }

    /**
     * Both progress styles receive -1, then adapter and layout manager are attached. The method
     * only forwards its arguments and keeps no reference to them.
     */
    public static void setting(XRecyclerView mRecyclerView, RecyclerView.Adapter mAdapter, RecyclerView.LayoutManager mLayoutManager) {
        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(-1);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }


    /**
     * Height/weight line chart built like setGrowChar, with a left-aligned legend and axis colors
     * set up front. Points keep a radius of 3, and the weight value formatter logs each value it
     * formats under the tag MLOG.
     */
    public static void setLineChar(LineChart lineChart, List<String> xAxisValues, List<Float> leftYValues, List<Float> rightYValues) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A minimum of 1 lines up with the i + 1 entry offset, so the first reading sits on the
        // left edge of the plot.
        xAxis.setAxisMinimum(1f);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setAxisMaximum(10f);//x轴的最大值
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10f);
        xAxis.setLabelCount(5);//设置x轴显示的个数
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        //图例设置
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        legend.setTextSize(12f);//图例字体大小
        legend.setTextColor(Color.WHITE);//图例字体颜色
        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setStartAtZero(true);//从原点开始
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setGranularity(1f);
        leftYAxis.setGridColor(Color.WHITE);
        leftYAxis.setAxisLineColor(Color.WHITE);
        leftYAxis.setAxisMaximum(5f);//y轴的最大值
        leftYAxis.setTextColor(Color.WHITE);
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);//关闭右侧Y轴
        rightYAxis.setAxisLineColor(Color.WHITE);
        //生成2条线

        List<Entry> values1 = new ArrayList<>();
        List<Entry> values2 = new ArrayList<>();
        // Zero entries are still plotted, but only non-zero ones release the placeholder maxima:
        // [0, 0] keeps 1–10 by 0–5, while [0, 8] makes both axes automatic.
        for (int i = 0; i < leftYValues.size(); i++) {
            if (leftYValues.get(i) != 0) {
                leftYAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            }
            values2.add(new Entry(i + 1, leftYValues.get(i)));
        }
        for (int i = 0; i < rightYValues.size(); i++) {
            if (rightYValues.get(i) != 0) {
                leftYAxis.resetAxisMaximum();
                xAxis.resetAxisMaximum();
            }
            values1.add(new Entry(i + 1, rightYValues.get(i)));

        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet1 = new LineDataSet(values1, "身高");
        LineDataSet lineDataSet2 = new LineDataSet(values2, "体重");
        lineDataSet1.setCircleColor(Color.WHITE);//坐标点颜色
        lineDataSet1.setColor(Color.WHITE);//线条颜色
        lineDataSet1.setValueTextColor(Color.WHITE);//数值文字颜色
        lineDataSet1.setCircleHoleRadius(0.5f);//坐标点中间空心半径
        lineDataSet1.setCircleRadius(3f);//坐标点半径大小
        // Height value labels are the float's string form passed through
        // TypeUtils.INSTANCE.saveTwo and shown as returned.
        lineDataSet1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "" + TypeUtils.INSTANCE.saveTwo("" + value + "");
            }
        });
        lineDataSet2.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The log runs every time the chart formats a weight value label, that is on every
                // draw that shows values, not once per call.
                Log.e("MLOG", value + "》》》》》》》》》》》》》》》");

                return "" + TypeUtils.INSTANCE.saveTwo("" + value + "");
            }
        });
        lineDataSet2.setColor(Color.parseColor("#66FFFFFF"));
        lineDataSet2.setCircleColor(Color.parseColor("#66FFFFFF"));//坐标点颜色
        lineDataSet2.setValueTextColor(Color.parseColor("#66FFFFFF"));//数值文字颜色
        lineDataSet2.setDrawCircleHole(false);
        lineDataSet2.setCircleRadius(3f);//坐标点半径大小
        for (int i = 0; i < leftYValues.size(); i++) {
            if (leftYValues.get(i) == 0) {
                lineDataSet2.setDrawValues(false);
                lineDataSet2.setDrawCircles(false);
            } else {
                lineDataSet2.setDrawValues(true);
                lineDataSet2.setDrawCircles(true);
            }
        }
        for (int i = 0; i < rightYValues.size(); i++) {
            if (rightYValues.get(i) == 0) {
                lineDataSet1.setDrawValues(false);
                lineDataSet1.setDrawCircles(false);
            } else {
                lineDataSet1.setDrawValues(true);
                lineDataSet1.setDrawCircles(true);
            }
        }
        // Height goes in before weight, which sets the legend order and draws the weight line on
        // top. An empty list leaves its set out entirely.
        if (values1.size() > 0) {
            dataSets.add(lineDataSet1);
        }
        if (values2.size() > 0) {
            dataSets.add(lineDataSet2);
        }

        LineData dataLine = new LineData(dataSets);
        lineChart.setData(dataLine);
        dataLine.notifyDataChanged();
        lineChart.setNoDataText("暂无数据");
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }


    /**
     * Bar chart with integer Y captions. "步数" or an empty mark selects a 0–8000 scale in steps of
     * 2000; any other mark, including null, gives 0–200 in steps of 50. The bars come from
     * setWalkChartData.
     */
    public static void setBarChart(BarChart lineChart, List<String> xAxisValues, List<Float> value1, String mark, float markTextSize, Integer color) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(markTextSize);
        xAxis.setLabelCount(xAxisValues.size());//设置x轴显示的个数
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);
        leftYAxis.setAxisLineColor(Color.WHITE);
        // TextUtils.equals is null-safe, so a null mark falls through to the 50/200 branch rather
        // than throwing.
        if (TextUtils.equals("步数", mark) || TextUtils.equals("", mark)) {
            leftYAxis.setGranularity((float) 2000.0);//y轴
            leftYAxis.setAxisMaxValue((float) 8000.0);//y轴最大值

        } else {
            leftYAxis.setGranularity((float) 50.0);//y轴
            leftYAxis.setAxisMaxValue((float) 200.0);//y轴最大值

        }
        // An anonymous IndexAxisValueFormatter subclass whose override ignores any label list and
        // truncates the tick toward zero: 2000.0 becomes "2000" and 49.9 becomes "49".
        leftYAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "" + (int) value;
            }
        });

        leftYAxis.setTextColor(Color.WHITE);
        //不显示右侧Y轴
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //图例

        setWalkChartData(lineChart, value1, mark, color);

        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(0f);//顶部额外偏移
        lineChart.setFitBars(true);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 设置 BarChart数据
     *
     * @param lineChart
     * @param timeLine
     * @param mark
     */
    public static void setWalkChartData(BarChart lineChart, List<Float> timeLine, String mark, Integer color) {
        // Builds a single bar set from timeLine at x = i, labelled with mark. It also sets the
        // offsets and bar fitting itself, so those are in place even when it is called directly.
        ArrayList<BarEntry> yValues = new ArrayList<>();//Y轴的数值
        int size = timeLine.size();
        for (int i = 0; i < size; i++) {
            yValues.add(new BarEntry(i, timeLine.get(i)));
        }
        BarDataSet set1;
        //用来装Bar柱数据
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        // 创建一个数据集,并给它一个类型
        set1 = new BarDataSet(yValues, mark);
        if (null == color) {
            set1.setColor(Color.WHITE);
        } else {
            set1.setColor(color);
        }
        //图例
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.WHITE);//图例字体颜色
        // An empty mark gives LegendForm.NONE, which together with the empty label leaves nothing
        // visible in the legend. A null mark gets a circle.
        if (TextUtils.equals("", mark)) {
            legend.setForm(Legend.LegendForm.NONE);//图例形状
        } else {
            legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        }
        legend.setTextSize(12f);//图例字体大小
        set1.setDrawValues(false);
        set1.setHighLightColor(Color.parseColor("#59FFFFFF"));
        set1.setColor(Color.parseColor("#59FFFFFF"));
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);//设置字体大小
        data.setBarWidth(0.2f); //设置柱子宽度
        lineChart.setExtraBottomOffset(10f);//底部额外偏移
        lineChart.setExtraTopOffset(0f);//顶部额外偏移
        lineChart.setFitBars(true);
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 设置 BarChart数据
     *
     * @param lineChart
     * @param timeLine
     * @param mark
     */
    public static void setBarChartData(BarChart lineChart, List<Float> timeLine, String mark, Integer color) {
        // Same single-set build as setWalkChartData, but with a left-aligned legend and without
        // touching offsets or bar fitting, which setSleepChart sets after calling it.
        ArrayList<BarEntry> yValues = new ArrayList<>();//Y轴的数值
        int size = timeLine.size();
        for (int i = 0; i < size; i++) {
            yValues.add(new BarEntry(i, timeLine.get(i)));
        }
        BarDataSet set1;
        //用来装Bar柱数据
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // 创建一个数据集,并给它一个类型
        set1 = new BarDataSet(yValues, mark);
        if (null == color) {
            set1.setColor(Color.WHITE);
        } else {
            set1.setColor(color);
        }
        //图例
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.WHITE);//图例字体颜色
        if (TextUtils.equals("", mark)) {
            legend.setForm(Legend.LegendForm.NONE);//图例形状
        } else {
            legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        }
        legend.setTextSize(12f);//图例字体大小
        set1.setDrawValues(false);
        set1.setHighLightColor(Color.parseColor("#59FFFFFF"));
        set1.setColor(Color.parseColor("#59FFFFFF"));
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);//设置字体大小
        data.setBarWidth(0.2f); //设置柱子宽度
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 设置 BarChart数据
     *
     * @param lineChart
     * @param timeLine
     * @param mark
     */
    public static void setMainWalkBarChartData(BarChart lineChart, List<Float> timeLine, String mark, Integer color) {
        // Same as setBarChartData except that the legend aligns right; setMainWalkChart calls it.
        ArrayList<BarEntry> yValues = new ArrayList<>();//Y轴的数值
        int size = timeLine.size();
        for (int i = 0; i < size; i++) {
            yValues.add(new BarEntry(i, timeLine.get(i)));
        }
        BarDataSet set1;
        //用来装Bar柱数据
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // 创建一个数据集,并给它一个类型
        set1 = new BarDataSet(yValues, mark);
        if (null == color) {
            set1.setColor(Color.WHITE);
        } else {
            set1.setColor(color);
        }
        //图例
        Legend legend = lineChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);//水平对其方式
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
        legend.setDrawInside(false);//图例是否绘制在图标的内侧
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setTextColor(Color.WHITE);//图例字体颜色
        if (TextUtils.equals("", mark)) {
            legend.setForm(Legend.LegendForm.NONE);//图例形状
        } else {
            legend.setForm(Legend.LegendForm.CIRCLE);//图例形状
        }
        legend.setTextSize(12f);//图例字体大小
        set1.setDrawValues(false);
        set1.setHighLightColor(Color.parseColor("#59FFFFFF"));
        set1.setColor(Color.parseColor("#59FFFFFF"));
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);//设置字体大小
        data.setBarWidth(0.2f); //设置柱子宽度
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();
    }

    /**
     * 用于显示睡眠曲线接口
     *
     * @param barChart
     * @param value1
     */
    public static void setNewSleepBarChart(BarChart barChart, List<String> xAxisValues, List<Float> value1, List<Float> value2, String mark, float markTextSize, Integer color) {
        // Variant of the grouped sleep bar chart that delegates to setNewSleepBarChartData. No X
        // text color is set, Y is fixed at 0–1 in 0.2 steps, and both sets get empty labels with
        // no legend marker.
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDoubleTapToZoomEnabled(false);//禁止双击放大
        barChart.setDrawBarShadow(false);
        IAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(xAxisValues);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);// vertical grid lines
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(xAxisFormatter);
        xAxis.setTextSize(markTextSize);
        xAxis.setLabelCount(xAxisValues.size());//设置x轴显示的个数
        xAxis.setAxisLineColor(Color.WHITE);
        // As in the other grouped charts, this count of 3 replaces the per-label count set just
        // above.
        xAxis.setLabelCount(3);
        YAxis leftYAxis = barChart.getAxisLeft();
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//y轴位置
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawGridLines(false);// horizontal grid lines
        leftYAxis.setDrawLabels(true);
        leftYAxis.setDrawAxisLine(true);
        for (int i = 0; i < value1.size(); i++) {
            if (value1.get(i) == 0) {
            }
        }
        leftYAxis.setGranularity((float) 0.2);//y轴
        leftYAxis.setAxisMaxValue((float) 1);//y轴最大值
        leftYAxis.setAxisLineColor(Color.WHITE);

        //不显示右侧Y轴
        YAxis rightYAxis = barChart.getAxisRight();
        rightYAxis.setEnabled(false);
        //图例

        setNewSleepBarChartData(barChart, value1, value2, mark, color);

        barChart.setExtraBottomOffset(10f);//底部额外偏移
        barChart.setExtraTopOffset(0f);//顶部额外偏移
        barChart.setFitBars(true);
        barChart.notifyDataSetChanged();//刷新
          barChart.postInvalidate();
    }

    /**
     * 设置 BarChart数据
     *
     * @param lineChart
     * @param timeLine
     * @param value
     */
    public static void setNewSleepBarChartData(BarChart lineChart, List<Float> timeLine, List<Float> value, String mark, Integer color) {
        // Same two-set grouping as setSleepBarChartData, without logging. Both labels are empty,
        // the legend is left-aligned with no marker, and the two sets use two colors parsed from
        // hex strings.
        ArrayList<BarEntry> yValues = new ArrayList<>();//Y轴的数值
        ArrayList<BarEntry> yValues2 = new ArrayList<>();//Y轴的数值
        int size = timeLine.size();
        for (int i = 0; i < size; i++) {
            yValues.add(new BarEntry(i, timeLine.get(i)));
        }
        int size1 = value.size();
        for (int i = 0; i < size1; i++) {
            yValues2.add(new BarEntry(i, value.get(i)));
        }
        BarDataSet set1, set2;
        //用来装Bar柱数据
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // The chart must already hold two BarDataSets; their values are replaced and their colors
        // kept. Data left by setSleepBarChartData qualifies, so the colors shown depend on which
        // method built the chart first.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) lineChart.getData().getDataSetByIndex(0);
            set2 = (BarDataSet) lineChart.getData().getDataSetByIndex(1);
            set1.setValues(yValues);
            set2.setValues(yValues2);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // 创建一个数据集,并给它一个类型
            set1 = new BarDataSet(yValues, "");
            set2 = new BarDataSet(yValues2, "");
            //图例
            Legend legend = lineChart.getLegend();
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//水平对其方式
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直对其方式
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例说明显示方式
            legend.setDrawInside(false);//图例是否绘制在图标的内侧
            legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
            legend.setTextColor(Color.WHITE);//图例字体颜色
            legend.setForm(Legend.LegendForm.NONE);//图例形状
            legend.setTextSize(12f);//图例字体大小
            set1.setDrawValues(false);
            set1.setHighLightColor(Color.parseColor("#f64d8f"));
            set1.setColor(Color.parseColor("#f64d8f"));

            set2.setDrawValues(false);
            set2.setHighLightColor(Color.parseColor("#59f64d8f"));
            set2.setColor(Color.parseColor("#59f64d8f"));

        }
        dataSets.add(set1);
        dataSets.add(set2);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);//设置字体大小
        int amount = timeLine.size();
        // Spacing follows the same arithmetic as setSleepBarChartData: amount 14 gives barSpace
        // 0.88 / 14 / 7 ≈ 0.009 and a group width of about 1.009.
        float barSpace = (float) (0.88 / amount / 7);
        float groupSpace = (float) (0.88 / amount / 7 * 6);
        data.setBarWidth(0.2f); //设置柱子宽度
        // Groups start at −0.5. With amount 14, the first pair of 0.2-wide bars covers roughly
        // −0.2 to 0.21, straddling x = 0 where the first X caption sits.
        data.groupBars(-0.5f, 1.0f - barSpace - 0.40f, barSpace);
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();//刷新
          lineChart.postInvalidate();

    }

}
