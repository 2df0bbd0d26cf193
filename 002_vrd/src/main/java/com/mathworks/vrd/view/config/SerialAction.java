/*
 * Base Swing action shared by the four screen configs. It follows the license list's selection and
 * enables itself when any selected license passes the subclass's eligibility test. On click it
 * applies the subclass's operation to each selected license. It then rechecks its enabled state,
 * returns focus to the list and calls the done listener.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class SerialAction extends AbstractAction {
    
    private final VRDModel fModel;
    private final LicenseList fList;
    private final ActionListener fDoneAction;
    
    SerialAction(final String title, VRDModel model, LicenseList list, final ActionListener doneAction) {
        super(title);
        // Starts disabled; updateActionStatus at the end of the constructor sets the real state.
        setEnabled(false);
        
        fModel = model;
        fList = list;
        fDoneAction = doneAction;
        // Every selection change re-evaluates enablement, so the button follows the current
        // selection.
        fList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) { updateActionStatus(); }
        });
        // This calls the abstract eligibility test before the subclass constructor body has run,
        // so overrides must not rely on subclass fields.
        updateActionStatus();
    }
    
    public void actionPerformed(ActionEvent e) {
        // Do the action
        for (final License license : fList.getSelectedLicenses()) {
            performActionOnLicense(fModel, license, fList); 
        }
        
        // Update as necessary
        updateActionStatus();        
        fList.setFocus();
        
        // Update the UI
        if (fDoneAction != null) {
            // The same click event is passed on; a null done listener is skipped.
            fDoneAction.actionPerformed(e);
        }
    }
    
    abstract boolean isActionEnabledOnLicense(final VRDModel model, final License license);
    abstract void performActionOnLicense(final VRDModel model, final License license,final LicenseList list);

    private void updateActionStatus() {
        boolean isEnabled = false;
        // Are any of the licenses eligible for the action?
        // As a result - enable the action or not.
        for (final License license : fList.getSelectedLicenses()) {
           // An empty selection leaves isEnabled false, so the action is disabled.
           if (isActionEnabledOnLicense(fModel, license)) isEnabled = true;
        }
        setEnabled(isEnabled);
    }
}
