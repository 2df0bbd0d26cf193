/*
 * Observes licenses and records which prompt, if any, MATLAB should show once a license action
 * ends. update stores MATLAB_DEACTIVATED when the MATLAB license itself is deactivated. It stores
 * RESTART_REQUIRED when another license is deactivated or any license reports a performed action.
 * Deactivation also removes that license's preference entry. handlePostAction shows the matching
 * dialog through the view and resets the state to NO_PROMPT.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.services.Prefs;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.awt.Frame;
import java.util.Observable;
import java.util.Observer;

class PostActionHandler implements Observer {

    private enum PromptState {
        NO_PROMPT,
        MATLAB_DEACTIVATED,
        RESTART_REQUIRED,
    }

    private final VRDModel fModel;
    private final License fMatlabLicense;
    private final VRDView fView;
    private PromptState fState = PromptState.NO_PROMPT;

    PostActionHandler(VRDModel model, VRDView view, License matlabLicense) {
        fModel = model;
        fView = view;
        fMatlabLicense = matlabLicense;
    }

    /**
     * Only the latest notification counts: if the MATLAB license is deactivated and then another
     * license is, the state ends as RESTART_REQUIRED. Observables that are not licenses are
     * ignored.
     */
    public void update(Observable obj, Object arg) {
        if (obj instanceof License) {
            License license = (License)obj;

            // MATLAB is deactivated if the MATLAB license's status is 'deactivated'.
            // Otherwise, some other license was deactivated or refreshed.
            if (license.getLicenseStatus().isDeactivated()) {
                // The preference key comes from the model for this license, so only that license's
                // entry is removed.
                Prefs.remove(fModel.getPrefString(license));
                if (license.equals(fMatlabLicense)) {
                    fState = PromptState.MATLAB_DEACTIVATED;
                } else {
                    fState = PromptState.RESTART_REQUIRED;
                }
            } else if (license.getLicenseStatus().wasActionPerformed()){
                fState = PromptState.RESTART_REQUIRED;
            }
        }
    }

    /**
     * Must run after the license actions have reported through update; the state is reset even
     * when no dialog was shown, so a second call shows nothing.
     */
    public void handlePostAction(Frame parentFrame) {
        fView.setParent(parentFrame);
        if (fState.equals(PromptState.MATLAB_DEACTIVATED)) {
            String title = fView.intlString("deactivate.matlab.title");
            String msg = fView.intlString("deactivate.matlab.msg");
            String option = fView.intlString("deactivate.matlab.option");
            fView.complete(fMatlabLicense, title, msg, option, true, false);
        } else if (fState.equals(PromptState.RESTART_REQUIRED)) {
            String title = fView.intlString("required.restart.title");
            String msg = fView.intlString("required.restart.msg");
            String option = fView.intlString("required.restart.option");
            // Both prompts are passed the MATLAB license, even when another license caused the
            // restart.
            fView.complete(fMatlabLicense, title, msg, option, true, false);
        }
        fState = PromptState.NO_PROMPT;
    }

}
