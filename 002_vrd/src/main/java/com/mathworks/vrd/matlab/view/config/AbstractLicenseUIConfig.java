/*
 * Supplies the shared settings for a license-list dialog: title, description, list heading,
 * whether license status is shown, and whether licenses can be multi-selected or start selected.
 * It also formats the license number, option and status text for display. Subclasses fix these
 * values in the constructor and build the dialog's main action through the package-level
 * createUIAction overload. The public createUIAction overload wraps a plain listener as an Action
 * before handing it to that overload.
 */
package com.mathworks.vrd.matlab.view.config;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

abstract class AbstractLicenseUIConfig implements LicenseUIConfig {
    
    private final VRDView fView;
    private final String fTitle;
    private final String fDescription;
    private final String fListTitle;
    /**
     * Not final, unlike the other flags, because setLicenseStatusVisible can change it after
     * construction.
     */
    private boolean fStatusVisible;
    private final boolean fMultiSelect;
    private final boolean fLicenseSelect;

    AbstractLicenseUIConfig(final VRDView view,
                            final String title,
                            final String description,
                            final String listTitle,
                            final boolean isStatusVisible,
                            final boolean isMultiSelect,
                            final boolean isSelect) {
        fView = view;
        fTitle = title;
        fDescription = description;
        fListTitle = listTitle;
        fStatusVisible = isStatusVisible;
        fMultiSelect = isMultiSelect;
        fLicenseSelect = isSelect;
    }
    
    public String getTitle() {
        return fTitle;
    }

    public String getDescription() {
        return fDescription;
    }
    
    public String getListTitle() {
        return fListTitle;
    }
    
    public boolean isLicenseStatusVisible() {
        return fStatusVisible;
    }
    
    public void setLicenseStatusVisible(final boolean visible) {
        fStatusVisible = visible;
    }
    
    /**
     * Fixed at false for every subclass in this package, since none of them overrides it.
     */
    public boolean isDefaultCloseOperationEnabled() {
        return false;
    }
    
    /**
     * Subclasses receive the listener as a Swing Action, so they can pass it on as the default
     * action. The anonymous action forwards each event unchanged to the listener.
     */
    public Action createUIAction(final LicenseList list, final ActionListener listener) {
        return createUIAction(list, new AbstractAction() {
            public void actionPerformed(final ActionEvent event) {
                listener.actionPerformed(event);
            }
        });
    }
    
    abstract Action createUIAction(LicenseList list, Action defaultAction);
    
    public boolean isMultiSelectSupported() {
        return fMultiSelect;
    }
    
    public boolean isSelectByDefaultEnabled() {
        return fLicenseSelect;
    }
    
    public String getDisplayedLicenseNumber(License license) {
        return license.getLicenseString();
    }
    
    /**
     * Joins the option and activation-type texts, dropping whichever is empty. For example, option
     * "A" with activation "B" gives "A - B", option "A" alone gives "A", and two empty texts give
     * "". Both getters must return non-null values, because toString is called on each.
     */
    public String getDisplayedLicenseOption(License license) {
        final StringBuffer buffer = new StringBuffer();
        final String activationType = license.getActivationType().toString();
        final String licenseOption = license.getLicenseOption().toString();
        if (!"".equals(activationType) && !"".equals(licenseOption)) {
            buffer.append(licenseOption).append(" - ").append(activationType);
        } else if (!"".equals(activationType)) {
            buffer.append(activationType);
        } else if (!"".equals(licenseOption)) {
            buffer.append(licenseOption);
        }
        return buffer.toString();
    }
    
    /**
     * The status object turns itself into display text and is given the view, so it can look up
     * localized strings.
     */
    public String getDisplayedLicenseStatus(License license) {
        return license.getLicenseStatus().getDisplayedValue(fView);
    }

}
