/*
 * Runs the license validate, refresh and deactivate flows on the Swing event thread, using two
 * lock-guarded flags, fRunningCommand and fValidated, to allow one flow at a time and to require
 * validation before the others. Calls made off the event thread are reposted to it with
 * invokeLater. Validation hands a worker to the view's executor, which builds the license list,
 * registers the post-action handler on each license and validates those the model accepts. It then
 * returns to the event thread to show dialogs for licenses needing update or deactivation. Refresh
 * and deactivate reuse the license list kept by validation, and each flow ends with the
 * post-action handler, a log line and fView.exit().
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
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

class VRDController
{
    /**
     * Guards fRunningCommand and fValidated; it is held around flag checks and updates, not while
     * dialogs are shown or licenses validated.
     */
    private final Lock fLock = new ReentrantLock();
    
    private final VRDModel fModel;
    private final VRDView fView;
    private final VRDConfig fConfig;
    private final PostActionHandler fActionHandler;

    /**
     * Set by the validation worker on the executor thread and read on the event thread by refresh
     * and deactivate; it stays null until a validation has run.
     */
    private Collection<ObservableLicense> fLicenses = null;

    /**
     * Appended twice after each closing log line, which leaves a blank line in the log.
     */
    private final String sep = System.getProperty("line.separator");

    /**
     * Set only in the worker's finished() and never cleared here, so validation runs at most once
     * per controller, and refresh and deactivate are refused until it is set.
     */
    private boolean fValidated = false;

    /**
     * True while any of the three flows is in progress; each flow claims it under the lock before
     * doing work and clears it in a finally block, which for validation is in the worker's
     * finished().
     */
    private boolean fRunningCommand = false;

    VRDController(VRDConfig config)
    {
        fModel = config.getModel();
        fView = config.getView();
        fActionHandler = new PostActionHandler(fModel, fView, config.getDefaultLicense());
        fConfig = config;
    }

    /**
     * Completes the observer with (0, null) at once if validation already finished; if a flow is
     * running and validation has not finished, it returns without ever calling the observer.
     * Example: a first call with both flags false sets fRunningCommand and starts the worker; a
     * second call before the worker finishes finds fRunningCommand true and fValidated false and
     * returns silently.
     */
    void validateLicense(final Frame frame, final CompletionObserver obs)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            fLock.lock();
            try
            {
               if (!fRunningCommand && !fValidated)
               {
                   fRunningCommand = true;
               }
               else if (fValidated)
               {
                   // The observer is called while the lock is still held, since unlock runs in the
                   // finally block after the return.
                   obs.completed(0, null);
                   return;
               }
               else
               {
                   return;
               }
            }
            finally
            {
                fLock.unlock();
            }

            // Runs after the lock is released, so the slow validation does not hold it; the worker
            // clears fRunningCommand when it finishes.
            final ValidateCommandFactory vcmdf = fConfig.getValidateCommandFactory();

            fView.getExecutor().execute(new ValidateCommandWorker(frame, vcmdf, obs));
        }
        else
        {
            // Reposting keeps all flag checks and dialog creation on the event thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    validateLicense(frame, obs);
                }
            });
        }
    }

    /**
     * Does nothing unless validation has finished and no flow is running; a call made during
     * another flow is dropped, not queued.
     */
    void refreshLicense(final Frame frame)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            fLock.lock();
            try
            {
                if (!fRunningCommand && fValidated)
                {
                    fRunningCommand = true;
                }
                else
                {
                    return;
                }
            }
            finally
            {
                fLock.unlock();
            }

            try
            {
                // If validation left no license list, the flow ends without a dialog but still
                // clears fRunningCommand below.
                if (fLicenses != null)
                {
                    fView.logStart("Starting license update");
                    final RefreshCommandFactory cmdFactory = fConfig.getRefreshCommandFactory();

                    final LicenseUIConfig cfg =
                        LicenseUIConfigFactory.createRefreshUIConfig(fModel, fView, cmdFactory);

                    // Shows the refresh dialog over the licenses gathered by validation, then runs
                    // the shared post-action handler before logging and calling fView.exit().
                    LicenseDialogFactory.createLicenseDialog(frame, fView, fLicenses,
                                                             cfg).setVisible(true);
                    fActionHandler.handlePostAction(frame);
                    fView.logInfo("License update finished" + sep + sep);
                    fView.exit();
                }
            }
            finally
            {
                // Clearing the flag in finally lets a later flow run even if the dialog or
                // post-action handling throws.
                fLock.lock();
                try
                {
                    fRunningCommand = false;
                }
                finally
                {
                    fLock.unlock();
                }
            }
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshLicense(frame);
                }
            });
        }
    }

    /**
     * Uses the same guard and flow as refreshLicense, but with the deactivate UI config and
     * command factory.
     */
    void deactivateLicense(final Frame frame)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            fLock.lock();
            try
            {
                if (!fRunningCommand && fValidated)
                {
                    fRunningCommand = true;
                }
                else
                {
                    return;
                }
            }
            finally
            {
                fLock.unlock();
            }
            
            try
            {
                if (fLicenses != null)
                {
                    fView.logStart("Starting license deactivation");
                    final DeactivateCommandFactory cmdFactory = fConfig.getDeactivateCommandFactory();

                    final LicenseUIConfig cfg =
                        LicenseUIConfigFactory.createDeactivateUIConfig(fModel, fView, cmdFactory);

                    LicenseDialogFactory.createLicenseDialog(frame, fView, fLicenses,
                                                             cfg).setVisible(true);
                    fActionHandler.handlePostAction(frame);
                    fView.logInfo("License deactivation finished" + sep + sep);
                    fView.exit();
                }
            }
            finally
            {
                fLock.lock();
                try
                {
                    fRunningCommand = false;
                }
                finally
                {
                    fLock.unlock();
                }
            }
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    deactivateLicense(frame);
                }
            });
        }

    }

    /**
     * Runs validation off the event thread through the view's executor, then returns to the event
     * thread in finished() to show dialogs and update the flags.
     */
    private class ValidateCommandWorker extends WSSwingWorker
    {
        final Frame                  fFrame;
        final ValidateCommandFactory fFactory;
        final CompletionObserver     fObs;

        ValidateCommandWorker(Frame frame, ValidateCommandFactory factory, CompletionObserver obs)
        {
            fFrame = frame;
            fFactory = factory;
            fObs = obs;
        }

        @Override
        public void run()
        {
            fView.logStart("Obtaining list of licenses to validate");
            // Replaces any earlier list; refresh and deactivate later read this same collection.
            fLicenses =
                LicenseUtil.createObservableLicenses(fConfig.getLicenseFactory().createLicenseList());
            
            for (ObservableLicense license : fLicenses)
            {
                // Every license gets the post-action handler as an observer before any validation
                // runs.
                license.addObserver(fActionHandler);
            }

            fView.logInfo("Starting license validation");
            final ValidateCommand cmd = fFactory.createValidateCommand();
            // The view stays hidden while licenses are validated and is shown again at the start
            // of finished().
            fView.setViewVisible(false);
            for (ObservableLicense license : fLicenses)
            {
                // Licenses the model rejects are skipped here but remain in fLicenses, so
                // finished() still sorts them by status.
                if (fModel.canValidate(license))
                {
                    cmd.validate(license);
                }
            }

            // Called on the executor thread, so finished() reposts itself to the event thread.
            finished();
        }

        /**
         * Can be called from any thread: off the event thread it reposts itself, so its body
         * always runs on the event thread.
         */
        public void finished()
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                try
                {
                    fView.setViewVisible(true);
                    Collection<License> licensesToRefresh = new ArrayList<License>();
                    Collection<License> licensesToDeactivate = new ArrayList<License>();

                    Iterator<ObservableLicense> iter = fLicenses.iterator();
                    
                    while (iter.hasNext()) {
                        
                        License license = iter.next();
                                                
                        // Each license goes to at most one list, and other statuses are not shown.
                        // For example, three licenses with UPDATE_REQUIRED, DEACTIVATE_REQUIRED
                        // and some other status give one entry in each list, and the third license
                        // is left out.
                        if (license.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED))
                        {
                        	licensesToRefresh.add(license);
                        }
                        else
                        	if (license.getLicenseStatus().equals(LicenseStatus.DEACTIVATE_REQUIRED))
                        	{
                        	   licensesToDeactivate.add(license);	
                        	}                    	
                    }
                    
                    // The refresh-required dialog comes before the deactivate-required one, and
                    // either is skipped when its list is empty; both configs are built with the
                    // validate command factory.
                    if (!licensesToRefresh.isEmpty())
                    {
                      LicenseUIConfig cfg =
                              LicenseUIConfigFactory.createRefreshRequiredUIConfig(fModel, fView, fFactory);

                      LicenseDialogFactory.createLicenseDialog(fFrame, fView, licensesToRefresh, cfg).setVisible(true);
                    }
                    
                    if (!licensesToDeactivate.isEmpty())
                    {
                      LicenseUIConfig cfg =
                              LicenseUIConfigFactory.createDeactivateRequiredUIConfig(fModel, fView, fFactory);
                      LicenseDialogFactory.createLicenseDialog(fFrame, fView, licensesToDeactivate, cfg).setVisible(true);
                    }

                    fActionHandler.handlePostAction(fFrame);
                    fView.logInfo("License validation finished" + sep + sep);
                    fView.exit();

                    // The observer is told of completion only when the steps above finish without
                    // throwing; the finally block below runs either way.
                    fObs.completed(0, null);
                }
                finally
                {
                    fLock.lock();
                    try
                    {
                        fRunningCommand = false;
                        // fValidated becomes true even if the steps above threw, which enables
                        // refresh and deactivate and makes later validate calls complete the
                        // observer at once.
                        fValidated = true;
                    }
                    finally
                    {
                        fLock.unlock();
                    }
                }
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        finished();
                    }
                });
            }
        }
    }
}
