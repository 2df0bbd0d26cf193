package com.mathworks.vrd.model;

import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;
import com.mathworks.vrd.license.License;

import java.io.File;
import java.util.Collection;

public interface VRDModel {

    boolean connectNow();
    boolean isConnected();
    MWAMachineAttribute[] getMachineAttributes();
    int validate(License license);
    String refresh(License license);
    boolean deactivate(License license);
    boolean writeStringToLicenseFile(String s, File root);
	String getDeactivationString(License license) throws Exception;
	String getPrefString(License license);
	void deleteNextValidationTime(License license);
    boolean deleteLicenseFile(File rootdir);
    boolean checkCanWrite(File rootdir);
    boolean canValidate(License license);
    boolean canRefresh(License license);
    boolean canDeactivate(License license);
    File getCurrentLicenseFile(License license);
    Collection<File> getAllLicenseFiles(License license);
    String getServiceLocation();

}
