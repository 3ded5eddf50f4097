/*
 * Collects permission names without duplicates and checks each one when request() is called. If
 * every one is granted, onGranted is called at once. Otherwise a headless fragment asks the system
 * for the missing ones and turns the answer into onGranted and onDenied calls.
 */
package com.hjq.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions: Android's runtime permission check and request. Permissions that are
 * already granted are reported at once; the others are requested through a headless fragment and
 * reported when the system answers.
 */
public final class XXPermissions {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity, activity.getSupportFragmentManager());
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireContext(), fragment.getChildFragmentManager());
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public XXPermissions permission(String[] permissions) {
        for (String p : permissions) {
            permission(p);
        }
        return this;
    }

    /**
     * No manifest check is made here. XXPermissions itself, in debug builds, throws when a
     * requested permission is not registered in the manifest.
     */
    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putStringArrayList(RequestFragment.ALL, new ArrayList<>(permissions));
        args.putStringArrayList(RequestFragment.ASK, new ArrayList<>(denied));
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
    }

    /** Opens the system settings page of this app, where the user can grant the permissions. */
    public static void startPermissionActivity(Context context, String... permissions) {
        // The permissions argument is ignored here, so the app-details page always opens.
        // XXPermissions uses those names to choose the settings page that can grant them.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Headless fragment that asks the system for the permissions and reports the answer. */
    public static final class RequestFragment extends Fragment {
        static final String ALL = "all";
        static final String ASK = "ask";
        private static final int REQUEST_CODE = 0x7a1;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                List<String> ask = requireArguments().getStringArrayList(ASK);
                requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            OnPermissionCallback cb = callback;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (cb == null) {
                return;
            }
            List<String> answered = Arrays.asList(names);
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String p : requireArguments().getStringArrayList(ALL)) {
                int i = answered.indexOf(p);
                boolean ok = i >= 0 ? results[i] == PackageManager.PERMISSION_GRANTED
                        : ContextCompat.checkSelfPermission(requireContext(), p) == PackageManager.PERMISSION_GRANTED;
                if (ok) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    if (!shouldShowRequestPermissionRationale(p)) {
                        never = true;
                    }
                }
            }
            if (denied.isEmpty()) {
                cb.onGranted(granted, true);
                return;
            }
            if (!granted.isEmpty()) {
                cb.onGranted(granted, false);
            }
            cb.onDenied(denied, never);
        }
    }
}
