/*
 * Builds small thumbnails of a video's first key frame, either as a Bitmap or as PNG bytes. Every
 * frame is scaled to exactly 200 by 150 pixels through resizeImage. Both thumbnail methods release
 * the retriever in finally and return null when any step fails.
 */
package com.project.mmhretail.chat.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class ImageUtils {
    public static Bitmap getThumbnailBitmap(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            // The header-map overload of setDataSource also accepts network URLs. An empty map
            // sends no extra headers.
            retriever.setDataSource(videoPath, new HashMap());
            // OPTION_NEXT_SYNC picks the first sync frame at or after time 0.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
            Bitmap resizeBitmap = resizeImage(bitmap, 200, 150);
            return resizeBitmap;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release() declares IOException on current Android versions.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] getThumbnailBitmapByte(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(videoPath, new HashMap());
            Bitmap frame = retriever.getFrameAtTime(0,MediaMetadataRetriever.OPTION_NEXT_SYNC);
            bitmap = resizeImage(frame, 200, 150);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release() declares IOException on current Android versions.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] iconByte = baos.toByteArray();
        return iconByte;
    }
    /**
     * Scales each axis separately to reach exactly w by h, so the aspect ratio is not kept. Taking
     * 640x480 to 200x150 uses 0.3125 on both axes, while 1920x1080 uses about 0.104 and 0.139 and
     * stretches the image.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        float scaleWidth = 0;
        float scaleHeight = 0;
        scaleWidth = ((float) newWidth) / width;
        scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = null;
        // The true flag filters while scaling, which gives smoother results than nearest-neighbour
        // sampling.
        resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }
}
