/*
 * Static factories that build OptionsPickerView wheel pickers with one shared cancel and submit
 * color and fill them with option lists. Depending on the method, the confirmed choice is written
 * into a TextView as text or handed to a caller's listener. The category picker also records the
 * matching id in a static field that getCategoryId reads back. None of the methods calls show, so
 * the caller displays the returned picker.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.R;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 选择管理工具类
 */

public class PickerViewManager {

    /**
     * Shared by every category picker; holds the id of the last confirmed choice and stays null
     * until the first one.
     */
    private static String categoryId;

    /**
     * 商品分类选择
     *
     * @param list
     * @param context
     * @param itemTextView
     */
    public static OptionsPickerView createCategoryPicker(final List list, final List list2, Context context, final TextView itemTextView) {
        //条件选择器
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                itemTextView.setText(String.valueOf(list.get(options1)));
                // list2 runs parallel to list, so the same index gives the id for the shown label:
                // with list [A, B] and list2 [10, 20], choosing index 1 shows "B" and sets
                // categoryId to "20".
                categoryId = String.valueOf(list2.get(options1));
            }
        }).setCancelColor(context.getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(context.getResources().getColor(R.color.applyTextColor))
                .build();

        // A single wheel is filled, so only options1 carries a meaningful index.
        mOptionsPickerView.setPicker(list);

        return mOptionsPickerView;
    }

    public static String getCategoryId() {
        return categoryId;
    }

    /**
     * Same as the category picker but stores no id; only the TextView changes.
     */
    public static OptionsPickerView createOnePicker(final List list, Context context, final TextView itemTextView) {
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                itemTextView.setText(String.valueOf(list.get(options1)));

            }
        }).setCancelColor(context.getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(context.getResources().getColor(R.color.applyTextColor))
                .build();

        mOptionsPickerView.setPicker(list);

        return mOptionsPickerView;
    }

    /**
     * Leaves the caller's listener to interpret the indices, so it sees the raw options1 position.
     */
    public static OptionsPickerView createOnePickerListtenter(final List list, Context context, OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(context, listener)
                .setCancelColor(context.getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(context.getResources().getColor(R.color.applyTextColor))
                .build();
        mOptionsPickerView.setPicker(list);

        return mOptionsPickerView;
    }


    /**
     * twoList is indexed by the first choice and threeList by the first and then the second
     * choice. With oneList [X], twoList [[Y]] and threeList [[[Z]]], picking 0, 0, 0 shows
     * "X-Y-Z".
     */
    public static OptionsPickerView createThreePicker(final List<String> oneList, final List<List<String>> twoList, final List<List<List<String>>> threeList, Context context, final TextView itemTextView) {
        //条件选择器
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = oneList.get(options1)
                        + "-" + twoList.get(options1).get(option2)
                        + "-" + threeList.get(options1).get(option2).get(options3);
                itemTextView.setText(tx);
            }
        }).setCancelColor(context.getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(context.getResources().getColor(R.color.applyTextColor))
                .build();

        mOptionsPickerView.setPicker(oneList, twoList, threeList);

        return mOptionsPickerView;
    }

    /**
     * A two-wheel picker whose first two wheels are labelled with the hour and minute characters;
     * the third label is empty and the listener gets the indices.
     */
    public static OptionsPickerView createTwoPicker(final ArrayList<String> oneList, final ArrayList<ArrayList<String>> twoList, Context context, OptionsPickerView.OnOptionsSelectListener listtener) {

        //条件选择器
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(context, listtener)
                .setCancelColor(context.getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(context.getResources().getColor(R.color.applyTextColor))
                .setLabels("时", "分", "")
                .build();
        mOptionsPickerView.setPicker(oneList, twoList);

        return mOptionsPickerView;
    }

}
