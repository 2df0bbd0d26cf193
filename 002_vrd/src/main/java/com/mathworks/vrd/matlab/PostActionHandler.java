/*
 * Observes licenses during the validate, refresh and deactivate flows and remembers which
 * follow-up prompt is needed. When handlePostAction is called, it shows that one prompt and then
 * resets to no prompt.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.view.VRDView;

import java.util.Observable;
import java.util.Observer;

class PostActionHandler implements Observer {
    private enum PromptState { NO_PROMPT, MATLAB_DEACTIVATED, RESTART_REQUIRED };
    /**
     * Used to load the prompt texts and to show the final completion message.
     */
    final VRDView fView;
    final License fMatlabLicense;
    PromptState fState;
    
    PostActionHandler(final VRDView view, final License matlabLicense) {
        fState = PromptState.NO_PROMPT;
        fView = view;
        fMatlabLicense = matlabLicense;
    }
    
    @Override
    public void update(final Observable o, final Object arg) {
        if (o instanceof License) {
            final License l = (License) o;
            
            // For a given update, the MATLAB license being deactivated takes precedence over the
            // general restart case. Other statuses leave fState unchanged, and each matching
            // update overwrites the previous one, so the last one wins.
            if (l.equals(fMatlabLicense) && l.getLicenseStatus().equals(LicenseStatus.DEACTIVATED)) {
                fState = PromptState.MATLAB_DEACTIVATED;
            } else if (l.getLicenseStatus().wasActionPerformed()) {
                fState = PromptState.RESTART_REQUIRED;
            }            
        }
    }
    
    public void handlePostAction() {
        if (fState.equals(PromptState.MATLAB_DEACTIVATED)) {
            final String title = fView.intlString("deactivate.matlab.title");
            final String message = fView.intlString("deactivate.matlab.msg");
            final String options = fView.intlString("deactivate.matlab.option");
            fView.complete(fMatlabLicense, title, message, options, true, false);
        } else if (fState.equals(PromptState.RESTART_REQUIRED)) {
            final String title = fView.intlString("required.restart.title");
            final String message = fView.intlString("required.restart.msg");
            final String options = fView.intlString("required.restart.option");
            fView.complete(fMatlabLicense, title, message, options, true, false);
        }
        // Reset after each call so that a prompt is shown once per flow and not carried into the
        // next.
        fState = PromptState.NO_PROMPT;
    }
}
