/*
 * Runs a LicenseFactory as a ServiceThread titled with the search dialog keys, storing the
 * returned collection and then calling finish.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.vrd.view.VRDView;

import java.util.Collection;

public class LicenseFactoryWorker extends ServiceThread {
    private final LicenseFactory fFactory;
    private Collection<License> licenseList;

    public LicenseFactoryWorker(VRDView view, LicenseFactory factory) {
        super(view, "dialog.search.title", "dialog.search");
        fFactory = factory;
    }

    @Override
    public void run() {
        licenseList = fFactory.createLicenseList();
        finish();
    }

    /**
     * Returns null until run has stored the factory's result.
     */
    public Collection<License> getLicenseList() {
        return licenseList;
    }
}
