/*
 * Updates a license. It optionally confirms with the user and requires a connection. For a
 * requested update it first validates with the server and may hand off to deactivation. It then
 * finds the current license file, moving it into the per-user location when it is an SNU license
 * stored in the other-user location, fetches new license text from the model and writes it over
 * that file. If that write fails, it writes to the temp directory instead. Each failure shows or
 * logs a message and returns a specific RefreshStatus, and both successful outcomes mark the
 * license UPDATED.
 */
package com.mathworks.vrd.command;

import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileLocation;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.jmi.Matlab;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.text.MessageFormat;

class RefreshCommandImpl implements RefreshCommand {
	private final VRDView fView;
	private final VRDModel fModel;
	/**
	 * Chooses between the required and requested text keys. When true, the validation and
	 * deactivation step below is skipped.
	 */
	private final boolean fRequired;
	private final boolean fPromptConfirm;

	RefreshCommandImpl(final VRDModel aModel, final VRDView aView,
			final boolean required, final boolean aPromptConfirm) {
		fModel = aModel;
		fView = aView;
		fRequired = required;
		fPromptConfirm = aPromptConfirm;
	}

	public RefreshStatus refresh(final License aLicense) {
		final String licenseString = aLicense.getLicenseString();
		fView.logInfo("Starting license update on license " + licenseString);

		final String title = fView
				.intlString(fRequired ? "refresh.confirm.required.title"
						: "refresh.confirm.requested.title");
		final String msg = MessageFormat.format(fView
				.intlString(fRequired ? "refresh.confirm.required.msg"
						: "refresh.confirm.requested.msg"), licenseString);
		final String confirmButton = fView
				.intlString(fRequired ? "refresh.confirm.required.confirm"
						: "refresh.confirm.requested.confirm");
		final String cancelButton = fView
				.intlString(fRequired ? "refresh.confirm.required.cancel"
						: "refresh.confirm.requested.cancel");

		// The dialog is shown only when prompting is enabled, and any answer other than CANCEL
		// continues.
		if (fPromptConfirm
				&& fView.confirm(aLicense, title, msg, confirmButton,
						cancelButton, fRequired).equals(
								VRDView.VRDOption.CANCEL)) {
			return RefreshStatus.CANCELLED;
		}

		boolean connected;
		try {
			// An interrupted connection attempt counts as a cancel rather than a connection
			// failure.
			connected = fModel.connectNow();
		} catch (InterruptedException e) {
			return RefreshStatus.CANCELLED;
		}
		if (!connected) {
			final String cannotConnectHeader = fView
					.intlString("refresh.error.cannotconnect.title");
			final String cannotConnectMessage = fView
					.intlString("refresh.error.cannotconnect.msg");
			fView.error(cannotConnectHeader, cannotConnectMessage);
			return RefreshStatus.CANNOT_CONNECT;
		}

		// Only requested updates validate first. Passing true as the last constructor argument
		// forces validation regardless of the license's interval and saved schedule.
		if (!fRequired) {
			final ValidateStatus validateStatus = new ValidateCommandInternal(
					fModel, fView, true).validate(aLicense);
			if (validateStatus.equals(ValidateStatus.DEACTIVATE_REQUIRED)) {
				// Deactivation always runs as required and with a confirmation prompt, whatever
				// this command's own prompt setting is.
				final DeactivateCommand dc = new DeactivateCommandImpl(fModel,
						fView, true, true);
				final DeactivateStatus deactStatus = dc.deactivate(aLicense);
				// CANCELLED maps to DEACTIVATE_CANCELLED, both deactivated outcomes map to
				// DEACTIVATED, and any other deactivation status maps to CANNOT_DEACTIVATE.
				if (deactStatus.equals(DeactivateStatus.CANCELLED)) {
					return RefreshStatus.DEACTIVATE_CANCELLED;
				} else if (deactStatus.equals(DeactivateStatus.DEACTIVATED)
						|| deactStatus
								.equals(DeactivateStatus.DEACTIVATED_LOCALLY_ONLY)) {
					return RefreshStatus.DEACTIVATED;
				} else {
					return RefreshStatus.CANNOT_DEACTIVATE;
				}
			} else if (validateStatus.equals(ValidateStatus.CANNOT_CONNECT)
					|| validateStatus.equals(ValidateStatus.VALIDATE_ERROR)) {
				return RefreshStatus.CANNOT_VALIDATE;
			} else if (validateStatus.equals(ValidateStatus.CANCELLED)) {
				return RefreshStatus.CANCELLED;
			}
			// else fall through and continue updating license
		}

		File currentLicFile = fModel.getCurrentLicenseFile(aLicense);
		// A null file means the model found no current license file, so there is nothing to
		// update.
		if (currentLicFile == null) {
			final String title2 = fView
					.intlString("refresh.error.cannotfindlicenses.title");
			final String msg2 = MessageFormat.format(fView
					.intlString("refresh.error.cannotfindlicenses.msg"),
					licenseString);
			fView.error(title2, msg2);
			return RefreshStatus.CANNOT_WRITE_FILE;
		}

		final LicenseLocationFactory licLocFactory = new LicenseLocationFactoryImpl();
		// Builds the other-user license directory from the MATLAB root, the view's release and the
		// license string.
		final String otherUserLocation = licLocFactory
				.getOtherUserLicenseLocation(Matlab.matlabRoot(),
						fView.getRelease(), licenseString).getLicenseLocation();
		final File otherUserLocationDir = new File(otherUserLocation);
		// Only SNU licenses whose file sits directly in that directory are moved. File.equals
		// compares path names, so a differently spelled path to the same directory does not match.
		if (aLicense.isSNULicense()
				&& currentLicFile.getParentFile().equals(otherUserLocationDir)) {
			final File oldLicFile = currentLicFile;

			final String matlabArch = MachineInfo.getArch();
			// Builds a path such as <matlabroot>/bin/<arch>, from which the per-user license
			// location is derived.
			final String matlabBinDir = Matlab.matlabRoot() + File.separator
					+ "bin" + File.separator + matlabArch;

			final LicenseFileLocation userLicLocation = licLocFactory
					.getUserLicenseLocation(matlabBinDir, fView.getRelease(),
							licenseString);
			final String userLocationPath = userLicLocation.getLicenseLocation();
			final File userLocationDir = new File(userLocationPath);

			// mkdirs reports failure by returning false, so only a thrown exception logs this
			// warning. A directory that could not be created shows up later as a failed copy.
			try {
				if (!userLocationDir.exists()) {
					userLocationDir.mkdirs();
				}
			} catch (Exception e) {
				String createDirString = MessageFormat.format(fView
						.intlString("refresh.error.createdir.msg"),
						userLocationDir.getAbsolutePath());
				fView.logWarning(createDirString);
			}

			String newPath = userLicLocation.getLicenseLocation()
					+ File.separator + userLicLocation.getLicenseName();
			currentLicFile = new File(newPath);
			// Any result above -1 from copySingleFile counts as a successful copy.
			final boolean licenseMovedSuccessfully = FileIO.copySingleFile(
					oldLicFile, currentLicFile) > -1;
			if (!licenseMovedSuccessfully) {
				final String title3 = fView
						.intlString("refresh.error.cannotwrite.title");
				final String msg3 = MessageFormat.format(fView
						.intlString("refresh.error.cannotwrite.msg"),
						currentLicFile);
				fView.error(title3, msg3);
				return RefreshStatus.CANNOT_WRITE_FILE;
			} else {
				String msg4 = MessageFormat.format(fView
						.intlString("refresh.newLocation.msg"), currentLicFile
						.getAbsolutePath());
				fView.logInfo(msg4);

				// The old file is deleted after the copy succeeds, so together the two steps act
				// as a move.
				boolean deleteSucceeded = fModel
						.deleteLicenseFile(oldLicFile);
				// If the old file cannot be removed, the new copy is deleted so that only the old
				// copy remains. Both attempts are logged, and the command stops with
				// CANNOT_WRITE_FILE.
				if (!deleteSucceeded) {
					try {
						currentLicFile.delete();
						msg4 = MessageFormat.format(fView
								.intlString("refresh.deletefile.msg"),
								currentLicFile.getAbsolutePath());
						fView.logWarning(msg4);
					} catch (Exception e) {
						msg4 = MessageFormat.format(fView
								.intlString("refresh.error.cannotdeletefile2.msg"),
								currentLicFile.getAbsolutePath());
						fView.logWarning(msg4);
					}
					msg4 = MessageFormat.format(fView
							.intlString("refresh.error.cannotdeletefile.msg"),
							oldLicFile.getAbsolutePath());
					fView.logWarning(msg4);

					final String title3 = fView
							.intlString("refresh.error.updated.delete.title");
					final String msg3 = MessageFormat.format(fView
							.intlString("refresh.error.updated.delete.msg"),
							oldLicFile);
					fView.error(title3, msg3);
					return RefreshStatus.CANNOT_WRITE_FILE;
				}

			}
		} else {
			// A license that is not moved is updated in place, so it only has to be writable.
			boolean canWrite = fModel.checkCanWrite(currentLicFile);
			if (!canWrite) {
				final String title2 = fView
						.intlString("refresh.error.cannotwrite.title");
				final String msg2 = MessageFormat.format(fView
						.intlString("refresh.error.cannotwrite.msg"),
						currentLicFile);
				fView.error(title2, msg2);
				return RefreshStatus.CANNOT_WRITE_FILE;
			}
		}

		String returnedLicense;
		try {
			// The new license is requested from the server only after a writable target file is
			// known.
			returnedLicense = fModel.refresh(aLicense);
		} catch (InterruptedException e) {
			return RefreshStatus.CANCELLED;
		}

		// A null or empty reply ends the command with REFRESH_ERROR and no dialog.
		if ((returnedLicense == null) || "".equals(returnedLicense)) {
			return RefreshStatus.REFRESH_ERROR;
		}

		final boolean isFileOverwritten = fModel.writeStringToLicenseFile(
				returnedLicense, currentLicFile);
		// If writing the current file fails, the text goes to a file of the same name in
		// java.io.tmpdir. That second write is not checked, and the license is still marked
		// UPDATED with a dialog naming the temp path.
		if (!isFileOverwritten) {
			final File tempLicFile = new File(System
					.getProperty("java.io.tmpdir"), currentLicFile.getName());
			fModel.writeStringToLicenseFile(returnedLicense, tempLicFile);

			final String tempTitle = fView
					.intlString("refresh.complete.updatedtotemp.title");
			final String tempMsg = MessageFormat.format(fView
					.intlString("refresh.complete.updatedtotemp.msg"),
					tempLicFile.getAbsolutePath());
			final String tempOption = fView
					.intlString("refresh.complete.updatedtotemp.option");
			fView.complete(aLicense, tempTitle, tempMsg, tempOption, true,
					false);
			aLicense.setLicenseStatus(LicenseStatus.UPDATED);
			return RefreshStatus.UPDATED_TO_TEMP;
		}

		final String completeOption = fView
				.intlString("refresh.complete.updated.option");
		final String completeTitle = fView
				.intlString("refresh.complete.updated.title");
		final String completeMsg = MessageFormat.format(fView
				.intlString("refresh.complete.updated.msg"), licenseString);
		fView.complete(aLicense, completeTitle, completeMsg, completeOption, false,
				false);
		aLicense.setLicenseStatus(LicenseStatus.UPDATED);
		return RefreshStatus.UPDATED;
	}
}
