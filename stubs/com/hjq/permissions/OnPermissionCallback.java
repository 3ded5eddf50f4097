package com.hjq.permissions;

import java.util.List;

/** Stand-in for XXPermissions' OnPermissionCallback: the outcome of a permission request. */
public interface OnPermissionCallback {

    /** @param all true when every requested permission is granted */
    void onGranted(List<String> permissions, boolean all);

    /** @param never true when a denied permission may no longer be asked for (denied for good) */
    void onDenied(List<String> permissions, boolean never);
}
