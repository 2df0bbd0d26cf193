/*
 * Runs a LicenseFactory's search as a service thread and keeps the resulting list for later
 * retrieval.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.services.AbstractServiceThread;
import com.mathworks.vrd.view.VRDView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Thread to create a list of licenses.
 */
public class LicenseFactoryWorker extends AbstractServiceThread {
    
    private final LicenseFactory fFactory;
    /**
     * Starts as an empty list, so calls made before run() stores its result get an empty
     * collection instead of null.
     */
    private Collection<License> fLicenseList = new ArrayList<License>();
    
    public LicenseFactoryWorker(final VRDView view, final LicenseFactory factory) {
        
        super(view, "dialog.search.title", "dialog.search", false);
        fFactory = factory;
    }
    
    @Override
    public void run() {
        
        fLicenseList = fFactory.createLicenseList();
        // finish() is called only after the search result has been stored.
        finish();
    }
    
    public Collection<License> getLicenseList() {
        return fLicenseList;
    }

}
