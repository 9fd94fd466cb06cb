package cn.valnovia.mamhao.smartdevice.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import cn.valnovia.mamhao.smartdevice.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The fetal-heart screen's beating-heart picture (animated while listening, still otherwise) and
 * snapshots of views as bitmaps.
 */
public class GifManager {

    /**
     * Shows the animated heart R.drawable.baby_voice_gif (Glide plays it when the resource is a
     * GIF).
     */
    public static void setGif(Activity activity, ImageView imageView) {
        Glide.with(activity).load(R.drawable.baby_voice_gif)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Stops the animation and shows the still heart R.drawable.baby_voice_stop.
     */
    public static void setStopImg(Activity activity, ImageView imageView) {
        Glide.clear(imageView);
        imageView.setImageResource(R.drawable.baby_voice_stop);
    }

    /**
     * Draws the view as it is laid out now into a new bitmap of its size; the background stays
     * transparent where the view draws none.
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A copy of the bitmap laid over a solid background colour.
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(), orginBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(orginBitmap, 0, 0, null);
        return bitmap;
    }
}
