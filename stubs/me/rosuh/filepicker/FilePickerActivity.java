/*
 * Lists the external storage folder on a screen built in code. open() fills entries with a
 * folder's children, skipping names that start with a dot and putting folders first, sorted by
 * name without regard to case; the adapter draws them and shades any path held in selected.
 * Tapping a folder calls open(). When max is 1, tapping a file finishes at once; otherwise each
 * tap adds or removes a file, up to max, and the confirm label finishes. finishWith stores the
 * paths in FilePickerManager before RESULT_OK, and back at the root stores an empty list and
 * cancels.
 */
package me.rosuh.filepicker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

/**
 * Stand-in for AndroidFilePicker's picker screen, built in code: the folders and files of external
 * storage. Tapping a folder opens it, back goes up a level (or cancels at the root). With one
 * selectable file a tap picks it and closes; otherwise taps mark up to the maximum and the confirm
 * button closes. The picked paths go to FilePickerManager.obtainData() with RESULT_OK.
 * Declared in the app's manifest.
 */
public class FilePickerActivity extends Activity {

    public static final String EXTRA_THEME = "filepicker.theme";
    public static final String EXTRA_MAX = "filepicker.max";
    public static final String EXTRA_TEXT = "filepicker.text";

    private File root;
    private File current;
    private int max;
    private final List<File> entries = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private TextView pathView;
    private TextView confirmView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        String text = getIntent().getStringExtra(EXTRA_TEXT);
        root = Environment.getExternalStorageDirectory();
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        LinearLayout titles = new LinearLayout(this);
        titles.setOrientation(LinearLayout.VERTICAL);
        if (text != null && !text.isEmpty()) {
            TextView header = label(text, 17, Color.BLACK);
            titles.addView(header);
        }
        pathView = label("", 13, Color.DKGRAY);
        titles.addView(pathView);
        confirmView = label("确定", 16, Color.BLACK);
        confirmView.setVisibility(max > 1 ? View.VISIBLE : View.GONE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    finishWith(selected);
                }
            }
        });
        bar.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmView);
        layout.addView(bar);

        ListView list = new ListView(this);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object getItem(int position) {
                return entries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView
                        : label("", 15, Color.BLACK);
                File file = entries.get(position);
                view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                view.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
                view.setBackgroundColor(selected.contains(file.getAbsolutePath()) ? 0xFFDDEEFF : Color.WHITE);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    open(file);
                    return;
                }
                String path = file.getAbsolutePath();
                if (max == 1) {
                    List<String> one = new ArrayList<>();
                    one.add(path);
                    finishWith(one);
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < max) {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        open(root);
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            FilePickerManager.saveData(new ArrayList<String>());
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    private void open(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File child : children) {
                if (!child.getName().startsWith(".")) {
                    entries.add(child);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void finishWith(List<String> paths) {
        FilePickerManager.saveData(paths);
        setResult(RESULT_OK);
        finish();
    }

    private TextView label(String text, int sp, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }
}
