// Stand-in for the XXPermissions library (com.hjq.permissions): the permission names it is asked for.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final String REQUEST_INSTALL_PACKAGES = Manifest.permission.REQUEST_INSTALL_PACKAGES;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
}
