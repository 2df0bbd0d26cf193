/*
 * Callback that receives the collection of licenses once they have been found.
 */
package com.mathworks.vrd.license;

import java.util.Collection;

public interface LicenseFactoryListener {

    void licensesFound(Collection<License> licenses);

}
