/*
 * Supplies a collection of licenses; LicenseFactoryWorker calls it from its run method.
 */
package com.mathworks.vrd.license;

import java.util.Collection;

public interface LicenseFactory {
    Collection<License> createLicenseList();
}
