package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import me.rosuh.filepicker.FilePickerActivity;

/** Stand-in for AndroidFilePicker's FilePickerConfig: the picker's settings, then forResult starts it. */
public class FilePickerConfig {

    private final Activity activity;
    private int themeId;
    private int maxSelectable = Integer.MAX_VALUE;
    private String text = "";

    FilePickerConfig(Activity activity) {
        this.activity = activity;
    }

    /** Theme of the picker activity. */
    public FilePickerConfig setTheme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public FilePickerConfig maxSelectable(int max) {
        this.maxSelectable = Math.max(1, max);
        return this;
    }

    /** Text shown in the picker's header; empty shows the current folder only. */
    public FilePickerConfig setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public void forResult(int requestCode) {
        FilePickerManager.saveData(new java.util.ArrayList<String>());
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, themeId);
        intent.putExtra(FilePickerActivity.EXTRA_MAX, maxSelectable);
        intent.putExtra(FilePickerActivity.EXTRA_TEXT, text);
        activity.startActivityForResult(intent, requestCode);
    }
}
