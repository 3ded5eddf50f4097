package io.rong.imkit.plugin;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * Stand-in for the RongCloud IM kit's IPluginRequestPermissionResultCallback: the answer to
 * RongExtension.requestPermissionForPluginResult.
 */
public interface IPluginRequestPermissionResultCallback {
    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
                                      String[] permissions, int[] grantResults);
}
