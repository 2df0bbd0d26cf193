/*
 * Progress of a license through update or deactivation, each value carrying a resource key that
 * the view turns into display text.
 */
package com.mathworks.vrd.license;

import com.mathworks.vrd.view.VRDView;

public enum LicenseStatus {
    INITIAL(""),
    UPDATE_REQUIRED("status.updaterequired"),
    DEACTIVATE_REQUIRED("status.deactivaterequired"),
    UPDATED("status.updated"),
    DEACTIVATED("status.deactivated");

    private final String fKey;

    LicenseStatus(String key) {
        fKey = key;
    }

    public boolean isActionRequired() {
        return equals(UPDATE_REQUIRED) || equals(DEACTIVATE_REQUIRED);
    }

    public boolean wasActionPerformed() {
        return equals(UPDATED) || equals(DEACTIVATED);
    }

    /**
     * Every status except DEACTIVATED, INITIAL included, still allows an action.
     */
    public boolean isActionable() {
        return !equals(DEACTIVATED);
    }

    public String getDisplayedValue(VRDView view) {
        return view.intlString(fKey);
    }

}
