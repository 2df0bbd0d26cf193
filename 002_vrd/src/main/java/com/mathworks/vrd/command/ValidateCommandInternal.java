/*
 * Decides whether a license needs an online check, runs that check through the model, and records
 * when the next check is due. validate passes through gates in order: a positive validation
 * interval, a stored due time that has been reached, and a live connection. The first two gates
 * are skipped when fAlwaysValidate is set. The model's integer reply is mapped to a ValidateStatus
 * through a static table. The due time is kept as a preference keyed by
 * fModel.getPrefString(license); isTimeForNextValidation reads it and resetValidationPref writes
 * it, so both must agree on its format of epoch milliseconds as decimal text.
 */
package com.mathworks.vrd.command;

import com.mathworks.services.Prefs;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The implementation of the ValidateCommand interface
 * 
 */
class ValidateCommandInternal implements ValidateCommand {

    /**
     * Recheck interval in days used when deactivation is required; resetValidationPref multiplies
     * it by 24, so 1 schedules the next check 24 hours from now.
     */
    final int DEACTIVATION_PERIODICITY = 1;
    int validationState = -1;

    private final VRDModel fModel;
    private final VRDView fView;
    /**
     * When true, the enabled and due-time gates are bypassed; connectivity and the server reply
     * still decide the result.
     */
    private final boolean fAlwaysValidate;
    /**
     * Maps the integer codes from fModel.validate to statuses; sendValidateRequest turns any code
     * not listed here into VALIDATE_ERROR.
     */
    private static Map<Integer, ValidateStatus> sInt2StatusMap = new HashMap<Integer, ValidateStatus>();
    
    static {
    	sInt2StatusMap.put(0, ValidateStatus.UP_TO_DATE);
    	sInt2StatusMap.put(1, ValidateStatus.REFRESH_REQUIRED);
    	sInt2StatusMap.put(2, ValidateStatus.DEACTIVATE_REQUIRED);
    }
    ValidateCommandInternal(final VRDModel model, final VRDView view, final boolean alwaysValidate) {
    	fModel = model;
    	fView = view;
    	fAlwaysValidate = alwaysValidate;
    }
    
    /**
     * validate.  Do not call from the UI thread or else it will lockup.
     * @param license {@link License}
     * @return Returns ValidateStatus
     */
    public ValidateStatus validate(License license) {
    	String hexLicense = license.getLicenseString();
    	fView.logInfo("Starting license validation on license " + hexLicense);
    	boolean isValidateEnabled = isValidateEnabled(license);
    	// For example, an interval of 0 with fAlwaysValidate false returns NOT_VALIDATING without
    	// reading preferences or touching the network.
    	if (fAlwaysValidate == false && isValidateEnabled == false) {
    		fView.logInfo("Validation disabled");
    		return ValidateStatus.NOT_VALIDATING;
    	}
    	boolean isTimeForNextValidation = isTimeForNextValidation(license);
    	if (fAlwaysValidate == false && isTimeForNextValidation == false)  {
    		fView.logInfo("Not time to validate license");
    		return ValidateStatus.NOT_TIME_TO_VALIDATE;
    	}
    	boolean isConnected = isInternetAvailable();
    	if (isConnected == true)  {
    		ValidateStatus validateStatus = sendValidateRequest(license);
    		// Only the three recognized replies reschedule; errors and lost connections leave the
    		// stored due time as it was, so a license that is past due stays due.
    		if (validateStatus == ValidateStatus.UP_TO_DATE || validateStatus == ValidateStatus.REFRESH_REQUIRED || validateStatus == ValidateStatus.DEACTIVATE_REQUIRED) {
    			// The default reschedule is written first for every recognized reply; the
    			// deactivate branch below then overwrites it.
    			resetTimeToNextValidation(TimeType.DEFAULT, license);
    			if (validateStatus == ValidateStatus.UP_TO_DATE) {
    				fView.logInfo("License is up-to-date");
    				return validateStatus;
    			}
    			if (validateStatus == ValidateStatus.REFRESH_REQUIRED) {
    				license.setLicenseStatus(LicenseStatus.UPDATE_REQUIRED);
    				fView.logInfo("Update required on license");
    				return validateStatus;
    			}
    			license.setLicenseStatus(LicenseStatus.DEACTIVATE_REQUIRED);
				// Replaces the time written above, so a license with a 30-day interval is
				// rechecked 24 hours from now while deactivation is pending.
				resetTimeToNextValidation(TimeType.DAILY, license);
				fView.logInfo("Deactivation required on license");
				return validateStatus;
    		}
    		else {
    			fView.logInfo("Error returned from the MathWorks when validating license");
    			return ValidateStatus.VALIDATE_ERROR;
    		}
    	}
    	else {
    		fView.logInfo("Cannot connect to the MathWorks to validate license");
    		return ValidateStatus.CANNOT_CONNECT;
    	}
    }
    
    /**
     * Validation counts as enabled only for a positive interval; zero or negative disables it.
     */
    private boolean isValidateEnabled(License license) {
		if (license.getValidationInterval() > 0) 
			return true;
		else 
			return false;
    }
    private boolean isTimeForNextValidation(License license) {
		String prefString = Prefs.getStringPref(fModel.getPrefString(license));
		// The preference is written by resetValidationPref as a decimal string of epoch
		// milliseconds.
		if (prefString.equals("")) {
            // Can't find preference, so assume we should validate
            return true;
		}
		Calendar currentDate = Calendar.getInstance();
		Long currentMillis = new Long(currentDate.getTimeInMillis());
		// The check is due once the current time is at or past the stored time; for example, a
		// stored value of 1000 and a current value of 1000 returns true.
		if (currentMillis.compareTo(new Long(prefString)) >= 0)
			return true;
		else
			return false;
    }
    private boolean isInternetAvailable() {
        // A false result from the model makes validate return CANNOT_CONNECT.
        return fModel.connectNow();
    }
    
    private ValidateStatus sendValidateRequest(License license) {
    	int validateStatus = fModel.validate(license);
    	return (sInt2StatusMap.containsKey(validateStatus)) ? sInt2StatusMap.get(validateStatus) : ValidateStatus.VALIDATE_ERROR;
	}
    
    /**
     * Selects which interval resetTimeToNextValidation writes: the license's own interval or the
     * fixed daily one.
     */
    private enum TimeType {
    	DEFAULT,
    	DAILY;
    }
    private void resetTimeToNextValidation(TimeType timeType, License license) {
		String prefName = fModel.getPrefString(license);
		if (timeType.equals(TimeType.DEFAULT)) 
			resetValidationPref(license.getValidationInterval(), prefName);
		else  // DEACTIVATE_REQUIRED.  Recheck everyday
			resetValidationPref(DEACTIVATION_PERIODICITY, prefName);
    }

	private void resetValidationPref(int intervalDays, String prefName) {
		// Days are converted to hours before being added to the current time; for example, 7 days
		// adds 168 hours.
		int intervalHours = intervalDays*24;
	    Calendar nextValidateTime = Calendar.getInstance();
	    nextValidateTime.add(Calendar.HOUR, intervalHours);
	    Long nvt = Long.valueOf(nextValidateTime.getTimeInMillis());
	    String nextValidateTimeStr = nvt.toString();
	    // Any Throwable from the write is caught and only logged, so validate still returns its
	    // status even if the next due time was not saved.
	    try
	    {
	        Prefs.setStringPref(prefName, nextValidateTimeStr);
	    }
	    catch (Throwable e)
	    {
	    	fView.logWarning(fView.intlString("pref.write.err"));
	    }
	}


}
