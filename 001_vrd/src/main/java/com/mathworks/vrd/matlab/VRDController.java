/*
 * Runs the validate, refresh and deactivate workflows for licenses and keeps them from
 * overlapping, using two flags guarded by fLock. Each entry point re-posts itself to the Swing
 * event dispatch thread when it is called from another thread, and it claims fRunningCommand while
 * holding the lock. Validation must come first: ValidateCommandWorker runs on the view's executor,
 * fills fLicenses, registers fActionHandler on each license, and its finished() shows any required
 * dialogs before setting fValidated. Refresh and deactivate do nothing until fValidated is true;
 * after their dialog they run the post-action handler and call fView.exit().
 */
package com.mathworks.vrd.matlab;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.mlwebservices.WSSwingWorker;
import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.command.ValidateCommand;
import com.mathworks.vrd.command.ValidateCommandFactory;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.license.ObservableLicense;
import com.mathworks.vrd.matlab.view.LicenseDialogFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;
import com.mathworks.vrd.view.config.LicenseUIConfigFactory;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

/**
 * The controller for the VRD application. Simply calls the requisite methods for the
 * command that follows from the user's action. Whether a command is currently running
 * and whether a successful validation has occurred is accounted for and these checks
 * prevent certain actions.
 */
class VRDController {
    
    /**
     * Protects reentrant calls from the EDT.
     */
    private final Lock fLock = new ReentrantLock();
    
    /**
     * The model.
     */
    private final VRDModel fModel;
    
    /**
     * The view.
     */
    private final VRDView fView;
    
    /**
     * The configuration.
     */
    private final VRDConfig fConfig;
    
    /**
     * The observer that takes action upon updates to <tt>ObservableLicenses</tt>.
     */
    private final PostActionHandler fActionHandler;
    
    /**
     * The (observable) licenses obtained for validation.
     */
    private Collection<ObservableLicense> fLicenses = null;
    
    /**
     * System-dependent newline representation.
     */
    private final String sep = System.getProperty("line.separator");
    
    /**
     * Whether a successful validate has already been done.
     */
    private boolean fValidated = false;
    
    /**
     * Whether a command is currently running.
     */
    private boolean fRunningCommand = false;
    
    /**
     * The model and view are read from the config once and reused. The post-action handler
     * receives the config's default license along with them.
     */
    VRDController(final VRDConfig config) {
        fModel = config.getModel();
        fView = config.getView();
        fActionHandler = new PostActionHandler(fModel, fView, config.getDefaultLicense());
        fConfig = config;
    }
    
    /**
     * Executes the validation workflow.
     * 
     * @param frame The frame that launched this validation.
     * @param obs The observer of the resulting operation.
     */
    void validateLicense(final Frame frame, final CompletionObserver obs) {
        // Only this branch, on the event dispatch thread, reads and writes the flags; any other
        // thread goes to the else branch and re-enters later.
        if (SwingUtilities.isEventDispatchThread()) {
            boolean toProceed;
            fLock.lock();
            try {
                // There are three outcomes. If nothing is running and validation has not happened,
                // the call claims the running flag and proceeds. If validation has already
                // happened, the observer is told completed(0, null) straight away. If a command is
                // running before validation has happened, the call returns without notifying the
                // observer.
                toProceed = !fRunningCommand && !fValidated;
                if (toProceed) {
                    fRunningCommand = true;
                } else if (fValidated) {
                    obs.completed(0, null);
                }
            } finally {
                fLock.unlock();
            }
            // The lock is released before the worker is dispatched, so the lock is never held
            // while work runs.
            if (!toProceed) {
                return;
            }
            final ValidateCommandFactory factory = fConfig
                                                   .getValidateCommandFactory();
            // The worker runs on the view's executor. fRunningCommand stays true until the
            // worker's finished() clears it.
            fView.getExecutor().execute(new ValidateCommandWorker(frame, factory, obs));
        } else {
            final Runnable runnable = new Runnable() {
                
                public void run() {
                    validateLicense(frame, obs);
                }
            };
            // invokeLater queues a call back into this method, which then takes the event dispatch
            // thread branch.
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Executes the refresh workflow.
     * 
     * @param frame The parent frame for any dialogs.
     */    
    void refreshLicense(final Frame frame) {
        if (SwingUtilities.isEventDispatchThread()) {
            fLock.lock();
            try {
                // Refresh is ignored until a validation has finished and while any other command
                // is running.
                if (fRunningCommand || !fValidated) {
                    return;
                }
                fRunningCommand = true;
            } finally {
                fLock.unlock();
            }
            try {
                // When no license list exists, nothing is shown, but the finally block still
                // clears the running flag.
                if (fLicenses != null) {
                    fView.logStart("Starting license update");
                    final RefreshCommandFactory factory = fConfig.getRefreshCommandFactory();
                    final LicenseUIConfig uiConfig = LicenseUIConfigFactory.createRefreshUIConfig(
                            fModel, fView, factory);
                    // Post-action handling, logging and exit follow the call that makes the
                    // refresh dialog visible.
                    LicenseDialogFactory.createLicenseDialog(frame,
                            fView, fLicenses, uiConfig).setVisible(true);
                    fActionHandler.handlePostAction(frame);
                    fView.logInfo("License update finished" + sep + sep);
                    fView.exit();
                }
            } finally {
                // The running flag is reset in finally, so an exception from the dialog or the
                // handler does not leave later commands blocked.
                fLock.lock();
                try {
                    fRunningCommand = false;
                } finally {
                    fLock.unlock();
                }
            }
        } else {
            final Runnable runnable = new Runnable() {
                
                public void run() {
                    refreshLicense(frame);
                }
            };
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Executes the deactivation workflow.
     * 
     * @param frame The parent frame for any dialogs.
     */    
    void deactivateLicense(final Frame frame) {
        if (SwingUtilities.isEventDispatchThread()) {
            fLock.lock();
            try {
                // Deactivation uses the same gate as refresh: a completed validation and no
                // running command.
                if (fRunningCommand || !fValidated) {
                    return;
                }
                fRunningCommand = true;
            } finally {
                fLock.unlock();
            }
            try {
                if (fLicenses != null) {
                    fView.logStart("Starting license deactivation");
                    final DeactivateCommandFactory factory = fConfig
                                                             .getDeactivateCommandFactory();
                    final LicenseUIConfig uiConfig = LicenseUIConfigFactory
                                                     .createDeactivateUIConfig(fModel,
                                                                               fView,
                                                                               factory);
                    // The deactivation dialog works on the whole license list gathered during
                    // validation.
                    LicenseDialogFactory.createLicenseDialog(frame,
                            fView, fLicenses, uiConfig).setVisible(true);
                    fActionHandler.handlePostAction(frame);
                    fView.logInfo("License deactivation finished" + sep + sep);
                    fView.exit();
                }
            } finally {
                // As in refresh, clearing the flag in finally keeps a failure from blocking later
                // commands.
                fLock.lock();
                try {
                    fRunningCommand = false;
                } finally {
                    fLock.unlock();
                }
            }
        } else {
            final Runnable runnable = new Runnable() {
                
                public void run() {
                    deactivateLicense(frame);
                }
            };
            SwingUtilities.invokeLater(runnable);
        }

    }
    
    /**
     * Special inner class to handle putting up certain dialogs if necessary following validation.
     */
    private class ValidateCommandWorker extends WSSwingWorker {
        
        /**
         * The launching frame.
         */
        final Frame fFrame;
        
        /**
         * The factory to use to construct the validation command.
         */
        final ValidateCommandFactory fFactory;
               
        /**
         * The observer of the results of the validation.
         */
        final CompletionObserver fObs;
        
        /**
         * Keeps the launching frame, the validate command factory and the observer for use in
         * run() and finished().
         */
        ValidateCommandWorker(final Frame frame, final ValidateCommandFactory factory,
                final CompletionObserver obs) {
            super();
            fFrame = frame;
            fFactory = factory;
            fObs = obs;
        }
        
        /**
         * Executes on the executor thread chosen in validateLicense, and finishes by handing over
         * to finished(), which moves itself onto the event dispatch thread.
         */
        public void run() {
            fView.logStart("Obtaining list of licenses to validate");
            final Collection<License> iterableLicenses = fConfig.getLicenseFactory().createLicenseList();
            // Each run replaces the controller's license list, and refresh and deactivate later
            // work on this list.
            fLicenses = LicenseUtil.createObservableLicenses(iterableLicenses);
            for (final ObservableLicense license : fLicenses) {
                // The handler is registered before any validation, so status changes made during
                // validate() reach it.
                license.addObserver(fActionHandler);
            }
            fView.logInfo("Starting license validation");
            final ValidateCommand validateCommand = fFactory.createValidateCommand();
            // The view is hidden while validation runs, and finished() makes it visible again.
            fView.setViewVisible(false);
            for (final ObservableLicense license : fLicenses) {
                // Only licenses the model accepts are validated; the others stay in fLicenses and
                // are still checked for status in finished().
                if (fModel.canValidate(license)) {
                    validateCommand.validate(license);
                }
            }
            
            /* Now just do the finished() routine to put up any necessary dialogs. */
            
            finished();
        }
        
        /**
         * On the event dispatch thread the licenses are sorted by status and the dialogs are
         * shown; on any other thread the method re-posts itself.
         */
        public void finished() {
            if (SwingUtilities.isEventDispatchThread()) {
                try {
                    fView.setViewVisible(true);
                    
                    /* Deal with pending updates and deactivations.
                     */
                    final Collection<License> licensesToRefresh = new ArrayList<License>();
                    final Collection<License> licensesToDeactivate = new ArrayList<License>();
                    // Each license goes into at most one list: UPDATE_REQUIRED goes to refresh,
                    // DEACTIVATE_REQUIRED goes to deactivate, and every other status goes to
                    // neither.
                    for (final ObservableLicense license : fLicenses) {
                        if (license.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED)) {
                            licensesToRefresh.add(license);
                        } else if (license.getLicenseStatus().equals(
                                LicenseStatus.DEACTIVATE_REQUIRED)) {
                            licensesToDeactivate.add(license);
                        }
                    }
                    // The refresh-required dialog is shown before the deactivation-required one,
                    // and each is skipped when its list is empty. Both UI configs are built with
                    // the validate command factory.
                    if (!licensesToRefresh.isEmpty()) {
                        final LicenseUIConfig refreshConfig = LicenseUIConfigFactory
                                                              .createRefreshRequiredUIConfig(fModel,
                                                                                             fView,
                                                                                             fFactory);
                        LicenseDialogFactory.createLicenseDialog(fFrame, fView,
                                licensesToRefresh, refreshConfig).setVisible(true);
                    }
                    if (!licensesToDeactivate.isEmpty()) {
                        final LicenseUIConfig deactConfig = LicenseUIConfigFactory
                                                            .createDeactivateRequiredUIConfig(fModel,
                                                                                              fView,
                                                                                              fFactory);
                        LicenseDialogFactory.createLicenseDialog(fFrame, fView,
                                licensesToDeactivate, deactConfig).setVisible(true);
                    }
                    // Post-action handling runs after both dialogs, then the workflow logs, exits
                    // and notifies the observer with completed(0, null).
                    fActionHandler.handlePostAction(fFrame);
                    fView.logInfo("License validation finished" + sep + sep);
                    fView.exit();
                    fObs.completed(0, null);
                } finally {
                    // fValidated is set in finally, so it becomes true even if a step above
                    // throws. From then on, validateLicense only notifies its observer, and
                    // refresh and deactivate become available.
                    fLock.lock();
                    try {
                        fRunningCommand = false;
                        fValidated = true;
                    } finally {
                        fLock.unlock();
                    }
                }
            } else {
                final Runnable runnable = new Runnable() {
                    
                    public void run() {
                        finished();
                    }
                };
                SwingUtilities.invokeLater(runnable);
            }
        }
    }
}
