package com.synono.smartlifeapp.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Downloads an image through Glide's cache and copies it to the advert file
 * (GlideCacheUtils.getAdvicePath()), which the splash screen shows when it is offline.
 * execute(url); the result is the copied file, or null when the download failed.
 */
public class ImageCacheAsyncTask extends AsyncTask<String, Void, File> {
    private final Context context;

    public ImageCacheAsyncTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected File doInBackground(String... params) {
        try {
            File cached = Glide.with(context).load(params[0])
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            File advert = new File(GlideCacheUtils.getAdvicePath());
            GlideCacheUtils.copy(cached, advert);
            return advert;
        } catch (Exception e) {
            Log.e("MLOG", "advert image not cached: " + e.getMessage());
            return null;
        }
    }
}
