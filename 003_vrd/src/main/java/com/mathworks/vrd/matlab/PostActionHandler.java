/*
 * Watches License objects and records which restart prompt is needed after license actions, then
 * shows it when handlePostAction is called. Updates from other observables are ignored, and each
 * update overwrites the pending state. handlePostAction shows at most one prompt and then clears
 * the state.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.services.Prefs;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.awt.Frame;
import java.util.Observable;
import java.util.Observer;

class PostActionHandler implements Observer
{

   private enum PromptState {
      NO_PROMPT,
      MATLAB_DEACTIVATED,
      RESTART_REQUIRED
   }

   private final VRDModel fModel;

   private final VRDView fView;

   private final License fMatlabLicense;

   /**
    * The last update wins: another license deactivated and then MATLAB deactivated leaves
    * MATLAB_DEACTIVATED, while the reverse order leaves RESTART_REQUIRED.
    */
   private PromptState fState = PromptState.NO_PROMPT;

   PostActionHandler(VRDModel model, VRDView view, License matlabLicense) {
      fModel = model;
      fView = view;
      fMatlabLicense = matlabLicense;
   }

   @Override
   public void update(Observable o, Object arg)
   {
      if (o instanceof License)
      {
         final License license = (License)o;
         if (license.getLicenseStatus().isDeactivated())
         {
            final String prefString = fModel.getPrefString(license);
            // Once the license is deactivated, the stored preference that the model keys to it is
            // deleted.
            Prefs.remove(prefString);
            if (license.equals(fMatlabLicense))
            {
               fState = PromptState.MATLAB_DEACTIVATED;
            }
            else
            {
               fState = PromptState.RESTART_REQUIRED;
            }
         }
         else if (license.getLicenseStatus().wasActionPerformed())
         {
            fState = PromptState.RESTART_REQUIRED;
         }
      }
   }

   public void handlePostAction(final Frame parentFrame)
   {
      // Prompt messages
      fView.setParent(parentFrame);

      if (fState.equals(PromptState.MATLAB_DEACTIVATED))
      {
         final String tName = fView.intlString("deactivate.matlab.title");
         final String msg = fView.intlString("deactivate.matlab.msg");
         final String oName = fView.intlString("deactivate.matlab.option");
         // The two prompts differ only in their text keys; each is shown against MATLAB's license
         // with the same two flags.
         fView.complete(fMatlabLicense, tName, msg, oName, true, false);
      }
      else if (fState.equals(PromptState.RESTART_REQUIRED))
      {
         final String tName = fView.intlString("required.restart.title");
         final String msg = fView.intlString("required.restart.msg");
         final String oName = fView.intlString("required.restart.option");
         fView.complete(fMatlabLicense, tName, msg, oName, true, false);
      }

      // The state is reset even when nothing was shown, so the same prompt does not appear again
      // on the next call without a new update.
      fState = PromptState.NO_PROMPT;
   }
}
