/*
 * Assembles VRDModel instances from the injected file, machine and license-finder helpers. It
 * first settles which validation-service location to use. The constructor resolves and checks that
 * location once, and each createVRDModel call then builds a new model and validation service
 * around it.
 */
package com.mathworks.vrd.model;

import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.mlwebservices.DefaultValidationService;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.view.VRDView;

import java.net.MalformedURLException;
import java.net.URL;

public class VRDModelFactoryDefault implements VRDModelFactory {
    
    /**
     * The JVM system property that is read only when the constructor's serviceLocation argument is
     * null.
     */
    private static final String SERVICE_LOCATION_PROPERTY = "com.mathworks.vrd.serviceLocation";
    
    private final VRDView fView;
    private final FilePermissionsUtil fFileUtil;
    private final MachineInfo fInfo;
    private final String fServiceLocation;
    private final LicenseFileFinder fFinder;
    private final LicenseFileFilter fFilter;
    
    public VRDModelFactoryDefault(final VRDView view,
            final FilePermissionsUtil fileUtil,
            final MachineInfo info,
            final String serviceLocation,
            final LicenseFileFinder finder,
            final LicenseFileFilter filter) {
        fView = view;
        fFileUtil = fileUtil;
        // An explicit argument wins over the system property. For example, a non-null argument is
        // used even if the property is also set, and the property is read only when the argument
        // is null.
        String serviceLocationString = serviceLocation;
        if (serviceLocationString == null) {
            view.logFine("Service location not specified, trying to get from system property "+SERVICE_LOCATION_PROPERTY);
            serviceLocationString = System.getProperty(SERVICE_LOCATION_PROPERTY);
            if (serviceLocationString != null) {
                view.logFine("Service location found in system property: "+serviceLocationString);
            } else {
                view.logFine("Service location not found in system property");
            }
        }
        // A value from either source is kept only if java.net.URL accepts it. A malformed value
        // such as "not a url" becomes null instead of failing construction.
        if (serviceLocationString != null) {
            try {
                view.logFine("Verifying service location "+serviceLocationString+" is a valid URL");
                // The URL object is built only so its constructor can reject a malformed string,
                // and it is then thrown away.
                new URL(serviceLocationString);
                view.logFine("Service location is a valid URL");
            } catch (MalformedURLException ex) {
                view.logFine("Service location is not a valid URL, using default service location");
                serviceLocationString = null;
            }
        }
        // When null, the location goes to DefaultValidationService as null, and the log text says
        // the default location then applies.
        fServiceLocation = serviceLocationString;
        fInfo = info;
        fFinder = finder;
        fFilter = filter;
    }

    public VRDModel createVRDModel(final String userLoginName) {
        // Restrict commons-logging output of the HTTP client to errors
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
        // These system properties are set for the whole JVM, not just this model, and they are set
        // again on each call.
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "error");
        // Each call gets its own DefaultValidationService, built from the view's release and the
        // resolved location. The helper objects are shared across every model this factory makes.
        return new VRDModelImpl(fView,
                new DefaultValidationService(fView.getRelease(), fServiceLocation),
                fFileUtil,
                fInfo,
                fFinder,
                fFilter,
                userLoginName);
    }
}
