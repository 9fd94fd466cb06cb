package com.lidong.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the photo picker library's album screen: shows the phone's pictures (the DCIM and
 * Pictures folders, newest first), lets the user tick up to the given number (one tap returns at
 * once in single mode) and returns their file paths in the extra "select_result".
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MULTI = "select_count_mode";
    public static final String EXTRA_MAX = "max_select_count";
    public static final String EXTRA_DEFAULT = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    private final List<File> pictures = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean multi;
    private int max;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multi = getIntent().getBooleanExtra(EXTRA_MULTI, false);
        max = getIntent().getIntExtra(EXTRA_MAX, 9);
        List<String> given = getIntent().getStringArrayListExtra(EXTRA_DEFAULT);
        if (given != null) selected.addAll(given);
        // Pictures are found only by walking the public DCIM and Pictures folders on disk and
        // matching file extensions, so pictures stored anywhere else never appear in the grid.
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            collect(Environment.getExternalStoragePublicDirectory(folder));
        }
        pictures.sort(Comparator.comparingLong(File::lastModified).reversed());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(selected));
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new Pictures());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = pictures.get(position).getAbsolutePath();
            if (!multi) {
                ArrayList<String> one = new ArrayList<>();
                one.add(path);
                finishWith(one);
            } else {
                if (!selected.remove(path) && selected.size() < max) selected.add(path);
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
                showCount();
            }
        });
        root.addView(grid);
        setContentView(root);
        showCount();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) collect(file);
            else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) pictures.add(file);
        }
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + max + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    private class Pictures extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = convertView == null ? new ImageView(PhotoPickerActivity.this) : (ImageView) convertView;
            int size = parent.getWidth() / 3;
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            cell.setImageBitmap(BitmapFactory.decodeFile(pictures.get(position).getAbsolutePath(), options));
            boolean ticked = selected.contains(pictures.get(position).getAbsolutePath());
            cell.setPadding(ticked ? 8 : 0, ticked ? 8 : 0, ticked ? 8 : 0, ticked ? 8 : 0);
            cell.setBackgroundColor(ticked ? Color.rgb(0xFF, 0x80, 0x00) : Color.TRANSPARENT);
            return cell;
        }
    }
}
