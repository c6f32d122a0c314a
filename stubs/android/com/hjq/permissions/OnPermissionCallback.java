// Stand-in for the XXPermissions library (com.hjq.permissions): the answer to one request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all is true when every asked permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never is true when the user denied for good, so the system asks no more. */
    void onDenied(List<String> permissions, boolean never);
}
