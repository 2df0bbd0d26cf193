/*
 * Observer that records whether any observable implementing License, such as an ObservableLicense,
 * has notified it; the flag never resets.
 */
package com.mathworks.vrd.license;

import java.util.Observable;
import java.util.Observer;

public class LicenseObserver implements Observer {
    private boolean fEventObserved = false;

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof License) {
            fEventObserved = true;
        }
    }

    public boolean wasEventObserved() {
        return fEventObserved;
    }
}
