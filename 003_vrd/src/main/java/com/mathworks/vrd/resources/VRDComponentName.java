/*
 * Enumerates identifiers for the dialog's buttons, labels and license selection panel as
 * ComponentName values.
 */
package com.mathworks.vrd.resources;

import com.mathworks.instwiz.resources.ComponentName;

public enum VRDComponentName implements ComponentName {

    PRINT_BUTTON,
    LICENSE_SELECTION_PANEL,
    LABEL,
    LABEL2,
    DEACTIVATE_NOW_BUTTON,
    CLOSE_BUTTON,
    ADVANCED_BUTTON,
    VRD_OK_BUTTON;

}
