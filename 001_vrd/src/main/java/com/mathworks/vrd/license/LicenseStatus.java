package com.mathworks.vrd.license;

import com.mathworks.vrd.view.VRDView;

/**
 * Status of a license.
 *
 */
public enum LicenseStatus {

    /** Status of a newly loaded or searched for license. */
    INITIAL("status.initial"),
    /** Status of a license that must be validated (activated). */
    UPDATE_REQUIRED("status.updaterequired"),
    /** Status of a license that must be deactivated. */
    DEACTIVATE_REQUIRED("status.deactivaterequired"),
    /** Status of a license that has been validated (activated). */
    UPDATED("status.updated"),
    /** Status of a license that has been deactivated (remotely). */
    DEACTIVATED("status.deactivated"),
    /** Status of a license that has been deactivated locally. */
    DEACTIVATED_LOCALLY("status.deactivated");

    /**
     * DEACTIVATED and DEACTIVATED_LOCALLY share one key, so they display the same text. Tell them
     * apart by constant, not by displayed value.
     */
    private final String fKey;

    LicenseStatus(final String key) {
        fKey = key;
    }

    /**
     * Determine whether license action is required based on status.
     * @return <code>true</code>, if license action is required,
     *         <code>false</code>, otherwise
     */
    public boolean isActionRequired() {
        // INITIAL and the three completed statuses need no action.
        return this.equals(UPDATE_REQUIRED) || this.equals(DEACTIVATE_REQUIRED);
    }

    /**
     * Determine whether license action was performed based on status.
     * @return <code>true</code>, if license action was performed,
     *         <code>false</code>, otherwise
     */
    public boolean wasActionPerformed() {
        // True for every status except INITIAL and the two required ones.
        return (this.equals(UPDATED) || this.equals(DEACTIVATED) || this.equals(DEACTIVATED_LOCALLY));
    }
    
    /**
     * Determine whether the license was deactivated based on status.
     * @return <code>true</code>, if the license was deactivated,
     *         <code>false</code>, otherwise
     */
    public boolean isDeactivated() {
		return (this.equals(DEACTIVATED) || this.equals(DEACTIVATED_LOCALLY));    	
    }
    
    /**
     * Determine whether the license is in an actionable status. 
     * @return <code>true</code>, if the license is not in a deactivated state,
     *         <code>false</code>, otherwise
     */
    public boolean isActionable() {
    	// INITIAL, UPDATED and both required statuses count as actionable. Only the two
    	// deactivated statuses do not.
    	return !isDeactivated();
    }

    /**
     * Obtain the display value of the status.
     * @param view the view
     * @return the display value of the status
     */
    public String getDisplayedValue(final VRDView view) {
        // The key is resolved through the view's localized strings.
        return view.intlString(fKey);
    }

}
