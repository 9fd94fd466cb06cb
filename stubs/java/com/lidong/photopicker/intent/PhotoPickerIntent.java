package com.lidong.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.lidong.photopicker.PhotoPickerActivity;
import com.lidong.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Stand-in for the photo picker library's album intent: opens the album screen
 * (PhotoPickerActivity), which returns the picked pictures' paths in the extra "select_result".
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_MULTI, model == SelectModel.MULTI);
    }

    public void setMaxTotal(int total) {
        putExtra(PhotoPickerActivity.EXTRA_MAX, total);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT, paths);
    }
}
