/*
 * Runs license validation, refresh and deactivation, and lets only one run at a time through a
 * non-blocking lock; a request made while another holds the lock is skipped. Validation runs on a
 * worker thread. It builds the license list, wraps each license as observable and registers the
 * shared PostActionHandler on it. It then returns to the Swing thread to show the refresh-required
 * and deactivate-required dialogs. Refresh and deactivation reuse the license list from the last
 * validation, show their dialog, and then let the handler show any restart or deactivation prompt.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.mlwebservices.WSSwingWorker;
import com.mathworks.vrd.command.DeactivateCommandFactoryDefault;
import com.mathworks.vrd.command.RefreshCommandFactoryDefault;
import com.mathworks.vrd.command.ValidateCommand;
import com.mathworks.vrd.command.ValidateCommandFactory;
import com.mathworks.vrd.command.ValidateCommandFactoryDefault;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.license.ObservableLicense;
import com.mathworks.vrd.matlab.view.LicenseDialogFactory;
import com.mathworks.vrd.matlab.view.config.LicenseUIConfigFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

class VRDController {
    private final Lock fLock;
    private final VRDModel fModel;
    private final VRDView fView;
    private final LicenseFactory fLicenseFactory;
    private final PostActionHandler fActionHandler;
    /**
     * Null until the first validation run fills it; refresh and deactivation skip their work while
     * it is null.
     */
    private Collection<ObservableLicense> fLicenses;

    /**
     * Platform line separator. Two are appended to each finish log message to leave a blank line.
     */
    private final String sep = System.getProperty("line.separator");

    VRDController(final VRDModel model, final VRDView view, final License matlabLicense,
                    final LicenseFactory factory) {
        fLock = new ReentrantLock();
        fLicenses = null;
        fModel = model;
        fView = view;
        fActionHandler = new PostActionHandler(fView, matlabLicense);
        fLicenseFactory = factory;
    }

    void validateLicense(final CompletionObserver observer) {
        // The lock taken here is not released by this method; the worker's finished step releases
        // it after the dialogs have been handled.
        if (fLock.tryLock()) {
            final ValidateCommandFactoryDefault vcfd =
                    new ValidateCommandFactoryDefault(fModel, fView);
            // Validation runs off the calling thread so the caller returns at once, and completion
            // is reported through the observer.
            ExecutorService e = Executors.newCachedThreadPool();
            e.execute(new ValidateCommandWorker(vcfd, observer));
        }
    }

    void refreshLicense() {
        // The lock is tried before fLicenses is checked, so a refresh needs both a free lock and
        // an earlier validation.
        if (fLock.tryLock() && fLicenses != null) {
            fView.logStart("Starting license update");

            final RefreshCommandFactoryDefault rcfd =
                    new RefreshCommandFactoryDefault(fModel, fView);
            final LicenseUIConfig cfg =
                        LicenseUIConfigFactory.createRefreshUIConfig(fModel, fView, rcfd);
            LicenseDialogFactory.showLicenseDialog(fView, fLicenses, cfg);

            // Shows the restart or MATLAB-deactivated prompt that the handler recorded while the
            // dialog ran, before the lock is released.
            fActionHandler.handlePostAction();

            fLock.unlock();

            fView.logInfo("License update finished" + sep + sep);
            fView.logExit();
        }
    }

    void deactivateLicense() {
        if (fLock.tryLock() && fLicenses != null) {
            fView.logStart("Starting license deactivation");

            final DeactivateCommandFactoryDefault dcfd =
                        new DeactivateCommandFactoryDefault(fModel, fView);
            final LicenseUIConfig cfg =
                        LicenseUIConfigFactory.createDeactivateUIConfig(fModel, fView, dcfd);
            LicenseDialogFactory.showLicenseDialog(fView, fLicenses, cfg);

            fActionHandler.handlePostAction();

            fLock.unlock();

            fView.logInfo("License deactivation finished" + sep + sep);
            fView.logExit();
        }
    }

    private class ValidateCommandWorker extends WSSwingWorker {
        final ValidateCommandFactory fFactory;
        final CompletionObserver fObs;
        
        ValidateCommandWorker(final ValidateCommandFactory factory, final CompletionObserver observer) {
            fFactory = factory;
            fObs = observer;
        }
        
        @Override
        public void run() {
            fView.logStart("Obtaining list of licenses to validate");

            // The list is rebuilt on every validation, and the new observable wrappers replace any
            // left from an earlier run.
            final Collection<License> licenses = fLicenseFactory.createLicenseList();

            fLicenses = LicenseUtil.createObservableLicenses(licenses);

            // Registering the handler on every wrapper lets status changes made by validation,
            // refresh or deactivation reach the post-action prompt.
            for (final ObservableLicense l : fLicenses) {
                l.addObserver(fActionHandler);
            }

            fView.logInfo("Starting license validation");

            final ValidateCommand cmd = fFactory.createValidateCommand();
            fView.setViewVisible(false);
        
            for (final ObservableLicense l : fLicenses) {                
                // Licenses the model rejects are skipped and keep whatever status they had.
                if (fModel.canValidate(l)) {
                    cmd.validate(l);
                }
            }
            finished();
        }

        @Override
        public void finished() {
            // The dialog work and the lock release are moved onto the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fView.setViewVisible(true);
                    final Collection<License> toRefresh = new ArrayList<License>();
                    final Collection<License> toDeactivate = new ArrayList<License>();
                    // Licenses that need an update go to the refresh dialog and those that need
                    // deactivation go to the deactivate dialog; a license with any other status
                    // goes to neither.
                    for (final ObservableLicense l : fLicenses) {
                        if (l.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED)) {
                            toRefresh.add(l);
                        } else if (l.getLicenseStatus().equals(LicenseStatus.DEACTIVATE_REQUIRED)) {
                            toDeactivate.add(l);
                        }
                    }

                    if (!toRefresh.isEmpty()) {
                        final LicenseUIConfig cfg =
                                LicenseUIConfigFactory.createRefreshRequiredUIConfig(
                                    fModel, fView, fFactory);
                        // The refresh dialog is requested before the deactivate dialog, and the
                        // post-action prompt comes after both.
                        LicenseDialogFactory.showLicenseDialog(fView, toRefresh, cfg);
                    }

                    if (!toDeactivate.isEmpty()) {
                        final LicenseUIConfig cfg =
                                LicenseUIConfigFactory.createDeactivateRequiredUIConfig(
                                    fModel, fView, fFactory);
                        LicenseDialogFactory.showLicenseDialog(fView, toDeactivate, cfg);
                    }

                    fActionHandler.handlePostAction();
                    fLock.unlock();
                    fView.logInfo("License validation finished" + sep + sep);
                    fView.logExit();

                    // Reports completion to the caller with the arguments 0 and null.
                    fObs.completed(0, null);
                }
            });
        }
    }
}
