/*
 * Carries out license operations against a validation service and on local license files,
 * reporting progress and errors through the view. Validate, refresh and deactivate share one
 * pattern: check the service connection, use the entitlement id when it is positive and otherwise
 * parse the license number as an integer, build a worker from the ServiceThreadFactory, run it
 * with startAndWait, and turn a cancelled worker into an InterruptedException. When the service is
 * not connected these three methods return their default result (-1, an empty string, or false),
 * so connectNow must succeed first. The remaining methods read, write, copy, delete and search
 * license files, and build preference keys and deactivation strings from the license and the
 * machine.
 */
package com.mathworks.vrd.model;

import com.mathworks.instutil.FileIO;
import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.instutil.licensefiles.LicenseUtil;
import com.mathworks.instutil.services.AbstractServiceThread;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instutil.services.ServiceThreadFactory;
import com.mathworks.instutil.services.ServiceThreadState;
import com.mathworks.mlwebservices.Service;
import com.mathworks.services.Prefs;
import com.mathworks.mlwebservices.ValidationService;
import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;
import com.mathworks.vrd.command.ChangeIt;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.view.VRDView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Default VRDModel implementation.
 * @see com.mathworks.vrd.model.VRDModel
 */
class VRDModelImpl implements VRDModel{

    /** View to which we will send messages */
    private final VRDView fView;
    /** Interface to the validation service for license info */
    private final ValidationService fService; 
    /** Wrapper to provide permissions for files */
    private final FilePermissions fFilePerm;
    /** Interface to the machine */
    private final Machine fMachine;
    /** Finder for discovering local license files */
    private final LicenseFileFinder fFinder;
    /** Filter for selecting appropriate license files */
    private final LicenseFileFilter fFilter;
    /** The user's login name */
    private final String fUserLoginName;
    /** Machine info attributes */
    private MWAMachineAttribute fAttributes[];
    /** Prefix for naming individual preferences */
    private final String prefix = "NV_";
    /**
     * Supplies every service worker (binding, validate, refresh, deactivate); the file-search
     * worker in getAllLicenseFiles is built directly instead.
     */
    private final ServiceThreadFactory serviceThreadFactory;
    
    /** Constructs a VRDModel instance */
    VRDModelImpl(VRDView view,
              ValidationService service, 
              FilePermissions filePerm,
              Machine machine,
              LicenseFileFinder finder,
              LicenseFileFilter filter,
              String userLoginName,
              ServiceThreadFactory serviceThreadFactory)
    {
        fView = view;
        fService = service;
        fFilePerm = filePerm;
        fMachine = machine;
        fFinder = finder;
        fFilter = filter;
        fUserLoginName = userLoginName;
        // Machine attributes are read once here and passed unchanged to every validate, refresh
        // and deactivate worker; getPrefString reads them again on each call instead of using this
        // array.
        fAttributes = fMachine.getMachineAttributes();   
        this.serviceThreadFactory = serviceThreadFactory;
    }


    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#connectNow()
     */
    public boolean connectNow() throws InterruptedException
    {
        // Try to "bind" to the service
        if(!fService.isConnected())
        {
            try
            {
                // Error display is switched off while the binding worker runs, so a failed bind
                // does not show errors at this point; the caller decides what to do from the
                // returned flag.
                fView.setErrorsVisible(false);
                // The array holds only this model's service, so binding affects exactly the
                // service that the other operations check with isConnected.
                ServiceThread worker = serviceThreadFactory.createBindingThread(fView, new Service[] { fService }, null, false);
    
                // Start the worker thread and wait for it
                worker.startAndWait();
                // A cancelled bind is reported as InterruptedException instead of false, so
                // callers can tell a user cancel from a failed connection.
                if (worker.isCancelled()) throw new InterruptedException();
            }
            finally
            {
                // Runs on every exit, including the InterruptedException above, so errors are
                // never left hidden after this method.
                fView.setErrorsVisible(true);
            }
        }
        // Also the result when the service was already connected and no worker was started.
        return fService.isConnected();
    }


    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#validate(com.mathworks.vrd.license.License)
     */
    public int validate(License license) throws InterruptedException
    {
        // -1 is returned when the service is not connected, or when the entitlement id is not
        // positive and the license number is not an integer, since then no worker is created.
        int validationStatus = -1;
        if (fService.isConnected())
        {
            ServiceThread worker = null;

            // Get required data from license
            String licenseNumber = license.getLicenseNumber();
            // A positive entitlement id takes priority: the license number is never parsed in that
            // case, so it may be non-numeric.
            int entitlementId = license.getEntitlementId();
            String userLockingString = license.getUserLockingString();
            String userNameToLock = 
                LicenseUtil.getMatchingUserLoginNameForUserLockingString(userLockingString, fUserLoginName);
            // Create worker thread
            if (entitlementId > 0)
            {
                // The user name passed on is the login name matched against the license's user
                // locking string by LicenseUtil, not the raw fUserLoginName.
                worker = serviceThreadFactory.createValidateByEntitlementIdThread(fView,
                                                                      fService,
                                                                      entitlementId,
                                                                      fAttributes,
                                                                      userNameToLock);
            }
            else
            {
                try
                {
                    // Make sure license number is valid
                    int licNum = Integer.parseInt(licenseNumber);

                    // Example: license number "12345" with entitlement id 0 gives licNum 12345 and
                    // a validate-by-number worker; "ABC" throws NumberFormatException, which
                    // leaves worker null.
                    worker = serviceThreadFactory.createValidateThread(fView, fService, licNum, fAttributes, userNameToLock);
                }
                catch(NumberFormatException e)
                {
                    // Bad number so don't go any further
                }
            }

            // Start the worker thread and collect its result
            if (worker != null)
            {
                // startAndWait blocks until the worker ends, so the result below is read only
                // after the thread finished.
                worker.startAndWait();
                if (worker.isCancelled()) throw new InterruptedException();
                // The worker's result is cast to Integer; a worker that finished without setting
                // an Integer result would fail here with an exception.
                validationStatus = ((Integer)worker.getResult()).intValue();
            }
        }
        return validationStatus;
    }


    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#refresh(com.mathworks.vrd.license.License)
     */
    public String refresh(License license) throws InterruptedException
    {
        // Empty string is the result when nothing was fetched, whether the service was
        // disconnected or the license had neither a positive entitlement id nor a numeric license
        // number.
        String licenseFileContents = "";
        if (fService.isConnected())
        {
            ServiceThread worker = null;

            // Get required data from license
            String licenseNumber = license.getLicenseNumber();
            int entitlementId = license.getEntitlementId();
            String userLockingString = license.getUserLockingString();
            String userNameToLock = 
                LicenseUtil.getMatchingUserLoginNameForUserLockingString(userLockingString, fUserLoginName);
            // Create worker thread
            if (entitlementId > 0)
            {
                // Same selection rule as validate: entitlement id first, numeric license number as
                // the fallback.
                worker = serviceThreadFactory.createRefreshByEntitlementIdThread(fView,
                                                                     fService,
                                                                     entitlementId,
                                                                     fAttributes,
                                                                     userNameToLock);
            }
            else
            {
                try
                {
                    // Make sure license number is valid
                    int licNum = Integer.parseInt(licenseNumber);

                    worker = serviceThreadFactory.createRefreshThread(fView, fService, licNum, fAttributes, userNameToLock);
                }
                catch(NumberFormatException e)
                {
                    // Bad number, so don't go any further
                }
            }

            // Start the worker thread and collect its result
            if (worker != null)
            {
                // Cancellable unless an update is required
                worker.setCancellable(!license.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED));
                // The cancellable flag is set before starting; a license in UPDATE_REQUIRED state
                // gets a refresh that the user cannot cancel.
                worker.startAndWait();
                if (worker.isCancelled()) throw new InterruptedException();
                // The returned string is the new license file contents, which a caller can pass to
                // writeStringToLicenseFile.
                licenseFileContents = (String)worker.getResult();
            }
        }
        return licenseFileContents;
    }


    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#deactivate(com.mathworks.vrd.license.License)
     */
    public boolean deactivate(License license) throws InterruptedException
    {
        // Stays false on every path where no worker runs, so false does not by itself mean the
        // service refused deactivation.
        boolean deactivated = false;
        if (fService.isConnected())
        {
            ServiceThread worker = null;

            // Get required data from license
            String licenseNumber = license.getLicenseNumber();
            int entitlementId = license.getEntitlementId();
            String userLockingString = license.getUserLockingString();
            String userNameToLock = 
                LicenseUtil.getMatchingUserLoginNameForUserLockingString(userLockingString, fUserLoginName);
            // Create worker thread
            if (entitlementId > 0)
            {
                // The third argument is passed as an empty string on both the entitlement and
                // license-number paths.
                worker = serviceThreadFactory.createDeactivateByEntitlementIdThread(fView,
                                                                        fService,
                                                                        "",
                                                                        entitlementId,
                                                                        fAttributes,
                                                                        userNameToLock);
            }
            else
            {
                try
                {
                    // Make sure license number is valid
                    int licNum = Integer.parseInt(licenseNumber);

                    worker = serviceThreadFactory.createDeactivateThread(fView,
                                                            fService,
                                                            "",
                                                            licNum,
                                                            fAttributes,
                                                            userNameToLock);
                }
                catch(NumberFormatException e)
                {
                    // Bad number, so don't go any further
                }
            }

            // Start the worker thread and check its status
            if (worker != null)
            {
                // Deactivation cannot be cancelled when the license status is DEACTIVATE_REQUIRED;
                // any other status allows cancelling.
                worker.setCancellable(!license.getLicenseStatus().equals(LicenseStatus.DEACTIVATE_REQUIRED));
                worker.startAndWait();
                if (worker.isCancelled()) throw new InterruptedException();
                // Success is judged by the worker's final state, not by its result object; any
                // state other than SUCCESS yields false.
                deactivated = (worker.getStatus() == ServiceThreadState.SUCCESS);
            }
        }
        return deactivated;
    }


    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#writeStringToLicenseFile(java.lang.String, java.io.File)
     */
    public boolean writeStringToLicenseFile(String contents, File file)
    {
        // Any Throwable in the steps below yields false instead of propagating, including a null
        // parent directory or a failed write.
        boolean success = false;
        FileWriter out = null;
        try
        {
            String licenseString = contents;
            String lineSeparator = System.getProperty("line.separator");
            // Matches a line feed with an optional preceding carriage return, so "A\r\nB\nC"
            // becomes "A", "B", "C" joined by the platform line separator; a lone "\r" is left as
            // is.
            String pattern = "[\\r]{0,1}\\n";
            licenseString = licenseString.replaceAll( pattern, lineSeparator );

            // Ensure licenses directory exists
            File dirFile = file.getParentFile();
            // The mkdirs result is not checked; if the directory still cannot be created, opening
            // the FileWriter below throws and the method returns false.
            if (!dirFile.exists()) dirFile.mkdirs();

            // Ensure license file is writable
            fFilePerm.setFileWriteable(file, true);

            // Write the license file
            out = new FileWriter(file, false);
            out.write(licenseString);
            // A line separator is always appended, so contents that already end in a newline end
            // with two separators after writing.
            out.write(lineSeparator);
            success = true;
        }
        catch(Throwable t)
        {
            success = false;
        }
        finally
        {
            if (out != null)
            {
                // Close errors are swallowed; since success was already set to true before the
                // finally block, a failure while closing does not change the result.
                try{ out.close(); } catch(IOException e) { }
            }
        }
        return success;
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#deleteLicenseFile(java.io.File)
     */
    public boolean deleteLicenseFile(File file)
    {
        try
        {
            // Any exception from deletion is logged as a localized warning rather than thrown.
            FileIO.deleteSingleFile(file, fView.getLogger(), fView.getResources());
        }
        catch(Exception e)
        {
            String msg = MessageFormat.format(fView.intlString("error.cannotdeletefile.msg"), file.getAbsolutePath());
            fView.logWarning(msg);
        }
        // The result depends only on whether the file exists afterwards, so a file that did not
        // exist to begin with also yields true.
        return !file.exists();
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#checkCanWrite(java.io.File)
     */
    public boolean checkCanWrite(File file)
    {
        boolean success = false;
        RandomAccessFile raf = null;
        try
        {
            // Opening in "rw" mode creates the file if it does not exist, so this check can leave
            // an empty file behind when it succeeds.
            raf = new RandomAccessFile(file, "rw");
            success = true;
        }
        catch(Exception e){success = false;}
        finally
        {
            if (raf != null)
            {
                try{ raf.close(); } catch(Exception e) {}
                raf = null;
            }
        }
        return success;
    }



    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#getDeactivationString(com.mathworks.vrd.license.License)
     */
    public String getDeactivationString(License license) throws Exception
    {
        // The localized passcode-version text becomes the prefix of the returned string, ahead of
        // the encoded part.
        String passcodeString = fView.intlString("passcodeversion.text");
        try
        {
            // Make sure license number is valid
            int licNum = Integer.parseInt(license.getLicenseNumber());

            // Now format into a 7 digit number with leading zeros
            String licNumString = String.format("%07d",licNum);

            // The computer id is the license's locking string that LicenseUtil matches to this
            // machine, and it is appended with no separator.
            String computerId = 
                LicenseUtil.getMatchingLockingStringForMachine(license.getLockingStrings(), fMachine);

            // Now put together the string with no separator, then encode it
            String stringToEncrypt = licNumString + computerId;

            // ChangeIt encodes the combined license-number and computer-id string; only the
            // encoded form is returned.
            ChangeIt change = new ChangeIt(stringToEncrypt);
            String encryptedString = change.changeString(ChangeIt.OpType.ENCODE);

            return (passcodeString + encryptedString);
        }
        catch(NumberFormatException e)
        {
            // Only a non-numeric license number is converted to this message; other exceptions
            // from the steps above propagate unchanged.
            throw new Exception("Unable to create deactivation string for license number " + license.getLicenseNumber());
        }
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#getPrefString(com.mathworks.vrd.license.License)
     */
    public String getPrefString(License license)
    {
        // Attribute values are joined with no separator, so attributes "a" and "b" with license
        // number "123" give the key "NV_ab123".
        MWAMachineAttribute[] attributes = fMachine.getMachineAttributes();
        String attributesString = "";
        for(int i = 0; i < attributes.length; i++)
        {
            attributesString += attributes[i].getValue();
        }

        String licenseNumber = license.getLicenseNumber();
        String resultString = prefix + attributesString + licenseNumber;
        return resultString;
    }

    /**
     * Removes the preference stored under the key from getPrefString, so the key must be built the
     * same way as when it was stored; a change in machine attributes yields a different key.
     */
    public void deleteNextValidationTime(final License license)
    {
        String key = getPrefString(license);
        Prefs.remove(key);
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#copyFile(java.io.File, java.io.File)
     */
    public boolean copyFile(File source, File target)
    {
        // Any non-negative return from copySingleFile counts as success.
        return FileIO.copySingleFile(source, target) > -1;
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#canValidate(com.mathworks.vrd.license.License)
     */
    public boolean canValidate(License license)
    {
        int licNum = 0;
        String licenseNumber = license.getLicenseNumber();
        try
        {
            // Make sure license number is valid
            licNum = Integer.parseInt(licenseNumber);
        }
        catch(NumberFormatException e)
        {
            // Bad number, so leave licNum as zero
        }
        // Only the license number is checked here, not the entitlement id: "0", a negative number
        // or non-numeric text gives false, as does any network license.
        return (licNum > 0) && (!license.isNetworkLicense());
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#canRefresh(com.mathworks.vrd.license.License)
     */
    public boolean canRefresh(License license)
    {
        int licNum = 0;
        String licenseNumber = license.getLicenseNumber();
        try
        {
            // Make sure license number is valid
            licNum = Integer.parseInt(licenseNumber);
        }
        catch(NumberFormatException e)
        {
            // Bad number, so leave licNum as zero
        }
        
        // Unlike canValidate, a positive entitlement id is enough: license number "ABC" with
        // entitlement id 42 passes this first test, and the license must still be non-network with
        // an actionable status.
        return ((licNum > 0) || (license.getEntitlementId() > 0)) && 
                (!license.isNetworkLicense()) &&
                (license.getLicenseStatus().isActionable());
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#canDeactivate(com.mathworks.vrd.license.License)
     */
    public boolean canDeactivate(License license)
    {
        int licNum = 0;
        String licenseNumber = license.getLicenseNumber();
        try
        {
            // Make sure license number is valid
            licNum = Integer.parseInt(licenseNumber);
        }
        catch(NumberFormatException e)
        {
            // Bad number, so leave licNum as zero
        }
        // Requires a positive numeric license number even though deactivate itself can use an
        // entitlement id.
        return (licNum > 0) && (!license.isNetworkLicense()) && (license.getLicenseStatus().isActionable());
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#getCurrentLicenseFile(com.mathworks.vrd.license.License)
     */
    public File getCurrentLicenseFile(final License license)
    {
        // The adapter exposes only license number, entitlement id and the view's passcode version
        // to the filter, which is all it needs to match a current license file.
        LicenseInfoAdapter licenseInfo = new LicenseInfoAdapter()
        {
            public String getLicenseNumber()
            {
                return license.getLicenseNumber();
            }

            public int getEntitlementId()
            {
                return license.getEntitlementId();
            }


            public int getPasscodeVersion()
            {
                return fView.getPasscodeVersion(); 
            }
        };
        
        
        LicenseLocationFactoryImpl locationFactory = new LicenseLocationFactoryImpl();
        // Only current license files are searched here, while the worker below searches all
        // license files.
        Collection<File> allLicFiles = fFinder.findCurrentLicenseFiles(locationFactory);
        for(File currLicFile : allLicFiles)
        {
            // The filter also receives the user login name and the machine, so a file for another
            // user or machine can be skipped.
            if( fFilter.filterLicenseFile(currLicFile , licenseInfo, fUserLoginName, fMachine) )
            {
                // The first match in the finder's order wins; later matches are ignored.
                return currLicFile;
            }
        }
        // Null when no current license file matches, so callers must check before use.
        return null;
    }


    /* Worker thread to find all license files */
    private static class GetAllLicenseFilesWorker extends AbstractServiceThread
    {
        /**
         * Null until run has executed; run replaces it with a new list on each run.
         */
        private Collection<File> fAllFilesForLicense;
        private final Machine fMachine;
        private final LicenseFileFinder fFinder;
        private final LicenseFileFilter fFilter;
        private final License fLicense;
    

        public GetAllLicenseFilesWorker(VRDView view,
                                        Machine machine,
                                        LicenseFileFinder finder,
                                        LicenseFileFilter filter,
                                        License license)
        {
            // The two strings are resource keys for the title and message that the view shows
            // while the search runs.
            super(view, "dialog.findall.title", "dialog.findall", false);
            fMachine = machine;
            fFinder = finder;
            fFilter = filter;
            fLicense = license;
        }

        public void run()
        {
            fAllFilesForLicense = new ArrayList<File>();
            
            // This adapter gives the filter the license number and activation type only, unlike
            // the one in getCurrentLicenseFile.
            LicenseInfoAdapter licenseInfo = new LicenseInfoAdapter()
            {
                public String getLicenseNumber()
                {
                    return fLicense.getLicenseNumber();
                }

                public ActivationType getActivationType()
                {
                    return fLicense.getActivationType();
                }
        
            };
            
            
            LicenseLocationFactoryImpl locationFactory = new LicenseLocationFactoryImpl();
            Collection<File> allLicFiles = fFinder.findAllLicenseFiles(locationFactory);
            for(File currLicFile : allLicFiles)
            {
                // An empty user name is passed, unlike getCurrentLicenseFile, which passes the
                // login name.
                if( fFilter.filterLicenseFile(currLicFile, licenseInfo, "" , fMachine) )
                {
                    fAllFilesForLicense.add(currLicFile);
                }
            }
            // finish must be called after the list is filled, so startAndWait returns only once
            // the results are complete.
            finish();
        }

        public Collection<File> getAllLicenseFiles()
        {
            return fAllFilesForLicense;
        }
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#getAllLicenseFiles(com.mathworks.vrd.license.License)
     */
    public Collection<File> getAllLicenseFiles(final License license)
        throws InterruptedException
    {

        // Create a worker thread to handle the
        // search for the license files.
        GetAllLicenseFilesWorker worker = new GetAllLicenseFilesWorker(fView,
                                                                       fMachine,
                                                                       fFinder,
                                                                       fFilter,
                                                                       license);
        // Blocks until the search finishes or is cancelled; a cancel becomes InterruptedException.
        worker.startAndWait();
        if( worker.isCancelled() )
        {
            throw new InterruptedException();
        }

        // Return the results, if any
        return worker.getAllLicenseFiles();
    }

    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModel#getService()
     */
    public Service getService()
    {
        // The same service instance that connectNow binds, so its connection state is shared with
        // every caller of this method.
        return fService;
    }

}
