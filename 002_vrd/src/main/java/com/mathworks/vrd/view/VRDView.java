package com.mathworks.vrd.view;

import com.mathworks.instutil.services.ServiceThreadView;
import com.mathworks.vrd.license.License;

import java.awt.Frame;

/**
 * UI interaction for VRD.
 */
public interface VRDView extends ServiceThreadView {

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

    VRDOption confirm(License license, String title, String highlight,
                      String detail, String confirmText,
                      boolean proceedDefault);

    void complete(License license, String title, String highlight,
                  String detail, boolean success, boolean report);

    Frame getFrame();
}
