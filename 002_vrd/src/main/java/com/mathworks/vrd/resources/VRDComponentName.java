/*
 * Lists the identifiers for the frame's print button, license panel widgets, license dialog,
 * advanced-panel actions and UI actions. Because it implements ComponentName, each constant can be
 * passed wherever that interface is expected.
 */
package com.mathworks.vrd.resources;

import com.mathworks.instwiz.resources.ComponentName;

public enum VRDComponentName implements ComponentName {
    //Frame
    PRINT_BUTTON,
    //License Panel
    LICENSE_SELECTION_PANEL,
    LABEL,
    LABEL2,
    DEACTIVATE_NOW_BUTTON,
    CLOSE_BUTTON,
    ADVANCED_BUTTON,
    //License Dialog
    VRD_OK_BUTTON,

    //Advanced Panel
    REFRESH_ACTION,
    DEACTIVATE_ACTION,
    ACTIVATE_ACTION,
    MANAGE_ACTION,
    LICENSE_DIALOG,

    //Actions
    REFRESH_REQUIRED_UI_ACTION,
    DEACTIVATE_REQUIRED_UI_ACTION,
    REFRESH_UI_ACTION,
    DEACTIVATE_UI_ACTION,

    COMPLETE_LABEL
}
