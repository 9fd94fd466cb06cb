/*
 * Runs in three steps around one file: onCreate picks a fresh file under the app's external Movies
 * folder and hands it to the camera's capture intent, onSaveInstanceState keeps its path while the
 * camera is in front, and onActivityResult writes a JPEG thumbnail beside it and returns both
 * paths. Any other outcome finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.project.mmhretail.chat.common.view.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.project.mmhretail.chat.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a chat video with the system camera and answers its caller with the file ("video") and
 * a thumbnail of its first frame ("imgPath", empty when none can be made), as NurseActivity and
 * LeaveChatActivity take them (request 100).
 */
public class VideoRecordActivity extends Activity {

    private static final int REQUEST_RECORD = 1;
    private File video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the camera ran: restore the path and return, so no second recording
        // starts.
        if (savedInstanceState != null && savedInstanceState.getString("video") != null) {
            video = new File(savedInstanceState.getString("video"));
            return;
        }
        // The millisecond stamp keeps each recording's name distinct, e.g. "VID_<millis>.mp4".
        video = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4");
        video.getParentFile().mkdirs();
        // The camera writes into the file through the app's FileProvider.
        Intent record = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The authority must match the manifest's FileProvider, and the file must lie under its
        // configured paths, or getUriForFile throws IllegalArgumentException.
        record.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", video));
        record.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(record, REQUEST_RECORD);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video", video.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one request is started here, so requestCode is not checked.
        if (resultCode == RESULT_OK) {
            String imgPath = "";
            Bitmap thumbnail = ImageUtils.getThumbnailBitmap(video.getPath());
            if (thumbnail != null) {
                // The thumbnail sits beside the video, e.g. "VID_<millis>.mp4.jpg".
                File image = new File(video.getPath() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(image)) {
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    imgPath = image.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // imgPath stays empty when no frame could be read or the JPEG write failed.
            setResult(RESULT_OK, new Intent().putExtra("video", video.getPath()).putExtra("imgPath", imgPath));
        }
        finish();
    }
}
