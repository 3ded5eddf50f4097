package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Stand-in for the RongCloud IM kit's PictureSelectorActivity: the device's pictures
 * (MediaStore) in a grid; tap to pick up to nine, "发送" returns RESULT_OK with the picked
 * content URIs as a Uri list under EXTRA_RESULT. The top bar is a RelativeLayout in a vertical
 * LinearLayout and carries the app's id rl_pic_selector_top when the app defines it.
 */
public class PictureSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "android.intent.extra.RETURN_RESULT";
    private static final int MAX_PICKED = 9;

    private final ArrayList<Uri> pictures = new ArrayList<>();
    private final ArrayList<Uri> picked = new ArrayList<>();
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout top = new RelativeLayout(this);
        int topId = getResources().getIdentifier("rl_pic_selector_top", "id", getPackageName());
        if (topId != 0) {
            top.setId(topId);
        }
        top.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextSize(16);
        back.setOnClickListener(v -> finish());
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        top.addView(back, backParams);
        send = new Button(this);
        send.setOnClickListener(v -> {
            if (!picked.isEmpty()) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, picked));
                finish();
            }
        });
        RelativeLayout.LayoutParams sendParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sendParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        top.addView(send, sendParams);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        loadPictures();
        final int cell = getResources().getDisplayMetrics().widthPixels / 4;
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new BaseAdapter() {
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
                ImageView image = convertView == null ? new ImageView(PictureSelectorActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Uri uri = pictures.get(position);
                boolean chosen = picked.contains(uri);
                image.setPadding(chosen ? 6 : 0, chosen ? 6 : 0, chosen ? 6 : 0, chosen ? 6 : 0);
                image.setBackgroundColor(chosen ? Color.GREEN : Color.TRANSPARENT);
                Glide.with(PictureSelectorActivity.this).load(uri).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Uri uri = pictures.get(position);
            if (!picked.remove(uri) && picked.size() < MAX_PICKED) {
                picked.add(uri);
            }
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            showCount();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        showCount();
        setContentView(root);
    }

    private void showCount() {
        send.setText(picked.isEmpty() ? "发送" : "发送(" + picked.size() + ")");
    }

    private void loadPictures() {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                pictures.add(ContentUris.withAppendedId(images, cursor.getLong(0)));
            }
        } catch (SecurityException e) {
            // Without the storage permission there is nothing to show.
        }
    }
}
