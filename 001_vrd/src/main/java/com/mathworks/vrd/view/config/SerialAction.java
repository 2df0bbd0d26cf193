package com.mathworks.vrd.view.config;

import com.mathworks.instwiz.resources.ComponentName;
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

    SerialAction(final String name,
                 final VRDModel model,
                 final LicenseList list,
                 final ActionListener doneAction,
                 final ComponentName componentName) {
        super(name);
        setComponentName(componentName.toString());
        setEnabled(false);
        fModel = model;
        fList = list;
        fDoneAction = doneAction;

        fList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                updateActionStatus();
            }
        });

        // The listener only fires on later selection changes, so the state for the current
        // selection is set here. This call runs before subclass constructors, so
        // isActionEnabledOnLicense must not rely on subclass fields.
        updateActionStatus();
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Every selected license is passed on, including ones isActionEnabledOnLicense rejects, so
        // implementations must handle those themselves.
        for (License lic : fList.getSelectedLicenses())
        {
            performActionOnLicense(fModel, lic, fList);
        }
        // The action may have changed the licenses, so the enabled state is recomputed.
        updateActionStatus();

        fList.setFocus();
        // The done action is optional and runs last, after focus returns to the list.
        if (fDoneAction != null)
        {
            fDoneAction.actionPerformed(event);
        }
    }

    /**
     * Method to be implemented for deciding whether this action is enabled for an individual license.
     *
     * @param model
     * @param lic
     */
    abstract boolean isActionEnabledOnLicense(VRDModel model, License lic);

    /**
     * Method to be implemented for performing an action on an individual license.
     * Method will be called for all selected entries for this action.
     *
     * @param model
     * @param lic
     * @param licensesList
     */
    abstract void performActionOnLicense(VRDModel model, License lic, LicenseList licensesList);

    /**
     * {@link #isActionEnabledOnLicense(com.mathworks.vrd.model.VRDModel, com.mathworks.vrd.license.License)} determines the status of the action for an individual entry in the list,
     * the action is enabled if it is enabled for at least one selected entry.
     */
    private void updateActionStatus()
    {
        // An empty selection leaves the action disabled.
        boolean doEnable = false;

        for (License lic : fList.getSelectedLicenses())
        {
            if (isActionEnabledOnLicense(fModel, lic))
            {
                doEnable = true;
            }
        }

        setEnabled(doEnable);
    }
}
