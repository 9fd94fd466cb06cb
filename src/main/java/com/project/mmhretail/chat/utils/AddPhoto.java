/*
 * Shows a bottom popup offering camera, album or cancel, and launches the matching activity for
 * result from either a fragment or an activity. It also has helpers for image paths, EXIF
 * rotation, grid sizing and cropping. Each showPopupWindow overload builds the popup and wires its
 * buttons through the matching setPopupMenuItem. Those buttons call takePicture or openAlbum and
 * then dismiss the popup. Results return with request code 1 for the camera, 2 for the album
 * picker and 4 for the crop, so the caller's onActivityResult must switch on those values.
 */
package com.project.mmhretail.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidong.photopicker.ImageCaptureManager;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.base.BaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddPhoto {
    /**
     * Created lazily by the first takePicture call, using the activity passed at that time. Every
     * later call in either variant reuses this same instance.
     */
    public static ImageCaptureManager captureManager;
    /**
     * Request code for the multi-select album picker, used by both openAlbum overloads.
     */
    private static final int REQUEST_CAMERA_CODE = 2;
    public static Uri photoUri;
    /**
     * Request code for the camera capture intent started by both takePicture overloads.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Request code for the crop intent started by cropRawPhoto.
     */
    private static final int CODE_RESULT_REQUEST = 4;
    /**
     * Resolves a content Uri to a file path by querying its MediaStore DATA column. Any failure,
     * such as no cursor, no such column or no row, falls back to the Uri's own path component.
     */
    public static String getRealPathFromURI(Uri paramUri, List<String> selectPath, AppCompatActivity activity) {
        String path = "";
        try {
            String[] arrayOfString = new String[1];
            arrayOfString[0] = MediaStore.Images.Media.DATA;
            // managedQuery ties the cursor to the activity's lifecycle, so the cursor is not
            // closed here.
            Cursor cursor = activity.managedQuery(paramUri, arrayOfString, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // If the cursor has no rows, moveToFirst returns false and getString throws, which
            // sends control to the fallback.
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } catch (Exception localException) {
            path = paramUri.getPath();
        }
        return path;
    }

    /**
     * Returns the clockwise rotation in degrees needed to show the image upright, taken from its
     * EXIF orientation tag. A file that throws IOException while being read also gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            // The tag defaults to 1, meaning normal orientation, when it is absent.
            int orientation = new ExifInterface(path).getAttributeInt("Orientation", 1);

            // EXIF values 3, 6 and 8 are the pure rotations. Every other value, including the
            // mirrored ones, leaves the degree at 0.
            switch (orientation) {
                case 3:
                    degree = 180;
                    break;
                case 6:
                    degree = 90;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Fragment variant: anchors the popup to the given view and starts the chosen picker from the
     * fragment, so the result goes to that fragment's onActivityResult. photoNum caps how many
     * album images may be selected in total.
     */
    public static void showPopupWindow(View view, final List selectPath, final AppCompatActivity activity, final BaseFragment fragment,int photoNum) {
        int width = ViewGroup.LayoutParams.FILL_PARENT;
        int height = ViewGroup.LayoutParams.FILL_PARENT;
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.photo_popwindow_layout, null);
        // Passing true makes the full-screen popup focusable, so it takes input from the window
        // beneath while it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        setPopupMenuItem(contentView, selectPath, activity, fragment, popupWindow,photoNum);

        popupWindow.setTouchable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the top edge of popup_window_layout dismisses the popup.
                // Touches below it leave the popup open. All touches are consumed by returning true.
                int height = contentView.findViewById(R.id.popup_window_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);

        // BOTTOM gravity with zero offsets places the popup at the bottom of the anchor's window.
        // The anchor view only supplies the window token.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Wires the three menu buttons. Camera and album each act and then dismiss the popup, while
     * cancel only dismisses it.
     */
    private static void setPopupMenuItem(View view, final List selectPath, final AppCompatActivity activity, final BaseFragment fragment, final PopupWindow popupWindow,final int photoNum) {
        Button cameraBut = (Button) view.findViewById(R.id.send_buy_take_photo);
        Button openAblum = (Button) view.findViewById(R.id.send_buy_open_ablum);
        Button deleteBut = (Button) view.findViewById(R.id.send_buy_cancel);
        cameraBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(activity, fragment);
                popupWindow.dismiss();
            }
        });
        openAblum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum(activity, fragment, selectPath,photoNum);
                popupWindow.dismiss();
            }
        });
        deleteBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the photo picker in multi-select mode, carrying the current selection over. selectPath
     * must really be an ArrayList of path strings, or the cast throws ClassCastException. The
     * fragment receives the result under request code 2.
     */
    public static void openAlbum(AppCompatActivity activity, BaseFragment fragment, List selectPath,int photoNum) {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setMaxTotal(photoNum);
        intent.setSelectedPaths((ArrayList<String>) selectPath);
        fragment.startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * Starts the capture intent built by the shared capture manager. If building it throws
     * IOException, a no-camera toast is shown and nothing is started.
     */
    public static void takePicture(FragmentActivity activity, BaseFragment fragment){
        try {
            if(captureManager==null){
                captureManager = new ImageCaptureManager(activity);
            }
            Intent intent = captureManager.dispatchTakePictureIntent(activity);
            fragment.startActivityForResult(intent, TAKE_PICTURE);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void showPopupWindow(int viewId,final List selectPath,final AppCompatActivity activity,final int photoNum) {
        // This is the activity variant. The popup is anchored to the activity's decor view, and
        // results go to the activity.
        View view = LayoutInflater.from(activity).inflate(viewId, null);
        int width = ViewGroup.LayoutParams.FILL_PARENT;
        int height = ViewGroup.LayoutParams.FILL_PARENT;
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.photo_popwindow_layout, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        // Uses the activity overload of setPopupMenuItem, so no fragment is involved anywhere on
        // this path.
        setPopupMenuItem(contentView, selectPath, activity,popupWindow,photoNum);

        popupWindow.setTouchable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.popup_window_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);

        // The decor view serves only as the window token for the activity's window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same wiring as the fragment version, but the camera and album buttons call the activity
     * overloads.
     */
    private static void setPopupMenuItem(View view, final List selectPath, final AppCompatActivity activity,final PopupWindow popupWindow,final int photoNum) {
        Button cameraBut = (Button) view.findViewById(R.id.send_buy_take_photo);
        Button openAblum = (Button) view.findViewById(R.id.send_buy_open_ablum);
        Button deleteBut = (Button) view.findViewById(R.id.send_buy_cancel);
        cameraBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(activity);
                popupWindow.dismiss();
            }
        });
        openAblum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum(activity, selectPath,photoNum);
                popupWindow.dismiss();
            }
        });
        deleteBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same as the fragment overload, but the activity itself receives the result under request
     * code 2. The same ArrayList precondition on selectPath applies.
     */
    public static void openAlbum(AppCompatActivity activity, List selectPath,int photoNum) {
        PhotoPickerIntent intent = new PhotoPickerIntent(activity);
        intent.setSelectModel(SelectModel.MULTI);
        intent.setMaxTotal(photoNum);
        intent.setSelectedPaths((ArrayList<String>) selectPath);
        activity.startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * Activity counterpart of takePicture. The result reaches the activity under request code 1,
     * and the static capture manager is shared with the fragment variant.
     */
    public static void takePicture(FragmentActivity activity){
        try {
            if(captureManager==null){
                captureManager = new ImageCaptureManager(activity);
            }
            Intent intent = captureManager.dispatchTakePictureIntent(activity);
            activity.startActivityForResult(intent, TAKE_PICTURE);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Width in pixels of one grid cell, chosen so the cells plus the gaps between them fill the
     * screen width. For example, 1080 px with 4 columns and a 10 px space gives (1080 - 3 * 10) /
     * 4 = 262, and integer division drops any remainder.
     */
    public static int getItemImageWidth(Context context) {
        int numColnums = getNumColnums(context);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int space = context.getResources().getDimensionPixelOffset(R.dimen.space_size);
        return (screenWidth - (numColnums - 1) * space) / numColnums;
    }

    /**
     * Column count from the screen width in whole inches, found by dividing pixels by dots per
     * inch, with a minimum of 4. A 1080 px screen at 480 dpi gives 2, which is raised to 4.
     */
    public static int getNumColnums(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int colnums = widthPixels / densityDpi;
        return colnums < 4 ? 4 : colnums;
    }

    /**
     * Starts the system crop action on the image at uri, asking for a square 1:1 crop scaled to
     * 100 by 100 pixels. The result arrives under request code 4.
     */
    public static void cropRawPhoto(BaseActivity activity,Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        // Asks the crop activity to return the cropped bitmap inside the result intent rather than
        // writing it to a file.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, CODE_RESULT_REQUEST);
    }
}
