/*
 * Deactivates a license: it optionally asks the user to confirm, writes a deactivation text into
 * each license file found for the license, renames each rewritten file by copying it to a backup
 * name and deleting the original, and then tries to report the deactivation to the license server.
 * The view supplies localized strings, dialogs and logging, and the model supplies file lookup,
 * writes, copies and server calls. The deactivation string is fetched only after at least one file
 * proves writable, and the server is contacted only after at least one file was changed. The
 * result is returned as a DeactivateStatus and also stored on the license.
 */
package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;

class DeactivateCommandImpl implements DeactivateCommand {
	private final VRDView fView;
	private final VRDModel fModel;
	/**
	 * Chooses between the "required" and "requested" text keys and is passed to the confirm
	 * dialog.
	 */
	private final boolean fRequired;
	/**
	 * When false, no confirmation dialog is shown and deactivation proceeds directly.
	 */
	private final boolean fPromptConfirm;

	DeactivateCommandImpl(final VRDModel aModel, final VRDView aView,
			final boolean required, final boolean aPromptConfirm) {
		fModel = aModel;
		fView = aView;
		fRequired = required;
		fPromptConfirm = aPromptConfirm;
	}

	public DeactivateStatus deactivate(final License aLicense) {
		final String licenseString = aLicense.getLicenseString();
		fView.logInfo("Starting license deactivate on license " + licenseString);

		final String title = fView
				.intlString(fRequired ? "deactivate.confirm.required.title"
						: "deactivate.confirm.requested.title");
		final String msg = MessageFormat.format(fView
				.intlString(fRequired ? "deactivate.confirm.required.msg"
						: "deactivate.confirm.requested.msg"), licenseString);
		final String confirmButton = fView
				.intlString(fRequired ? "deactivate.confirm.required.confirm"
						: "deactivate.confirm.requested.confirm");
		final String cancelButton = fView
				.intlString(fRequired ? "deactivate.confirm.required.cancel"
						: "deactivate.confirm.requested.cancel");

		// Short-circuit evaluation means the dialog appears only when prompting is on, and any
		// answer other than CANCEL continues.
		if (fPromptConfirm
				&& fView.confirm(aLicense, title, msg, confirmButton,
						cancelButton, fRequired).equals(
								VRDView.VRDOption.CANCEL)) {
			return DeactivateStatus.CANCELLED;
		}

		Collection<File> allLicFiles;
		try {
			allLicFiles = fModel.getAllLicenseFiles(aLicense);
		} catch (InterruptedException e) {
			return DeactivateStatus.CANCELLED;
		}
		// The loop stops at the first writable file. For example, with three files where only the
		// second is writable, two checks are made and canWrite ends true.
		boolean canWrite = false;
		for (File file : allLicFiles) {
			canWrite = fModel.checkCanWrite(file);
			if (canWrite) {
				break;
			}
		}

		// On an empty list the loop never runs, so this test must come before the canWrite test to
		// give the more specific message. Both paths return CANNOT_WRITE_FILE.
		if (allLicFiles.size() == 0) {
			showCannotFindLicFilesMessage(licenseString);
			return DeactivateStatus.CANNOT_WRITE_FILE;
		}

		if (!canWrite) {
			showCannotWriteMessage();
			return DeactivateStatus.CANNOT_WRITE_FILE;
		}

		String deactString;
		try {
			deactString = fModel.getDeactivationString(aLicense);
		} catch (Exception e) {
			fView.exception(e, false);
			return DeactivateStatus.DEACTIVATE_ERROR;
		}

		// The template receives the license string as argument 0 and the deactivation string as
		// argument 1.
		final String licenseText = MessageFormat.format(fView
				.intlString("deactivate.license.text"), licenseString,
				deactString);

		boolean anyLicensesChanged = false;
		// Every found file is rewritten, not only the one that passed the writability check. A
		// file whose write fails is skipped without a message.
		for (File file : allLicFiles) {
			boolean licenseFileChanged = fModel.writeStringToLicenseFile(
					licenseText, file);
			if (licenseFileChanged) {
				anyLicensesChanged = true;
				File backupFile = new File(file.getParentFile(), file.getName()
						+ fView.intlString("deactivated.fileext"));
				boolean fileCopied = fModel.copyFile(file, backupFile);

				// The original is deleted only after the backup copy succeeds, so the rewritten
				// text always survives in at least one file. The delete result is not checked.
				if (fileCopied) {
					fModel.deleteLicenseFile(file);
				}
			}
		}

		// Reached only when every write failed, even though one file passed the earlier
		// writability check.
		if (!anyLicensesChanged) {
			showCannotWriteMessage();
			return DeactivateStatus.CANNOT_WRITE_FILE;
		}

		boolean deactivatedOnServer = false;
		try {
			// The server is contacted only if connectNow reports a connection. A false result or
			// an interruption leaves the license deactivated locally only.
			if (fModel.connectNow()) {
				deactivatedOnServer = fModel.deactivate(aLicense);
			}
		} catch (InterruptedException e) {
			deactivatedOnServer = false;
		}

		if (!deactivatedOnServer) {
			// We can deactivate the license locally, but without connecting
			// to
			// the Internet to deactivate on the Licensing Server.
			final String compUDeactTitle = fView
					.intlString("deactivate.complete.local.title");
			final String compUDeactMsg = MessageFormat.format(fView
					.intlString("deactivate.complete.local.msg"), licenseString, deactString);
			final String compUDeactOption = fView
					.intlString("deactivate.complete.local.option");
			fView.complete(aLicense, compUDeactTitle, compUDeactMsg,
					compUDeactOption, true, true);
			// The status is set after the completion dialog returns.
			aLicense.setLicenseStatus(LicenseStatus.DEACTIVATED_LOCALLY);
			return DeactivateStatus.DEACTIVATED_LOCALLY_ONLY;
		}

		// We successfully deactivated the product.
		final String compDeactTitle = fView
				.intlString("deactivate.complete.title");
		final String compDeactMsg = MessageFormat.format(fView
				.intlString("deactivate.complete.msg"), licenseString);
		final String compDeactOption = fView
				.intlString("deactivate.complete.option");
		fView.complete(aLicense, compDeactTitle, compDeactMsg, compDeactOption,
				false, false);
		aLicense.setLicenseStatus(LicenseStatus.DEACTIVATED);
		return DeactivateStatus.DEACTIVATED;
	}

	private void showCannotWriteMessage() {
		final String cannotWriteHeader = fView
				.intlString("deactivate.error.cannotwrite.title");
		final String cannotWriteMessage = fView
				.intlString("deactivate.error.cannotwrite.msg");
		fView.error(cannotWriteHeader, cannotWriteMessage);
	}

	private void showCannotFindLicFilesMessage(final String licenseString) {
		final String cannotFindLicFilesHeader = fView
				.intlString("deactivate.error.cannotfindlicenses.title");
		final String cannotFindLicFilesMessage = MessageFormat.format(fView
				.intlString("deactivate.error.cannotfindlicenses.msg"),
				licenseString);
		fView.error(cannotFindLicFilesHeader, cannotFindLicFilesMessage);
	}
}
