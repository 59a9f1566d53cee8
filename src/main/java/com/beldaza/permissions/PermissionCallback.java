package com.beldaza.permissions;

import java.util.List;

/** The answer to a permission request. */
public interface PermissionCallback {

    /** Nothing was granted; never: some permission is refused for good (no rationale may be shown). */
    void onDenied(List<String> permissions, boolean never);

    /** Some were granted; all: every requested one. */
    void onGranted(List<String> permissions, boolean all);
}
