/*
 * EasyPhotos opens its own album activity, which reads the media store. Here start() scans the
 * folders on the calling thread before it shows a dialog, so the cost of the scan falls on that
 * thread.
 */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for EasyPhotos' AlbumBuilder: the album is a full-screen dialog built in code showing the
 * image files found in the device's Pictures and DCIM folders, newest first, as a grid whose
 * thumbnails the ImageEngine loads. With a count of 1 a tap picks the image; otherwise taps mark up
 * to count images and the done button hands them over.
 */
public class AlbumBuilder {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};
    private static final int MAX_DEPTH = 4;

    private final Activity activity;
    private final ImageEngine imageEngine;
    private int count = 1;

    public AlbumBuilder(Activity activity, ImageEngine imageEngine) {
        this.activity = activity;
        this.imageEngine = imageEngine;
    }

    /** Used for the camera's output file; the stand-in does not take photos. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    /** The stand-in has no puzzle (collage) menu. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    /** Most images that may be picked. */
    public AlbumBuilder setCount(int count) {
        this.count = Math.max(1, count);
        return this;
    }

    public void start(final SelectCallback callback) {
        final List<File> files = findImages();
        final List<File> selected = new ArrayList<>();
        final boolean[] delivered = {false};
        final float density = activity.getResources().getDisplayMetrics().density;

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = text("取消", 15);
        TextView title = text("相册", 17);
        title.setGravity(Gravity.CENTER);
        final TextView done = text(count > 1 ? "完成(0/" + count + ")" : "", 15);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);

        if (files.isEmpty()) {
            TextView empty = text("没有图片", 15);
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        final GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        final int gap = (int) (2 * density);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                int side = (activity.getResources().getDisplayMetrics().widthPixels - 2 * gap) / 3;
                view.setLayoutParams(new AbsListView.LayoutParams(side, side));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File file = files.get(position);
                view.setAlpha(selected.contains(file) ? 0.5f : 1f);
                if (imageEngine != null) {
                    imageEngine.loadPhoto(activity, Uri.fromFile(file), view);
                }
                return view;
            }
        };
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, files.isEmpty() ? 0 : 1));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (count == 1) {
                    selected.clear();
                    selected.add(file);
                    delivered[0] = true;
                    dialog.dismiss();
                    callback.onResult(toPhotos(selected), false);
                    return;
                }
                if (selected.contains(file)) {
                    selected.remove(file);
                } else if (selected.size() < count) {
                    selected.add(file);
                }
                done.setText("完成(" + selected.size() + "/" + count + ")");
                adapter.notifyDataSetChanged();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.isEmpty()) {
                    return;
                }
                delivered[0] = true;
                dialog.dismiss();
                callback.onResult(toPhotos(selected), false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!delivered[0]) {
                    delivered[0] = true;
                    callback.onCancel();
                }
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.show();
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private static ArrayList<Photo> toPhotos(List<File> files) {
        ArrayList<Photo> photos = new ArrayList<>();
        for (File file : files) {
            // Only uri and path are set. EasyPhotos fills its Photo from the media store, which
            // also gives name, type, size, dimensions and time.
            photos.add(new Photo(Uri.fromFile(file), file.getAbsolutePath()));
        }
        return photos;
    }

    /**
     * No storage permission is requested here, and a folder that cannot be listed adds nothing, so
     * the album may show 没有图片. EasyPhotos' album activity asks for the permission itself.
     */
    private static List<File> findImages() {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 0, found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0, found);
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    private static void collect(File dir, int depth, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (depth < MAX_DEPTH && !child.getName().startsWith(".")) {
                    collect(child, depth + 1, out);
                }
            } else if (isImage(child.getName())) {
                out.add(child);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
