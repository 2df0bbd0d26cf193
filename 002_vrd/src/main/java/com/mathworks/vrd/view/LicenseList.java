/*
 * Declares a list of License entries that callers add, update and remove, whose current selection
 * is read through getSelectedLicenses and watched through Swing ListSelectionListener callbacks.
 */
package com.mathworks.vrd.view;

import com.mathworks.vrd.license.License;

import java.util.Collection;

import javax.swing.event.ListSelectionListener;

/**
 * List of licenses whose selection can be observed.
 */
public interface LicenseList
{
    void updateLicense(License l);

    void removeLicense(License l, boolean selectNext);

    void addLicense(License l, boolean select);

    void setFocus();

    void setMultiSelectEnabled(boolean enabled);

    boolean isMultiSelectEnabled();

    void autoSize();

    boolean isEmpty();

    Collection<License> getSelectedLicenses();

    /**
     * Registering a listener here is how observers learn that the selection changed.
     */
    void addListSelectionListener(ListSelectionListener listener);
    void removeListSelectionListener(ListSelectionListener listener);

    void formatChanged();
}
