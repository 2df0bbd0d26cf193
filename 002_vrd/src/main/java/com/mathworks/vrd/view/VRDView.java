/*
 * Declares the bridge between VRD logic and its user interface, covering release and passcode
 * details, start and exit logging, view visibility, and dialogs that ask the user to confirm or
 * that report a finished operation for a license.
 */
package com.mathworks.vrd.view;

import com.mathworks.instutil.services.ServiceThreadView;
import com.mathworks.vrd.license.License;

import java.awt.Frame;

/**
 * UI interaction for VRD.
 */
public interface VRDView extends ServiceThreadView {

    /**
     * The two answers confirm can return.
     */
    public enum VRDOption {
        CONFIRM,
        CANCEL
    }

    String getRelease();

    int getPasscodeVersion();

    void logStart(String message);

    void logExit();

    void setViewVisible(boolean b);

    boolean isViewVisible();

    VRDOption confirm(License license, String title, String msg,
                      String confirmOption, String cancelOption,
                      boolean largeDialog);

    void complete(License license, String title, String msg,
                  String okBtnString, boolean warning, boolean printable);

    Frame getFrame();
}
