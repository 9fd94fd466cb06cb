/*
 * Builds option pickers from the com.bigkoo pickerview library that write the chosen item's text
 * into a given TextView, with cancel and submit buttons tinted with applyTextColor.
 * createCategoryPicker also stores the id found at the same index of a second list in a static
 * field, which getCategoryId reads back after a selection. createOnePicker shows a single column,
 * and createThreePicker shows three linked columns whose choices are joined with dashes.
 */
package com.synono.smartlifeapp.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.synono.smartlifeapp.R;

import java.util.List;

/**
 * PickerViewManager,PickerView管理类
 */
public class PickerViewManager {
    /**
     * Written only by the select callback of a category picker and shared by every such picker. It
     * is null until the first selection and is overwritten by each later one.
     */
    private static String categoryId;
    public static OptionsPickerView createCategoryPicker(final List list, final List list2, Context context, final TextView itemTextView){
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // list and list2 are read as parallel lists: the label and the id both come from
                // index options1, so list2 must be at least as long as list.
                itemTextView.setText(String.valueOf(list.get(options1)));
                categoryId = String.valueOf(list2.get(options1));
            }
        })
                .setCancelColor(context.getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(context.getResources().getColor(R.color.applyTextColor)).build();
        // Only the first column gets data, so options2 and options3 in the callback carry nothing
        // that is used.
        mOptionsPickerView.setPicker(list);
        return mOptionsPickerView;
    }
    /**
     * Returns whatever the most recent category selection stored, or null if no selection has
     * happened yet.
     */
    public static String getCategoryId(){
        return  categoryId;
    }
    /**
     * Same as createCategoryPicker but without the id list, so it only updates the TextView.
     */
    public static OptionsPickerView createOnePicker(final List list, Context context, final TextView itemTextView){
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                itemTextView.setText(String.valueOf(list.get(options1)));
            }
        })
                .setCancelColor(context.getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(context.getResources().getColor(R.color.applyTextColor)).build();
        mOptionsPickerView.setPicker(list);
        return mOptionsPickerView;
    }
    public static OptionsPickerView createThreePicker(final List<String> oneList, final List<List<String>> twoList, final List<List<List<String>>> threeList, Context context, final TextView itemTextView){
        OptionsPickerView mOptionsPickerView = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // twoList.get(options1) holds the second column for the chosen first item, and
                // threeList.get(options1).get(options2) holds the third column. For example,
                // indexes 0, 1, 2 give oneList[0]-twoList[0][1]-threeList[0][1][2].
                String mPickerViewResult = oneList.get(options1)+"-"+twoList.get(options1).get(options2)+"-"+threeList.get(options1).get(options2).get(options3) ;
                itemTextView.setText(mPickerViewResult);
            }
        })
                .setCancelColor(context.getResources().getColor(R.color.applyTextColor))
                .setSubmitColor(context.getResources().getColor(R.color.applyTextColor)).build();
        // The three lists must be nested to match this indexing, or the get calls in the callback
        // go out of range.
        mOptionsPickerView.setPicker(oneList, twoList, threeList);
        return mOptionsPickerView;
    }
}
