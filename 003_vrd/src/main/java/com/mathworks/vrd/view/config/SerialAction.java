/*
 * Provides the base for buttons that apply one command to each selected license; subclasses decide
 * per license whether the action applies and what it does. The enabled state follows the
 * selection: the action is enabled when at least one selected license qualifies. That state is
 * recomputed on every selection change and after every run. A run works through a snapshot of the
 * selection, recomputes the enabled state, returns focus to the list and finally calls the
 * optional done listener.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class SerialAction extends MJAbstractAction {

    private final VRDModel fModel;
    private final LicenseList fList;
    private final ActionListener fDoneAction;


    SerialAction(final String label,
                 final VRDModel model,
                 final LicenseList licenseList,
                 final ActionListener doneAction) {
        super(label);

        // Disable the action initially.
        this.setEnabled(false);

        fModel = model;
        fList = licenseList;
        fDoneAction = doneAction;
        // Registered in the constructor, so the enabled state tracks the list's selection from the
        // moment the action exists.
        fList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                updateActionStatus();
            }
        });
        updateActionStatus();
    }

    public void actionPerformed(final ActionEvent e) {
        for (final License license : fList.getSelectedLicenses()) {
            performActionOnLicense(fModel, license, fList);
        }
        // Recomputed after the run because the commands change license status, and status decides
        // eligibility.
        updateActionStatus();
        fList.setFocus();
        // A null done listener is allowed; in that case the run simply ends after focus is
        // restored.
        if (fDoneAction != null) {
            fDoneAction.actionPerformed(e);
        }
    }

    abstract boolean isActionEnabledOnLicense(final VRDModel model, final License license);

    abstract void performActionOnLicense(final VRDModel model, final License license, final LicenseList licenseList);

    /**
     * Enabled if any selected license qualifies; an empty selection leaves the action disabled.
     */
    private void updateActionStatus() {
        boolean enabled = false;
        for (final License license : fList.getSelectedLicenses()) {
            if (isActionEnabledOnLicense(fModel, license)) {
                enabled = true;
            }
        }
        this.setEnabled(enabled);
    }

}
