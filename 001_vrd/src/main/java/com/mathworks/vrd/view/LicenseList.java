/*
 * Defines the operations the config actions and views use on a displayed list of licenses: adding,
 * removing and updating entries with optional selection, reading the selection, focusing and
 * sizing, and registering selection and data listeners.
 */
package com.mathworks.vrd.view;

import com.mathworks.vrd.license.License;

import java.util.Collection;

import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;

public interface LicenseList {
    void updateLicense(License license);
    void removeLicense(License license, boolean select);
    void addLicense(License license, boolean select);
    void setFocus();
    void autoSize();
    boolean isEmpty();
    Collection<License> getSelectedLicenses();
    void addListSelectionListener(ListSelectionListener listener);
    void removeListSelectionListener(ListSelectionListener listener);
    void addListDataListener(ListDataListener listener);
    void removeListDataListener(ListDataListener listener);
    void formatChanged();
}
