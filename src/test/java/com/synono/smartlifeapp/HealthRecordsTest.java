/*
 * Checks the health records screen against records posted straight to the health back end.
 * family() adds a baby, reads the family back, stores it in preferences under familyJson and keeps
 * the mother's and the baby's ids for upload(). upload() posts one record of a kind for a member
 * at a given time. line() and data() read the screen's charts back, by row position and line
 * label. The left and right arrows change the month shown, and the tabs switch between the mother
 * and the baby.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.synono.smartlifeapp.myself.health.HealthActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 17: each family member's health records, a chart per kind, month by month. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordsTest extends AppJobsTestBase {
    /**
     * Base of the health service's endpoints; upload() appends the kind's name to it.
     */
    private static final String HEALTH = "http://api.health.example/healthService/";

    /**
     * The family ids of the mother and the baby, set by family() before any upload uses them.
     */
    private String mom;
    private String baby;

    /** The family as login keeps it: the account's mother and a baby added on the back end. */
    private void family() throws Exception {
        String accountId = user.get("accountId").getAsString();
        // Added before getSelfInfo is read, so the list that comes back has the baby at index 1,
        // after the mother.
        post("http://api.example/appService/addBaby", "accountId", accountId, "babyName", "小米", "sex", "1", "birth", "2026-01-15", "age", "3");
        JsonArray family = post("http://api.example/appService/getSelfInfo", "accountId", accountId)
                .getAsJsonObject("data").getAsJsonArray("familyList");
        // The mother's id comes from mom(); the baby's id comes from index 1 of the list just
        // read.
        mom = mom().get("id").getAsString();
        baby = family.get(1).getAsJsonObject().get("id").getAsString();
        // Stored under familyJson, where the javadoc says login keeps the family, for the screen
        // to read.
        SharedPreferencesUtils.setParam("familyJson", family.toString());
    }

    private void upload(String kind, String member, Calendar when, String... fields) throws Exception {
        // The form is flat key and value pairs: the account, the member's id and the record time
        // in the server's "yyyy-MM-dd HH:mm:ss" format.
        List<String> form = new ArrayList<>(List.of("accountId", user.get("accountId").getAsString(), "baseUserFamilyId", member,
                "recordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(when.getTime())));
        // The kind's own key and value pairs follow the common ones.
        form.addAll(List.of(fields));
        post(HEALTH + kind, form.toArray(new String[0]));
    }

    /** The values of one line of a row's chart, or null when the chart has no such line. */
    private static List<Float> line(RecyclerView list, int position, String label) {
        // rowAt lays out the list first, so a row exists at the given position.
        LineChart chart = rowAt(list, position).findViewById(R.id.item_line_chart);
        LineData data = chart.getData();
        // A chart with no data yet counts as having no lines, so the method returns null rather
        // than throwing.
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            // The label is read through DataSet, the type the chart's sets are cast to.
            if (label.equals(((DataSet<?>) set).getLabel())) {
                List<Float> values = new ArrayList<>();
                // Only the y values are kept, one per entry in order; a month holding one record
                // gives a list of one value.
                for (int j = 0; j < set.getEntryCount(); j++) values.add(set.getEntryForIndex(j).getY());
                return values;
            }
        }
        return null;
    }

    private static String title(RecyclerView list, int position) {
        return text(rowAt(list, position), R.id.item_title);
    }

    @Test
    public void theMothersAndTheBabysRecordsOfAMonthAreCharted() throws Exception {
        family();
        Calendar now = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Two temperatures in different months: only the current one should be charted until the
        // month is changed.
        upload("uploadTemperature", mom, now, "temperature", "36.8");
        upload("uploadTemperature", mom, lastMonth, "temperature", "37.5");
        // One blood pressure record with three values, each drawn as its own line in the same row.
        upload("uploadBloodPressure", mom, now, "shirk", "118", "diastole", "76", "pulse", "70");
        upload("uploadWalkData", mom, now, "walkSteps", "6500");
        upload("uploadFhb", mom, now, "testTesult", "140", "dataUrl", "");
        upload("uploadGrowUpData", baby, now, "weight", "5.2", "height", "60");

        HealthActivity health = open(HealthActivity.class, new Intent());
        RecyclerView list = health.findViewById(R.id.recyclerview);
        TextView month = health.findViewById(R.id.item_time);
        // Pattern M has no leading zero, so in the third month of year Y the label reads Y年3月.
        assertEquals(new SimpleDateFormat("yyyy年M月", Locale.US).format(now.getTime()), month.getText().toString());
        // The mother has six rows; row 1 is the temperature chart, holding only this month's 36.8.
        waitFor("the mother's temperatures", () -> list.getAdapter().getItemCount() == 6
                && List.of(36.8f).equals(line(list, 1, "额温")));
        assertEquals("额温", title(list, 1));
        // Row 0 charts the fetal heart rate posted under testTesult as 140.
        waitFor("the fetal heart rate", () -> List.of(140f).equals(line(list, 0, "心率")));
        assertEquals("血压", title(list, 2));
        waitFor("the mother's blood pressure", () -> List.of(118f).equals(line(list, 2, "伸缩压")));
        assertEquals(List.of(76f), line(list, 2, "舒张压"));
        assertEquals(List.of(70f), line(list, 2, "心率"));
        // The steps are a bar chart in row 4, checked once its single bar is there.
        waitFor("the mother's steps", () -> {
            BarChart steps = rowAt(list, 4).findViewById(R.id.item_bar_chart);
            return steps.getData() != null && steps.getData().getDataSetByIndex(0).getEntryCount() == 1;
        });
        BarChart steps = rowAt(list, 4).findViewById(R.id.item_bar_chart);
        assertEquals(6500f, steps.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals("the step axis reaches 8000", 8000f, steps.getAxisLeft().getAxisMaximum(), 0);

        // The month before.
        health.findViewById(R.id.item_left).performClick();
        idle(500);
        // Last month holds only the 37.5 temperature, so the blood pressure row has no points at
        // all.
        waitFor("last month's temperature", () -> List.of(37.5f).equals(line(list, 1, "额温")));
        waitFor("no blood pressure last month", () -> data(list, 2) == 0);
        assertEquals(new SimpleDateFormat("yyyy年M月", Locale.US).format(lastMonth.getTime()), month.getText().toString());
        // A second passes before the next arrow tap.
        idle(1000);
        health.findViewById(R.id.item_right).performClick();
        idle(500);
        // Back in the current month, its temperature is shown again.
        waitFor("this month again", () -> List.of(36.8f).equals(line(list, 1, "额温")));

        // The baby's tab: temperature and growth only.
        TabLayout tabs = health.findViewById(R.id.health_tab);
        // One tab for the mother and one for the baby.
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // The baby's tab has two rows; row 1 is growth, with weight 5.2 and height 60 taken from
        // the one growth record.
        waitFor("the baby's growth", () -> list.getAdapter().getItemCount() == 2 && List.of(5.2f).equals(line(list, 1, "体重")));
        assertEquals("成长", title(list, 1));
        assertEquals(List.of(60f), line(list, 1, "身高"));
        // No temperature was uploaded for the baby, so row 0 has no line with that label.
        waitFor("the baby's temperatures, none", () -> line(list, 0, "额温") == null);
    }

    /** The number of points of a row's chart, over all its lines. */
    private static int data(RecyclerView list, int position) {
        LineChart chart = rowAt(list, position).findViewById(R.id.item_line_chart);
        // Sums the entries of every line, so 0 means the row's chart has no data or only empty
        // lines.
        int n = 0;
        for (int i = 0; chart.getData() != null && i < chart.getData().getDataSetCount(); i++) {
            n += chart.getData().getDataSetByIndex(i).getEntryCount();
        }
        return n;
    }

    @Test
    public void theCurrentMonthIsTheLastAndTheYearTurnsInJanuary() throws Exception {
        family();
        HealthActivity health = open(HealthActivity.class, new Intent());
        TextView month = health.findViewById(R.id.item_time);
        String now = month.getText().toString();
        health.findViewById(R.id.item_right).performClick();
        // The right arrow in the current month shows a refusal toast and leaves the label
        // unchanged.
        waitFor("the refusal", () -> "当前时间无法切换".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(now, month.getText().toString());

        // Calendar.MONTH counts from 0, so in month m this gives m left taps, which reach the
        // previous December: in March, three taps go to February, January and then December of the
        // year before.
        int months = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < months; i++) {
            idle(1000);
            health.findViewById(R.id.item_left).performClick();
        }
        assertEquals((year - 1) + "年12月", month.getText().toString());
        idle(1000);
        // One tap right from that December moves to January of the current year.
        health.findViewById(R.id.item_right).performClick();
        assertEquals(year + "年1月", month.getText().toString());
    }
}
