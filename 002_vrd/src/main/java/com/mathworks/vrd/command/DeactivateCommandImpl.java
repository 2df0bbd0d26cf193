package com.mathworks.vrd.command;

import com.mathworks.instutil.FileIO;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;

/**
 * This class is responsible for breaking down the steps of a license deactivation, reporting errors,
 * and reporting completion status. The model carries out the actual work.
 * 
 * -Get deactivation string from the model. 
 * -Write out the deactivation string to the license files, then back them up.
 * -Deactivate from the model
 * -If cannot deactivate, report the deactivation string back to UI.
 */
class DeactivateCommandImpl implements DeactivateCommand {

    private final VRDView fView;
    private final VRDModel fModel;
    private final boolean fRequired;
    private final boolean fPromptConfirm;
    

    /**
     * @param model the model to carry out deactivation
     * @param view the view for displaying errors, statuses
     * @param required a boolean indicating whether deactivation is required; this affects UI error messages
     *   to the user (Does not affect the process in any other way)
     * @param promptConfirmation whether to ask the user for confirmation first
     */
    DeactivateCommandImpl(final VRDModel model, final VRDView view, final boolean required, final boolean promptConfirmation) {
    	fModel = model;
    	fView = view;
        fRequired = required;
        fPromptConfirm = promptConfirmation;
    }
    
	@Override
	public DeactivateStatus deactivate(final License license) {
        // confirm with user
        final String licenseString = license.getLicenseString();
        fView.logInfo("Starting license deactivate on license " + licenseString);
        final String title = fView.intlString(fRequired ? "deactivate.confirm.required.title" : "deactivate.confirm.requested.title");
        final String msg = MessageFormat.format(fView.intlString(fRequired ? "deactivate.confirm.required.msg" : "deactivate.confirm.requested.msg"), licenseString);
        final String okText = fView.intlString(fRequired ? "deactivate.confirm.required.confirm" : "deactivate.confirm.requested.confirm");
        final String cancelText = fView.intlString(fRequired ? "deactivate.confirm.required.cancel" : "deactivate.confirm.requested.cancel");
        // No CANCEL if deactivation is required
        if (fPromptConfirm && fView.confirm(license, title, msg, okText, cancelText, fRequired).equals(VRDView.VRDOption.CANCEL)) {
            return DeactivateStatus.CANCELLED;
        }
		
        // check canwrite on license files
        final Collection<File> files = fModel.getAllLicenseFiles(license);
        boolean canWrite = false;
        for(File f : files) {
        	canWrite = f.canWrite();
        	// at least once can write() is true, allow to proceed
        	if(canWrite) {
        		break;
        	}
        }
        
        if (files.size() == 0) {
        	showCannotFindLicFilesMessage(licenseString);
            return DeactivateStatus.CANNOT_WRITE_FILE;
        }
        
        if (!canWrite) {
            showCannotWriteMessage();
	        return DeactivateStatus.CANNOT_WRITE_FILE;
        }
         
        // write deactivation out to license files
        String deactivationString;
        try {
        	deactivationString = fModel.getDeactivationString(license);
        }
		catch (Exception ex) {
			fView.exception(ex, false);
			return DeactivateStatus.DEACTIVATE_ERROR;
		}
        final String deactivationText = MessageFormat.format(
                fView.intlString("deactivate.license.text"), licenseString, deactivationString);

        boolean anyWrites = false;
        for(File lf : files) {
	        if (fModel.writeStringToLicenseFile(deactivationText, lf)) {
	        	// at least one success, proceed with deactivate command
	        	anyWrites = true;
	        	final File backupLicense = new File (lf.getParentFile(), lf.getName() + fView.intlString("deactivated.fileext"));
	            if (FileIO.copySingleFile(lf, backupLicense)) {
	            	fModel.deleteLicenseFile(lf);
	            }	        	
	        }
        }
        
        if(!anyWrites) {
	        showCannotWriteMessage();
	        return DeactivateStatus.CANNOT_WRITE_FILE;
        }
        
        // deactivate now
        boolean deactivated = false;
        if (fModel.connectNow()) {
        	deactivated = fModel.deactivate(license);
        }
        else {
            final String noConnectMsg = fView.intlString("error.connection");
            final String noConnectTitle = fView.intlString("error.title");
            fView.error(noConnectTitle, noConnectMsg);
        }
       
        if(!deactivated) {
            // we could not remotely deactivate, but the deactivation is still saved in the file
            final String completionTitle = fView.intlString("deactivate.complete.local.title");
            final String completionMessage =
                    MessageFormat.format(fView.intlString("deactivate.complete.local.msg"), licenseString, deactivationString);
            final String buttonText = fView.intlString("deactivate.complete.local.option");
            fView.complete(license, completionTitle, completionMessage, buttonText, true, true);
            license.setLicenseStatus(LicenseStatus.DEACTIVATED);
            return DeactivateStatus.DEACTIVATED_LOCALLY_ONLY;
        }
        // everything is good, proceed with success and display local and remote results
        final String completeTitle = fView.intlString("deactivate.complete.title");
        final String completionMessage = MessageFormat.format(fView.intlString("deactivate.complete.msg"), licenseString);
        final String buttonText = fView.intlString("deactivate.complete.option");
        fView.complete(license, completeTitle, completionMessage, buttonText, false, false);  
        license.setLicenseStatus(LicenseStatus.DEACTIVATED);
        return DeactivateStatus.DEACTIVATED;
  	}
	
    
	private void showCannotWriteMessage() {
		final String cannotWriteTitle = fView.intlString("deactivate.error.cannotwrite.title");
        final String cannotWriteMsg =  fView.intlString("deactivate.error.cannotwrite.msg");
        fView.error(cannotWriteTitle, cannotWriteMsg);
	}

	private void showCannotFindLicFilesMessage(String licenseString) {
		final String cannotFindTitle = fView.intlString("deactivate.error.cannotfindlicenses.title");
        final String cannotFindMsg =  
            MessageFormat.format(fView.intlString("deactivate.error.cannotfindlicenses.msg"), licenseString);                
        fView.error(cannotFindTitle, cannotFindMsg);

	}
}
