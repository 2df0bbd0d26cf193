/*
 * Declares the license operations the dialogs run. These are connecting to the service,
 * validating, refreshing and deactivating a license, querying which of those are allowed, and
 * reading, writing, copying and deleting license files. The methods that declare
 * InterruptedException can be interrupted while they wait. The can-methods are what the dialog
 * configs check before they show a status override.
 */
package com.mathworks.vrd.model;

import com.mathworks.mlwebservices.Service;
import com.mathworks.vrd.license.License;

import java.io.File;
import java.util.Collection;

public interface VRDModel {

    boolean connectNow() throws InterruptedException;
    int validate(License license) throws InterruptedException;
    String refresh(License license) throws InterruptedException;
    boolean deactivate(License license) throws InterruptedException;
    boolean writeStringToLicenseFile(String contents, File file);
	String getDeactivationString(License license) throws Exception;
	String getPrefString(License license);
	void deleteNextValidationTime(License license);
    boolean deleteLicenseFile(File file);
    boolean checkCanWrite(File file);
    /**
     * These checks only report whether an operation is allowed. The dialog configs combine them
     * with the license status to choose the display text.
     */
    boolean canValidate(License license);
    boolean canRefresh(License license);
    boolean canDeactivate(License license);
    File getCurrentLicenseFile(License license);
    Collection<File> getAllLicenseFiles(License license) throws InterruptedException;
    boolean copyFile(File source, File target);
    Service getService();

}
