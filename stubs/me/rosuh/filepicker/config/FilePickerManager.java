package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidFilePicker's FilePickerManager: starts the file picker activity
 * (me.rosuh.filepicker.FilePickerActivity, which the app's manifest must declare) for a result,
 * and holds the paths picked last.
 */
public class FilePickerManager {

    private static List<String> data = new ArrayList<>();

    public static FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(activity);
    }

    /** Absolute paths of the files picked last; empty when the picker was cancelled. */
    public static List<String> obtainData() {
        return new ArrayList<>(data);
    }

    /** Called by the picker activity when it closes. */
    public static void saveData(List<String> paths) {
        data = new ArrayList<>(paths);
    }
}
