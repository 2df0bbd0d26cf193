package com.mathworks.vrd.command;

import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileLocation;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.jmi.Matlab;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.text.MessageFormat;

/**
 * This class is responsible for breaking down the steps of a license refresh, reporting errors,
 * and reporing completion status. The model carries out the actual work.
 * 
 * -Find the current license file and check to see if it is writeable.
 * -Writeable? Ask the model for a new license file (based on the old). If successful, write it
 * to disk, report completion.
 * Else report error (model cannot connect to server, or cannot write the license file)
 */
class RefreshCommandImpl implements RefreshCommand {

    private final VRDView fView;
    private final VRDModel fModel;
    private final boolean fRequired;
    private final boolean fPromptConfirm;
    

    /**
     * @param model the model to carry out refresh
     * @param view the view for displaying errors, statuses
     * @param required a boolean indicating whether refresh is required; this affects UI error messages
     *   to the user and whether validation is done first
     * @param promptConfirmation whether to ask the user for confirmation first
     */
    RefreshCommandImpl(final VRDModel model, final VRDView view, final boolean required, final boolean promptConfirmation) {
    	fModel = model;
    	fView = view;
        fRequired = required;
        fPromptConfirm = promptConfirmation;
    }
    
    
	@Override
	public RefreshStatus refresh(final License license) {
		
        final String licenseString = license.getLicenseString();
        fView.logInfo("Starting license update on license " + licenseString);
        // confirm with user
        final String title = fView.intlString(fRequired ? "refresh.confirm.required.title" : "refresh.confirm.requested.title");
        final String msg = MessageFormat.format(fView.intlString(fRequired ? "refresh.confirm.required.msg" : "refresh.confirm.requested.msg"), licenseString);
        final String okText = fView.intlString(fRequired ? "refresh.confirm.required.confirm" : "refresh.confirm.requested.confirm");
        final String cancelText = fView.intlString(fRequired ? "refresh.confirm.required.cancel" : "refresh.confirm.requested.cancel");
        // No CANCEL if refresh is required
        if (fPromptConfirm && fView.confirm(license, title, msg, okText, cancelText, fRequired).equals(VRDView.VRDOption.CANCEL)) {
            return RefreshStatus.CANCELLED;
        }
           
        // check to see if we can connect
        if(!this.fModel.connectNow()) {
            final String cannotConnectTitle = fView.intlString("refresh.error.cannotconnect.title");
            final String cannotConnectMsg =  fView.intlString("refresh.error.cannotconnect.msg");
            fView.error(cannotConnectTitle, cannotConnectMsg);
            return RefreshStatus.CANNOT_CONNECT;
        }
        
        // deactivate if necessary
        if(!fRequired) {
        	final ValidateStatus status = new ValidateCommandInternal(fModel, fView, true).validate(license);
        	if(status.equals(ValidateStatus.DEACTIVATE_REQUIRED)) {
        		final DeactivateStatus deactivateStatus = new DeactivateCommandImpl(fModel, fView, true, true).deactivate(license);
        		if(deactivateStatus.equals(DeactivateStatus.CANCELLED)) {
        			return RefreshStatus.DEACTIVATE_CANCELLED;
        		}
        		else if(deactivateStatus.equals(DeactivateStatus.DEACTIVATED) || deactivateStatus.equals(DeactivateStatus.DEACTIVATED_LOCALLY_ONLY)) {
        			return RefreshStatus.DEACTIVATED;
        		}
        		else {
        			return  RefreshStatus.CANNOT_DEACTIVATE;
        		}
        	}
        	else if(status.equals(ValidateStatus.CANNOT_CONNECT) || status.equals(ValidateStatus.VALIDATE_ERROR)) {
        		return RefreshStatus.CANNOT_VALIDATE;
        	}
        }
        
        // see if we can write to the license file
        File originalLicenseFile;
        boolean canWrite = false;

        File currentLicenseFile = fModel.getCurrentLicenseFile(license);
        
        if (currentLicenseFile == null) {
            //cannot write, brand new license
            final String cannotFindTitle = fView.intlString("refresh.error.cannotfindlicenses.title");
            final String cannotFindMsg =  
                MessageFormat.format(fView.intlString("refresh.error.cannotfindlicenses.msg"), licenseString);                
            fView.error(cannotFindTitle, cannotFindMsg);
            return RefreshStatus.CANNOT_WRITE_FILE;     
        }
        
        final String otherLocation = LicenseLocationFactory.getOtherUserLicenseLocation(Matlab.matlabRoot(),
                fView.getRelease(), licenseString).getLicenseLocation();
        final File otherFilePath = new File(otherLocation);
        final File licenseDir = currentLicenseFile.getParentFile();
        if (license.isSNULicense() && licenseDir.equals(otherFilePath)) {
            // It's an SNU license and in matlab/licenses folder,
            // Copy license file to current users folder
            originalLicenseFile = currentLicenseFile;
            final String arch = MachineInfo.getArch();
            final LicenseFileLocation ufl = LicenseLocationFactory.getUserLicenseLocation(Matlab.matlabRoot()
                    + File.separator + "bin" + File.separator + arch, fView.getRelease(), licenseString);
            final String newLicenseDirName = ufl.getLicenseLocation();
            final File newLicenseDir = new File(newLicenseDirName);
            try {
              if (!newLicenseDir.exists()){
                newLicenseDir.mkdirs();
              }
            }
            catch(Exception ee){
                // just log, failure to create license file location will be caught in copySingleFile(..)
                final String errMessage = 
                        MessageFormat.format(fView.intlString("refresh.error.createdir.msg"), newLicenseDir.getAbsolutePath());
                fView.logWarning(errMessage);
            }
            
            final String newLicenseFile = ufl.getLicenseLocation() + File.separator + ufl.getLicenseName();
            currentLicenseFile = new File(newLicenseFile);
            if (!FileIO.copySingleFile(originalLicenseFile, currentLicenseFile)) {
                final String cannotWriteTitle = fView.intlString("refresh.error.cannotwrite.title");
                final String cannotWriteMsg =  MessageFormat.format(fView.intlString("refresh.error.cannotwrite.msg"), currentLicenseFile);
                fView.error(cannotWriteTitle, cannotWriteMsg);
                return RefreshStatus.CANNOT_WRITE_FILE;                 
            }
            final String newLocationMsg = 
                    MessageFormat.format(fView.intlString("refresh.newLocation.msg"), currentLicenseFile.getAbsolutePath());
            fView.logInfo(newLocationMsg);

            // delete original license
            if (!fModel.deleteLicenseFile(originalLicenseFile)) {
                try {
                    // the original could not be removed, so remove the copy again
                    currentLicenseFile.delete();
                    final String deletedMsg = 
                    		MessageFormat.format(fView.intlString("refresh.deletefile.msg"), currentLicenseFile.getAbsolutePath());
                        fView.logWarning(deletedMsg);
                    
                }
                catch(Exception ee) {
                        final String errCannotDelMsg = 
                                MessageFormat.format(fView.intlString("refresh.error.cannotdeletefile2.msg"), currentLicenseFile.getAbsolutePath());
                        fView.logWarning(errCannotDelMsg);
                        
                }
                final String cannotDelMsg = 
                        MessageFormat.format(fView.intlString("refresh.error.cannotdeletefile.msg"),originalLicenseFile.getAbsolutePath());
                fView.logWarning(cannotDelMsg);
                
                // display dialog with error
                final String errorTitle = fView.intlString("refresh.error.updated.delete.title");
                final String errorText = MessageFormat.format(fView.intlString("refresh.error.updated.delete.msg"), originalLicenseFile);
                fView.error(errorTitle, errorText);                
                return RefreshStatus.CANNOT_WRITE_FILE;
                
            }

        }
        else {
            //For native licenses, need to check if current license dir can be written to
            canWrite = fModel.checkCanWrite(currentLicenseFile);
            if (!canWrite){
            	final String cannotWriteTitle = fView.intlString("refresh.error.cannotwrite.title");
                final String cannotWriteMsg =  MessageFormat.format(fView.intlString("refresh.error.cannotwrite.msg"), currentLicenseFile);
                fView.error(cannotWriteTitle, cannotWriteMsg);
                return RefreshStatus.CANNOT_WRITE_FILE;
            }
        }
     
        // ask the model to get an updated string
        final String updatedLicense = fModel.refresh(license);
        if (updatedLicense == null || "".equals(updatedLicense)) {
            return RefreshStatus.REFRESH_ERROR;
        }
        // write out and report back to the UI
        if (!fModel.writeStringToLicenseFile(updatedLicense, currentLicenseFile)) {

            // for some reason can't write back to file - no write permission, disk is full, etc
            final File tmpFile = new File(System.getProperty("java.io.tmpdir"), currentLicenseFile.getName());

            fModel.writeStringToLicenseFile(updatedLicense, tmpFile);
            final String tmpTitle = fView.intlString("refresh.complete.updatedtotemp.title");
            final String tmpMsg = MessageFormat.format(fView.intlString("refresh.complete.updatedtotemp.msg"), tmpFile.getAbsolutePath());
            final String tmpButtonText = fView.intlString("refresh.complete.updatedtotemp.option");
            fView.complete(license, tmpTitle, tmpMsg, tmpButtonText, true, false);
            license.setLicenseStatus(LicenseStatus.UPDATED);
            return RefreshStatus.UPDATED_TO_TEMP;
        }        
        // success
        final String buttonText = fView.intlString("refresh.complete.updated.option");
        final String completeTitle = fView.intlString("refresh.complete.updated.title");
        final String completeMsg = MessageFormat.format(fView.intlString("refresh.complete.updated.msg"), licenseString);
        fView.complete(license, completeTitle, completeMsg, buttonText, false, false);   
        license.setLicenseStatus(LicenseStatus.UPDATED);
        return RefreshStatus.UPDATED;
    }
}
