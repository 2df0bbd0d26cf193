/*
 * Implements the license model: it validates, refreshes and deactivates licenses through a remote
 * validation service, and it writes, deletes, probes and finds license files on disk. Each service
 * operation first checks the connection. It then builds an entitlement-ID thread when the license
 * has a positive entitlement ID, and otherwise a license-number thread. It runs that thread,
 * blocking and non-cancellable, and reads its result. Machine attributes are read once at
 * construction and reused for every request and for preference keys. Callers should succeed with
 * connectNow first, because disconnected calls return -1, an empty string or false.
 */
package com.mathworks.vrd.model;

import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.instutil.licensefiles.LicenseUtil;
import com.mathworks.instutil.services.AbstractDeactivateThread;
import com.mathworks.instutil.services.AbstractRefreshThread;
import com.mathworks.instutil.services.AbstractValidateThread;
import com.mathworks.instutil.services.BindingThread;
import com.mathworks.instutil.services.DeactivateByEntitlementIdThread;
import com.mathworks.instutil.services.DeactivateThread;
import com.mathworks.instutil.services.RefreshByEntitlementIdThread;
import com.mathworks.instutil.services.RefreshThread;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instutil.services.ServiceThreadState;
import com.mathworks.instutil.services.ValidateByEntitlementIdThread;
import com.mathworks.instutil.services.ValidateThread;
import com.mathworks.mlwebservices.Service;
import com.mathworks.mlwebservices.ValidationService;
import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;
import com.mathworks.services.Prefs;
import com.mathworks.vrd.command.ChangeIt;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds no mutable state except the attribute array, so one instance can serve repeated operations
 * on different licenses.
 */
class VRDModelImpl implements VRDModel {
    
    
    /* ====================== */
    /* Fields                 */
    /* ====================== */
    
    private final VRDView            fView;
    private final ValidationService  fService;
    /**
     * Used only to make a target file writeable before it is overwritten.
     */
    private final FilePermissionsUtil fFileUtil;
    private final MachineInfo        fInfo;
    /**
     * Finder and filter work as a pair: the finder supplies candidate files and the filter keeps
     * those that belong to a given license.
     */
    private final LicenseFileFinder  fFinder;
    private final LicenseFileFilter  fFilter;
    /**
     * Fallback login name passed to LicenseUtil when choosing the login name that matches a
     * license's user locking string; the file filter also uses it in getCurrentLicenseFile.
     */
    private final String             fUserLoginName;
    /**
     * getDeactivationString does not use this cache; it asks fInfo for attributes again.
     */
    private MWAMachineAttribute[]    fAttributes; /* Cache attributes that we think will be used in most cases. */

  // prefix of the next validation time preference keys
  private final String prefix = "NV_";
    
    /* ====================== */
    /* Constructors           */
    /* ====================== */
 
    VRDModelImpl(final VRDView           view,
                 final ValidationService service, 
                 final FilePermissionsUtil   fileUtil,
                 final MachineInfo       machineInfo, 
                 final LicenseFileFinder fileFinder,
                 final LicenseFileFilter fileFilter,
                 final String            userLoginName) {
        
        fView          = view;
        fService       = service;
        fFileUtil      = fileUtil;
        fInfo          = machineInfo;
        fFinder        = fileFinder;
        fFilter        = fileFilter;
        fUserLoginName = userLoginName;
        // Read once, so later machine attribute changes are not seen by validate, refresh,
        // deactivate or getPrefString for the life of this model.
        fAttributes    = fInfo.getMachineAttributes();
    }

    /* ====================== */
    /* Methods                */
    /* ====================== */
    
    /**
     * Returns true if VRD is connected to the validation service.
     * @return connected
     */
    public boolean isConnected() {
        return fService.isConnected();
    }
    
    /**
     * Connects to the validation service.  If already connected, simply return true.
     * @return true if connected
     */
    public boolean connectNow() {
        if (!fService.isConnected()) {
            // Binds only this one service; the false argument is passed as it stands.
            final BindingThread bt = new BindingThread(fView, new Service[]{fService}, false);
            bt.setCancellable(false);
            // Blocks the caller until the binding attempt ends.
            bt.startAndWait();
        }
        // Re-reads the state rather than trusting the thread, so a failed binding returns false.
        return fService.isConnected();
    }

    /**
     * Gets the machine attributes cached when this model was created.
     * @return the attributes
     */
    public MWAMachineAttribute[] getMachineAttributes() {
        return fAttributes;
    }

    /**
     * Returns the thread's validate state, or -1 when disconnected or when no thread could be
     * built. For example, entitlement 0 and license number "12345" give a ValidateThread for
     * 12345. Entitlement 7 gives a ValidateByEntitlementIdThread, and the license number is
     * ignored.
     */
    public int validate(final License license) {
        int validateState = -1;
        if (fService.isConnected()) {
            AbstractValidateThread validateThread;
            validateThread = null;
            {
                final String licenseNumberStr = license.getLicenseNumber();
                final int entitlementId = license.getEntitlementId();

                // Use the login name matching the license's
                // user locking string
                final String userLockingString = license.getUserLockingString();
                final String userLoginName = LicenseUtil.getMatchingUserLoginNameForUserLockingString(userLockingString,
                                                                                                      fUserLoginName);
                // A positive entitlement ID takes priority over the license number.
                if (entitlementId > 0) {
                    validateThread = new ValidateByEntitlementIdThread(fView, fService, entitlementId, fAttributes,
                                                                       userLoginName);
                } else {
                    try {
                        // A null, empty or non-numeric number such as "abc" throws
                        // NumberFormatException, which leaves the thread null and the result -1.
                        final int licenseNumber = Integer.parseInt(licenseNumberStr);
                        validateThread = new ValidateThread(fView, fService, licenseNumber, fAttributes,
                                                            userLoginName);
                    } catch (NumberFormatException nfe) {
                        /* Invalid, missing or not Activation ID */
                    }
                }
            }
            if (validateThread != null) {
                // Non-cancellable, so once the request starts the user cannot abandon it halfway;
                // startAndWait makes this method synchronous.
                validateThread.setCancellable(false);
                validateThread.startAndWait();
                validateState = validateThread.getValidateState();
            }
        }
        return validateState;
    }

    /**
     * Uses the same dispatch as validate but returns the refreshed license text. The result stays
     * "" when disconnected or when neither an entitlement ID nor a numeric license number is
     * available.
     */
    public String refresh(final License license) {
        
        String licenseString = "";
        if (fService.isConnected()) {
            AbstractRefreshThread refreshThread = null;
            final String licenseNumberStr = license.getLicenseNumber();
            final int entitlementId = license.getEntitlementId();
            final String userLoginName = LicenseUtil.getMatchingUserLoginNameForUserLockingString(license.getUserLockingString(),
                                                                                                  fUserLoginName);
            if (entitlementId > 0) {
                refreshThread = new RefreshByEntitlementIdThread(fView, fService, entitlementId, fAttributes,
                                                                 userLoginName);
            } else {
                try {
                    final int licenseNumber = Integer.parseInt(licenseNumberStr);
                    refreshThread = new RefreshThread(fView, fService, licenseNumber, fAttributes,
                                                      userLoginName);
                } catch (NumberFormatException nfe) {
                    /* Invalid, missing or not Activation ID */
                }
            }
            if (refreshThread != null) {
                refreshThread.setCancellable(false);
                refreshThread.startAndWait();
                licenseString = refreshThread.getLicenseString();
            }
        }        
        return licenseString;
    }
    
    /**
     * Uses the same dispatch as validate. It returns true only when the thread ends in
     * ServiceThreadState.SUCCESS; any other status, a disconnected service or an unusable license
     * number gives false.
     */
    public boolean deactivate(final License license) {
        
        boolean success = false;
        
        if (fService.isConnected()) {
            AbstractDeactivateThread deactivateThread = null;
            final String licenseNumberStr = license.getLicenseNumber();
            final int entitlementId = license.getEntitlementId();
            final String userLoginName = LicenseUtil.getMatchingUserLoginNameForUserLockingString(license.getUserLockingString(),
                                                                                                  fUserLoginName);
            if (entitlementId > 0) {
                deactivateThread = new DeactivateByEntitlementIdThread(fView, fService, "", entitlementId, fAttributes,
                                                                       userLoginName);
            } else {
                try {
                    final int licenseNumber = Integer.parseInt(licenseNumberStr);
                    deactivateThread = new DeactivateThread(fView, fService, "", licenseNumber, fAttributes,
                                                            userLoginName);
                } catch (NumberFormatException nfe) {
                    /* Invalid, missing or not Activation ID */
                }
            }
            if (deactivateThread != null) {
                deactivateThread.setCancellable(false);
                deactivateThread.startAndWait();
                success = (deactivateThread.getStatus() == ServiceThreadState.SUCCESS);
            }
        }
        return success;
    }
           
    /**
     * Writes content to target, replacing any existing file, and returns true only if every step
     * completed. Any Throwable gives false, such as null content or a target with no parent
     * directory.
     */
    public boolean writeStringToLicenseFile(final String content, final File target) {

        
        boolean success = false;
        FileWriter fw = null;
        try {
            final String eol            = System.getProperty("line.separator");
            // The pattern matches "\n" optionally preceded by "\r", so "a\r\nb\n" becomes "a" +
            // eol + "b" + eol; a lone "\r" is left unchanged.
            final String fileToWrite    = content.replaceAll("[\\r]{0,1}\\n", eol);
            final File   parentDir      = target.getParentFile();
            // Missing parent directories are created before opening the writer; mkdirs' result is
            // not checked, and a failure surfaces as an exception from FileWriter.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            // Done before opening, since a read-only file cannot be opened for writing.
            fFileUtil.setFileWriteable(target, true);
            fw = new FileWriter(target, false);
            fw.write(fileToWrite);
            // One extra line separator always follows the content, even when the content already
            // ends with one.
            fw.write(eol);
            success = true;
        } catch (Throwable t) {
            /* Something went wrong */
        } finally {
            // Closes in finally so the handle is released on failure too; a close error does not
            // change success, which was already set.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ioe) {
                    /* Do nothing */
                }
            }
        }
        return success;
    }       

    /**
     * Returns true when target no longer exists, including when it never existed. The boolean from
     * File.delete is not read; the result comes only from the final exists check.
     */
    public boolean deleteLicenseFile(final File target) {
        
        try {
            target.delete();
            final String msg = MessageFormat.format(
                fView.intlString("deletefile.msg"),
                target.getAbsolutePath());
            fView.logWarning(msg);
        } catch (Exception e) {
            final String msg = MessageFormat.format(
                fView.intlString("error.cannotdeletefile.msg"),
                target.getAbsolutePath());
            fView.logWarning(msg);
        }
        // A second attempt half a second later covers a file still held briefly by another handle;
        // an interrupt during the sleep lands in the catch and logs the cannot-delete message.
        if (target.exists()) {
            try {
                Thread.sleep(500);
                target.delete();
                final String msg = MessageFormat.format(
                    fView.intlString("deletefile.msg"),
                    target.getAbsolutePath());
                fView.logWarning(msg);
            } catch (Throwable t) {
                final String msg = MessageFormat.format(
                    fView.intlString("error.cannotdeletefile.msg"),
                    target.getAbsolutePath());
                fView.logWarning(msg);
            }
        }        
        return !target.exists();
    }
    
    /**
     * Probes writability by opening the file in "rw" mode. This creates the file when it is
     * absent, so probing a missing path leaves an empty file behind. Any exception gives false.
     */
    public boolean checkCanWrite(final File target) {
        
        boolean success = false;
        
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(target, "rw");
            success = true;
        } catch (Exception e) {
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e1) {
                }
            }
        }
        return success;
    }

    /**
     * Builds a string from the localized version text followed by the encoded form of the padded
     * license number joined to a host ID. A non-numeric license number raises a plain Exception
     * naming it.
     */
    public String getDeactivationString(final License license) throws Exception {

        final String versionStr = fView.intlString("passcodeversion.text");
        try {
            final int licNum = Integer.parseInt(license.getLicenseNumber());
            // Zero-pads to seven digits: 4321 becomes "0004321". A number that already has seven
            // or more digits is kept as is.
            final String licenseNumberStr = String.format("%07d", licNum);

            String hostId = fInfo.getDefaultLockingString();

            // A space marks a locking string with several host IDs; only the first attribute's
            // value is used then.
            if (hostId.contains(" ")) {
                // the locking string holds several host IDs,
                // use the first machine attribute instead
                hostId = fInfo.getMachineAttributes()[0].getValue();
            }

            final ChangeIt encoder = new ChangeIt(licenseNumberStr + hostId);

            // The version text is prepended unencoded; only the number plus host ID passes through
            // ChangeIt.
            return versionStr + encoder.changeString(ChangeIt.OpType.ENCODE);
        } catch (NumberFormatException nfe) {
            throw new Exception("Unable to create deactivation string for license number " + license.getLicenseNumber());
        }
    }

    /**
     * Builds the preference key for a license's next validation time: prefix, then every cached
     * attribute value concatenated with no separator, then the license number. Attributes "A1" and
     * "B2" with license "12345" give "NV_A1B212345". Because the attributes are cached, the key
     * stays stable for this model's lifetime.
     */
    public String getPrefString(final License license) {
		MWAMachineAttribute[] attrs = getMachineAttributes();
		String concatedAttrs = "";
		for (int i = 0; i < attrs.length; i++) {
		    concatedAttrs += attrs[i].getValue();
		}
		String licenseOrActivationId = license.getLicenseNumber();

	    return this.prefix + concatedAttrs + licenseOrActivationId;
    }

    public void deleteNextValidationTime(final License license) {
    	String key = getPrefString(license);
    	// Removes the stored next validation time for this license; it only matches entries stored
    	// under a key built the same way.
    	Prefs.remove(key);
    }

    /**
     * True only for a positive numeric license number on a non-network license. The entitlement ID
     * is not considered here, unlike canRefresh.
     */
    public boolean canValidate(final License license) {
        final String licenseNum = license.getLicenseNumber();
        int num = 0;
        try {
          num = Integer.parseInt(licenseNum);
        } catch (NumberFormatException nfe) {
          // do nothing. this is ok.
        }
        // A non-numeric number stays 0 from its initializer, so it fails the num > 0 test.
        return num > 0 && !license.isNetworkLicense();
    }

    public boolean canRefresh(final License license) {
        final String licenseNum = license.getLicenseNumber();
        int num = 0;
        try {
          num = Integer.parseInt(licenseNum);
        } catch (NumberFormatException nfe) {
          // do nothing. this is ok.
        }
        // Either identifier is enough: license "ABC" with entitlement 9, not a network license and
        // with an actionable status, returns true.
        return (num > 0 || license.getEntitlementId() > 0)
                && !license.isNetworkLicense()
                && (license.getLicenseStatus().isActionable());
    }

    public boolean canDeactivate(final License license) {
        final String licenseNum = license.getLicenseNumber();
        int num = 0;
        try {
          num = Integer.parseInt(licenseNum);
        } catch (NumberFormatException nfe) {
          // do nothing. this is ok.
        }
        // Like canValidate, with the extra requirement that the license status is actionable.
        return num > 0
                && !license.isNetworkLicense()
                && (license.getLicenseStatus().isActionable());
    }

    public File getCurrentLicenseFile(final License license) {
        // The adapter gives the filter the license number, the entitlement ID and the view's
        // passcode version.
        final LicenseInfoAdapter lica = new LicenseInfoAdapter() {
            public String getLicenseNumber() {
                return license.getLicenseNumber();
            }

            @Override
            public int getEntitlementId() {
                return license.getEntitlementId();
            }

            public int getPasscodeVersion() {return fView.getPasscodeVersion();}
        };

        final Collection<File> currentFiles = fFinder.findCurrentLicenseFiles();
        // Returns the first accepted file in the finder's iteration order, and null when none
        // match or the finder returns an empty collection.
        for (File licenseFile : currentFiles) {
            if (fFilter.filterLicenseFile(licenseFile, lica, fUserLoginName, fInfo)) {
                return licenseFile;
            }
        }
        return null;
    }

    public Collection<File> getAllLicenseFiles(final License license) {

        final GetAllLicenseFilesWorker worker = new GetAllLicenseFilesWorker(
                fView, fInfo, fFinder, fFilter, license);
        // Blocks until the worker's run completes before reading its list.
        worker.startAndWait();

        return worker.getAllLicenseFiles();
    }
    
    /**
     * Background search for every license file that the filter ties to one license, run as a
     * ServiceThread with the find-all dialog keys.
     */
    private static class GetAllLicenseFilesWorker extends ServiceThread {
        
        /**
         * Assigned only inside run, so it stays null if run never executes.
         */
        private Collection<File>       fAllFilesForLicense;
        private final MachineInfo      fInfo;
        private final LicenseFileFinder fFinder;        
        private final LicenseFileFilter fFilter;
        private final License          fLicense;
        
        public GetAllLicenseFilesWorker(final VRDView           view, 
                                        final MachineInfo       machineInfo,
                                        final LicenseFileFinder fileFinder,
                                        final LicenseFileFilter fileFilter,
                                        final License           license) {
            
            super(view, "dialog.findall.title", "dialog.findall");
            fInfo    = machineInfo;
            fFinder  = fileFinder;
            fFilter  = fileFilter;
            fLicense = license;
        }
        
        public void run() {
            
            fAllFilesForLicense = new ArrayList<File>();
            // This adapter exposes only the license number, so the filter matches here on the
            // number alone, not on the entitlement ID or passcode version.
            final LicenseInfoAdapter lica = new LicenseInfoAdapter() {
                public String getLicenseNumber() {
                    return fLicense.getLicenseNumber();
                }                    
            };
            final Collection<File> allFiles = fFinder.findAllLicenseFiles();
            for (File licenseFile : allFiles) {
                if (fFilter.filterLicenseFile(licenseFile, lica, /* don't really care about this */ "", fInfo)) {
                    fAllFilesForLicense.add(licenseFile);
                }
            }
            // Called only after the loop, so the collection is complete before the thread reports
            // finishing. An exception from the finder or filter skips this call.
            finish();
        }
        
        public Collection<File> getAllLicenseFiles() {
            return fAllFilesForLicense;
        }
    }

    public String getServiceLocation() {
        // Reports which service location the validation service is set to use.
        return fService.getServiceToUse();
    }
}
