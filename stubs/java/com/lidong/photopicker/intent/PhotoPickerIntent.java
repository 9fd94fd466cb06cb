package com.lidong.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.lidong.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Stand-in for the photo picker library's album intent. The library's own album screen is not
 * here, so it asks the system to pick an image (ACTION_GET_CONTENT); the picked paths come back in
 * the extra "select_result", as the library's screen returns them.
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(Intent.ACTION_GET_CONTENT);
        setType("image/*");
    }

    public void setSelectModel(SelectModel model) {
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model == SelectModel.MULTI);
    }

    public void setShowCarema(boolean show) {
    }

    public void setMaxTotal(int total) {
        putExtra("max_select_count", total);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra("default_list", paths);
    }
}
