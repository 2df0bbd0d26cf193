package com.mathworks.vrd.view;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.services.ServiceThreadView;
import com.mathworks.vrd.license.License;

import java.awt.Window;

/**
 * The common interface for VRD Views
 * 
 * Provides a common method for setting the visibility status, displaying
 * error dialogs and confirmation dialogs, and handling log service messages
 */
public interface VRDView extends ServiceThreadView {
    /**
     * Which option was chosen by the user in the <code>confirm</code> method
     */
    public enum VRDOption {
        /** 'OK' button was pressed */
        CONFIRM,
        /** 'Cancel' button was pressed */
        CANCEL
    }
    
    /**
     * Configs and table formats fetch their labels through intlString, which this interface
     * inherits instead of declaring.
     */
    String getRelease();
    
    int    getPasscodeVersion();
    
    /**
     * Log a message to indicate that the activation or reactivation has begun
     * @param message The message to log
     */
    void logStart(String message);
    
    /**
     * Close the view
     */
    void exit();
    
    /**
     * Set whether the view is currently visible
     * @param value Whether the view is currently visible
     */
    void setViewVisible(boolean value);
    
    /**
     * Set whether the error components of the view are currently visible
     * @param value Whether the error components are currently visible
     */
    void setErrorsVisible(boolean value);
    
    /**
     * Display a confirmation dialog
     * @param license The license to be activated after user confirmation
     * @param title The title of the dialog
     * @param msg The message to display
     * @param confirmOption The label of the confirm option
     * @param cancelOption The label of the cancel option
     * @param largeDialog Whether to use a larger dialog with a warning icon
     */
    VRDOption confirm(License license, String title, String msg, String confirmOption, String cancelOption, boolean largeDialog);
    
    /**
     * Log a message to indicate that the activation or reactivation has ended
     * @param license The license to be activated after user confirmation
     * @param title The title of the dialog
     * @param msg The message to display
     * @param okBtnString The text on the OK button
     * @param warning Whether to show a warning icon
     * @param printable Whether the dialog has a Print button
     */
    void complete(License license, String title, String msg, String okBtnString, boolean warning, boolean printable);

    /**
     * Set the parent dialog the UI should report to
     * @param parent The parent window of the UI
     */
    void setParent(Window parent);
    
    /**
     * Set the client's key
     * @param key The client's key
     */
    void setClientKey(String key);
    
    /**
     * Returns the resource bundle for view
     * @return The resource bundle that contains the labels for the view
     */
    InstUtilResourceBundle getResources();
}
