/*
 * Base for the license list actions, which run an operation over the current selection one license
 * at a time. Subclasses supply the per-license enable test and the operation itself. Selection
 * changes recompute the enabled state, so the action is enabled only if at least one selected
 * license passes the test. After a run it recomputes the state and then fires the done action.
 */
package com.mathworks.vrd.matlab.action;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class SerialAction extends MJAbstractAction {

    private final VRDModel fModel;
    private final LicenseList fList;
    private final Action fDoneAction;

    SerialAction(String name, VRDModel model, LicenseList list,
                 Action doneAction)
    {
        super(name);
        // Starts disabled; updateActionStatus at the end of the constructor sets the real state.
        setEnabled(false);
        fModel = model;
        fList = list;
        fDoneAction = doneAction;
        // The listener holds this action, so the action stays live for as long as the list keeps
        // its listeners.
        fList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    updateActionStatus();
                }
            });
        updateActionStatus();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Visits every selected license, including ones that fail the enable test, so
        // performActionOnLicense must recheck eligibility itself.
        for (License license : fList.getSelectedLicenses()) {
            performActionOnLicense(fModel, license, fList);
        }

        // Statuses may have changed during the loop, so enablement is recomputed before the done
        // action sees it.
        updateActionStatus();
        fDoneAction.actionPerformed(ev);  // call after updateActionStatus
    }

    abstract boolean isActionEnabledOnLicense(VRDModel model, License license);

    abstract void performActionOnLicense(VRDModel model, License license, LicenseList list);

    private void updateActionStatus() {
        // An empty selection leaves this false and disables the action.
        boolean enabled = false;
        for (License license : fList.getSelectedLicenses()) {
            if (isActionEnabledOnLicense(fModel, license)) {
                enabled = true;
            }
        }
        setEnabled(enabled);
    }
}
