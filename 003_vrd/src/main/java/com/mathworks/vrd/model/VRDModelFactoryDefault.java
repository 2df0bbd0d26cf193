package com.mathworks.vrd.model;

import com.mathworks.instutil.FilePermissions;
import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.services.ServiceThreadFactory;
import com.mathworks.mlwebservices.DefaultValidationService;
import com.mathworks.mlwebservices.ValidationService;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.view.VRDView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Factory for creating VRDModel instances.
 * @see VRDModel
 */
public class VRDModelFactoryDefault implements VRDModelFactory
{
    /**
     * This property is read only when the constructor's serviceLocation argument is null.
     */
    static final String SERVICE_LOCATION_PROPERTY = "com.mathworks.vrd.serviceLocation";
    /** View to which messages are sent */
    private final VRDView fView; 
    /** Interface to the validation service for license info */
    private final ValidationService fService; 
    /** Permissions checking facility */
    private final FilePermissions fFilePerm;
    /** Interface to the machine */
    private final Machine fMachine;
    /** Finder for local license files */
    private final LicenseFileFinder fFinder;
    /** Filter for local license files */
    private final LicenseFileFilter fFilter;
    
    /**
     * The endpoint is chosen in this order: an explicit serviceLocation, then the system property.
     * A value that is not a well-formed URL is replaced by null, and that null is what
     * setEndpointURL receives.
     */
    public VRDModelFactoryDefault(VRDView view,
                               FilePermissions filePerm,
                               Machine machine,
                               String serviceLocation,
                               LicenseFileFinder finder,
                               LicenseFileFilter filter,
                               ServiceThreadFactory serviceThreadFactory)
    {
        // Initialize a validation service
        fView = view;
        fFilePerm = filePerm;
        
        // If passed-in service location is null,
        // get the location from system properties
        String wsLocation = serviceLocation;
        
        if( null == wsLocation )
        {
            fView.logFine("Service location not specified, trying to get from system property " + SERVICE_LOCATION_PROPERTY);
            wsLocation = System.getProperty(SERVICE_LOCATION_PROPERTY);
            if (wsLocation != null) {
                fView.logFine("Service location found in system property: " + wsLocation );
            } else {
                fView.logFine("Service location not found in system property");
            }
        }
        
        // Check if the passed-in service location or
        // the service location System Property is a
        // string that is a well-formed URL.  If it isn't,
        // then use the default service location
        if( null != wsLocation )
        {
            try 
            {
                fView.logFine("Verifying service location " + wsLocation + " is a valid URL");
                // The URL is built only to check its syntax and is then discarded. Only
                // MalformedURLException matters here.
                new URL(wsLocation);
                fView.logFine("Service location is a valid URL");
            } 
            catch (MalformedURLException me) 
            {
                fView.logFine("Service location is not a valid URL, using default service location");
                wsLocation = null;
            }
        }
        
        // Route commons-logging to SimpleLog and set the HTTPClient log level to 'error'.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
        // These are JVM-wide system properties and are set again on every construction, so they
        // also affect other commons-logging users in the process.
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "error");
        
        fService = new DefaultValidationService(fView.getRelease());        
        fService.setEndpointURL(wsLocation);
        
        fMachine = machine;
        fFinder = finder;
        fFilter = filter;
        this.serviceThreadFactory = serviceThreadFactory; 
    }
    
    /**
     * Uses a ready-made service as given. No endpoint resolution happens and no logging properties
     * are set.
     */
    public VRDModelFactoryDefault(VRDView view,
                               ValidationService service,
                               FilePermissions filePerm,
                               Machine machine,
                               LicenseFileFinder finder,
                               LicenseFileFilter filter,
                               ServiceThreadFactory serviceThreadFactory)
    {
        this.fView = view;
        this.fService = service;
        this.fFilePerm = filePerm;
        this.fMachine = machine;
        this.fFinder = finder;
        this.fFilter = filter;
        this.serviceThreadFactory = serviceThreadFactory;
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.vrd.model.VRDModelFactory#createVRDModel(java.lang.String)
     */
    public VRDModel createVRDModel(String userLoginName)
    {
        // Each call creates a new model, but all models from this factory share the same service,
        // view and helpers.
        return new VRDModelImpl(fView,
                                fService,
                                fFilePerm,
                                fMachine,
                                fFinder,
                                fFilter,
                                userLoginName,
                                serviceThreadFactory);
    }

	/**
	 * Declared last but assigned by both constructors.
	 */
	private final ServiceThreadFactory serviceThreadFactory;
}
