package com.mathworks.vrd.view.config;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.LicenseList;

import javax.swing.Action;

/**
 * Data and behavioral source of configurability for the
 * {@link com.mathworks.vrd.view} package.
 */
public interface LicenseUIConfig {

    /** @return Title text. */
    String getTitle();

    /** @return Description text. */
    String getDescription();

    /** @return Title of the license list. */
    String getListTitle();

    /**
     * Create an action tied to the given license list.
     *
     * @param list List element whose selection will be reflected in the action.
     * @param defaultAction Related action passed in by the caller.
     * @return The requested action.
     */
    Action createUIAction(LicenseList list, Action defaultAction);

    boolean isLicenseStatusVisible();

    /**
     * This is separate from LicenseList.setMultiSelectEnabled, which switches the mode on one
     * list.
     */
    boolean isMultiSelectSupported();

    boolean isSelectByDefaultEnabled();

    /**
     * The getDisplayed methods supply the text shown for a license, so each configuration chooses
     * what appears.
     */
    String getDisplayedLicenseNumber(License l);

    String getDisplayedLicenseOption(License l);

    String getDisplayedLicenseStatus(License l);
}
