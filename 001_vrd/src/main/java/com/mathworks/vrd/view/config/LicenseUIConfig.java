/*
 * Describes one mode of the license screen: the texts it shows, how a license's status is worded
 * and whether that column appears, selection and close behaviour, and the Action that applies the
 * mode's command to licenses in a LicenseList.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.LicenseList;

import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * The common interface for UI components for VRD Views
 */
public interface LicenseUIConfig {
    String getTitle();
    
    String getDescription();
    
    String getListTitle();
    
    String getDisplayedLicenseStatus(final License license);
    
    boolean isLicenseStatusVisible();
    
    void setLicenseStatusVisible(final boolean visible);
    
    boolean isMultiSelectSupported();
    
    boolean isSelectByDefaultEnabled();
    
    boolean isDefaultCloseOperationEnabled();
    
    Action createUIAction(final LicenseList list, final ActionListener listener);
}
