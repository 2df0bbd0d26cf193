/*
 * Decides whether a license is due for a server check and, if so, asks the model and maps its
 * integer answer to a ValidateStatus. The due time is kept in a string preference, named per
 * license by the model, that holds a millisecond timestamp. A recognized answer moves that
 * timestamp forward by the license's interval in days, or by one day when deactivation is
 * required. Setting fAlwaysValidate bypasses both the interval gate and the schedule gate.
 * REFRESH_REQUIRED and DEACTIVATE_REQUIRED answers are also recorded as the license's status.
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

class ValidateCommandInternal implements ValidateCommand {
	private final VRDView fView;
	private final VRDModel fModel;
	/**
	 * When true, validation runs even if the interval disables it or the due time has not arrived.
	 */
	private final boolean fAlwaysValidate;
	/**
	 * Shared by all instances and filled once by the static block. Any code not in the map becomes
	 * VALIDATE_ERROR.
	 */
	private static Map<Integer, ValidateStatus> sInt2StatusMap = new HashMap<Integer, ValidateStatus>();

	private static enum TimeType {
		DEFAULT, DAILY;
	}

	/**
	 * Number of days until the next check after the server says deactivation is required.
	 */
	final int DEACTIVATION_PERIODICITY = 1;
	int validationState = -1;

	static {
		sInt2StatusMap.put(0, ValidateStatus.UP_TO_DATE);
		sInt2StatusMap.put(1, ValidateStatus.REFRESH_REQUIRED);
		sInt2StatusMap.put(2, ValidateStatus.DEACTIVATE_REQUIRED);
	}

	ValidateCommandInternal(final VRDModel aModel, final VRDView aView,
			final boolean alwaysValidate) {
		fModel = aModel;
		fView = aView;
		fAlwaysValidate = alwaysValidate;
	}

	public ValidateStatus validate(final License aLicense) {
		final String licenseString = aLicense.getLicenseString();
		fView.logInfo("Starting license validation on license " + licenseString);
		boolean validateEnabled = isValidateEnabled(aLicense);
		// Both gates are still evaluated when fAlwaysValidate is true, but their results are
		// ignored.
		if (!fAlwaysValidate && !validateEnabled) {
			fView.logInfo("Validation disabled");
			return ValidateStatus.NOT_VALIDATING;
		}
		boolean validationTime = isTimeForNextValidation(aLicense);
		if (!fAlwaysValidate && !validationTime) {
			fView.logInfo("Not time to validate license");
			return ValidateStatus.NOT_TIME_TO_VALIDATE;
		}

		try {
			boolean connected = isInternetAvailable();
			if (!connected) {
				fView
						.logInfo("Cannot connect to the MathWorks to validate license");
				return ValidateStatus.CANNOT_CONNECT;
			}

			ValidateStatus validateStatus = sendValidateRequest(aLicense);
			boolean validateOKReturn = (validateStatus == ValidateStatus.UP_TO_DATE)
					|| (validateStatus == ValidateStatus.REFRESH_REQUIRED)
					|| (validateStatus == ValidateStatus.DEACTIVATE_REQUIRED);
			if (!validateOKReturn) {
				fView
						.logInfo("Error returned from the MathWorks when validating license");
				return ValidateStatus.VALIDATE_ERROR;
			}

			// The schedule moves only after a recognized answer. Connection failures, errors and
			// cancels leave the stored due time unchanged, so the next call is still due.
			resetTimeToNextValidation(TimeType.DEFAULT, aLicense);
			if (validateStatus == ValidateStatus.UP_TO_DATE) {
				fView.logInfo("License is up-to-date");
			} else if (validateStatus == ValidateStatus.REFRESH_REQUIRED) {
				aLicense.setLicenseStatus(LicenseStatus.UPDATE_REQUIRED);
				fView.logInfo("Update required on license");
			} else { /* Deactivate Required */
				aLicense.setLicenseStatus(LicenseStatus.DEACTIVATE_REQUIRED);
				// This replaces the default reset just written. For example, with a 30-day
				// interval the due time first becomes 720 hours ahead and is then reset to 24
				// hours ahead.
				resetTimeToNextValidation(TimeType.DAILY, aLicense);
				fView.logInfo("Deactivation required on license");
			}
			return validateStatus;

		} catch (InterruptedException e) {
			return ValidateStatus.CANCELLED;
		}
	}

	private boolean isValidateEnabled(final License aLicense) {
		final int validationInterval = aLicense.getValidationInterval();
		// An interval of zero or less disables scheduled validation.
		if (validationInterval <= 0) {
			return false;
		}
		return true;
	}

	private boolean isTimeForNextValidation(final License aLicense) {
		final String prefName = fModel.getPrefString(aLicense);
		final String timeToValidateString = Prefs.getStringPref(prefName);
		// An empty preference string counts as due immediately.
		if (timeToValidateString.equals("")) {
			return true;
		}

		final long currentTimeInMillis = Calendar.getInstance()
				.getTimeInMillis();
		final Long currentTime = new Long(currentTimeInMillis);

		final Long timeToValidate = new Long(timeToValidateString);

		// The license is due when the current time has reached or passed the stored time,
		// including exact equality.
		if (currentTime.compareTo(timeToValidate) >= 0) {
			return true;
		}
		return false;
	}

	private boolean isInternetAvailable() throws InterruptedException {
		return fModel.connectNow();
	}

	private ValidateStatus sendValidateRequest(final License aLicense)
			throws InterruptedException {
		int validateResult = fModel.validate(aLicense);
		if (sInt2StatusMap.containsKey(validateResult)) {
			return sInt2StatusMap.get(validateResult);
		} else {
			return ValidateStatus.VALIDATE_ERROR;
		}
	}

	private void resetTimeToNextValidation(final TimeType aTimeType,
			final License aLicense) {
		final String prefName = fModel.getPrefString(aLicense);

		if (aTimeType.equals(TimeType.DEFAULT)) {
			final int validationInterval = aLicense.getValidationInterval();
			resetValidationPref(validationInterval, prefName);
		} else { /* Daily */
			resetValidationPref(DEACTIVATION_PERIODICITY, prefName);
		}
	}

	private void resetValidationPref(final int validationInterval,
			final String prefName) {
		final int hoursInADay = 24;
		// Converts days to hours. For example, an interval of 7 adds 168 hours to the current
		// time.
		final int numHours = validationInterval * hoursInADay;

		final Calendar futureTime = Calendar.getInstance();
		futureTime.add(Calendar.HOUR, numHours);
		final long futureTimeInMillis = futureTime.getTimeInMillis();

		final String newTimeToValidateString = ((new Long(futureTimeInMillis))
				.toString());

		// A failed preference write is only logged, so the previous due time stays in effect.
		try {
			Prefs.setStringPref(prefName, newTimeToValidateString);
		} catch (Throwable e) {
			fView.logWarning(fView.intlString("pref.write.err"));
		}
	}
}
