/*
 * Supplies the desktop's license menu actions (refresh, activate, deactivate, manage) and runs the
 * startup license validation that enables them. The constructor decides once whether the feature
 * is on: only when MATLAB is available, in commercial mode and not in DML worker mode, and only if
 * config, view and controller are built without an exception. getActions creates new Action
 * objects on each call and records them by weak reference in one ActionList per kind, so startup
 * can later enable every live copy at once. Refresh, deactivate and activate start disabled until
 * startup finishes; manage starts enabled.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instwiz.resources.ComponentName;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.VRDView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Action;

final public class LicenseActions {
    
    /**
     * Property key put on each created action; its Boolean value tells the menu builder whether a
     * separator goes after that item.
     */
    private static String SEPARATOR_FOLLOWS_KEY = "com.mathworks.vrd.matlab.LicenseActions.SEPARATOR_FOLLOWS";

    private static String KEY_NAME_REFRESH = "menuitem.LicenseUpdate";
    private static String KEY_NAME_DEACTIVATE = "menuitem.LicenseDeactivate";
    private static String KEY_NAME_ACTIVATE = "menuitem.LicenseActivate";
    private static String KEY_NAME_MANAGE = "menuitem.LicenseManage";

    /**
     * Copied into the per-feature flags only after the controller is built, so a failed
     * construction leaves all three false.
     */
    private static boolean ENABLE_VALIDATE = true;
    private static boolean ENABLE_REFRESH = true;
    private static boolean ENABLE_DEACTIVATE = true;

    private VRDView fView;
    private VRDController fController;

    private final ActionList fRefreshActions = new RefreshActionList();
    private final ActionList fDeactivateActions = new DeactivateActionList();
    private final ActionList fActivateActions = new ActivateActionList();
    private final ActionList fManageActions = new ManageActionList();
    
    /**
     * Master switch; when false, fView and fController are null and every public method returns
     * early.
     */
    private boolean fEnabled = false;
    private boolean fVEnabled = false;
    private boolean fREnabled = false;
    private boolean fDEnabled = false;
    
    /**
     * Dialog parent for refresh and deactivate, set by startup; it is null when startup has not
     * run.
     */
    private Frame fFrame = null;

    LicenseActions() {
        this(Matlab.isMatlabAvailable(), Matlab.isCommercialMode(), Matlab.isDMLWorkerMode(), Matlab.matlabRoot());
    }

    /**
     * Takes the MATLAB mode values as arguments so the enabling decision does not depend on
     * querying Matlab directly.
     */
    LicenseActions(boolean mlAvail, boolean commercialMode, boolean dmlMode, String mlRoot) {
        fEnabled = (mlAvail && commercialMode && !dmlMode);
        if (!fEnabled) {
            // Not MATLAB commercial mode, don't create controller and model.
            return;
        }
        try {
            // Any exception while building the config or controller turns the whole feature off
            // and only prints the stack trace.
            VRDConfig cfg = new VRDConfigFactoryMATLAB(mlRoot).createConfig();
            fView = cfg.getView();
            fController = new VRDController(cfg);
            
            fVEnabled = ENABLE_VALIDATE;
            fREnabled = ENABLE_REFRESH;
            fDEnabled = ENABLE_DEACTIVATE;
        } catch (Exception ex) {
            fEnabled = false;
            ex.printStackTrace();
        }
    }

    public boolean isEnabled() {
        return fEnabled;
    }

    /**
     * Menu order is refresh, activate, deactivate, manage; with every flag true the separators
     * follow refresh and deactivate, and activate gets one only when deactivate is left out.
     * Returns an empty array when disabled.
     */
    public Action[] getActions(ResourceBundle rb) {
        if (!fEnabled) {
            return new Action[0];
        }
        ArrayList<Action> actionList = new ArrayList<Action>();
        
        if (fREnabled) {
            actionList.add(fRefreshActions.createAction(rb, true));
        }

        actionList.add(fActivateActions.createAction(rb, !fDEnabled));
        
        if (fDEnabled) {
            actionList.add(fDeactivateActions.createAction(rb, true));
        }

        // Manage is added even when the other features are off; its constructor reads the URL from
        // fView, which is non-null here because disabled instances returned above.
        actionList.add(fManageActions.createAction(rb, false));
        
        return actionList.toArray(new Action[0]);
    }

    /**
     * Only a value equal to Boolean.TRUE counts; actions created elsewhere with no such property
     * return false.
     */
    public boolean doesSeparatorFollow(Action action) {
        Object aVal = action.getValue(SEPARATOR_FOLLOWS_KEY);
        return aVal != null && aVal.equals(Boolean.TRUE);
    }
    
    /**
     * Returns false when disabled; otherwise it returns whether validation was started, in which
     * case enabling waits for the controller's completion callback instead of happening here.
     */
    public boolean startup(Frame parent) {
        if (!fEnabled) {
            return false;
        }
        
        fFrame = parent;
        
        if (fVEnabled) {
            fController.validateLicense(parent, new CompletionObserver() {
                public void completed(int id, Object arg) {
                    fView.setClientKey("client.string.desktop.menu");

                    // Updates every action already handed out and the default for ones created
                    // later; activate is enabled regardless of the flags.
                    fRefreshActions.setEnabled(fREnabled);
                    fDeactivateActions.setEnabled(fDEnabled);
                    fActivateActions.setEnabled(true);
                }
            });
        } else {
            fView.setClientKey("client.string.desktop.menu");

            fRefreshActions.setEnabled(fREnabled);
            fDeactivateActions.setEnabled(fDEnabled);
            fActivateActions.setEnabled(true);
        }
        return fVEnabled;
    }

    /**
     * Label text comes from the resource bundle key; the component name identifies the action's
     * component.
     */
    private static abstract class LicenseAction extends MJAbstractAction {
        LicenseAction(ResourceBundle rb, String name, ComponentName component) {
            super(rb.getString(name));
            setComponentName(component.toString());
        }
    }

    private class RefreshAction extends LicenseAction {
        RefreshAction(ResourceBundle rb) {
            super(rb, KEY_NAME_REFRESH, VRDComponentName.REFRESH_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            fController.refreshLicense(fFrame);
        }
    }
    
    private class DeactivateAction extends LicenseAction {
        DeactivateAction(ResourceBundle rb) {
            super(rb, KEY_NAME_DEACTIVATE, VRDComponentName.DEACTIVATE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            fController.deactivateLicense(fFrame);
        }
    }

    /**
     * Static, so it touches no outer-instance state; it launches activation through its own Matlab
     * instance.
     */
    private static class ActivateAction extends LicenseAction {
        private final Matlab fMl = new Matlab();
        ActivateAction(ResourceBundle rb) {
            super(rb, KEY_NAME_ACTIVATE, VRDComponentName.ACTIVATE_ACTION);
        }

        public void actionPerformed(ActionEvent ae) {
            // Builds feature("launch_activation", ...) arguments from the HTTP transport proxy
            // settings, adding each flag-value pair only when the value is non-null and non-empty;
            // with only host and port set the array is launch_activation, -proxyHost, host,
            // -proxyPort, port.
            Collection<Object> launchArgs = new ArrayList<Object>();
            launchArgs.add("launch_activation");
            
            MWTransportClientProperties props = MWTransportClientPropertiesFactory.create("http");
            String proxyHost = props.getProxyHost();
            if (proxyHost != null && !"".equalsIgnoreCase(proxyHost)) {
                launchArgs.add("-proxyHost");
                launchArgs.add(proxyHost);
            }
            String proxyPort = props.getProxyPort();
            if (proxyPort != null && !"".equalsIgnoreCase(proxyPort)) {
                launchArgs.add("-proxyPort");
                launchArgs.add(proxyPort);
            }
            String proxyUsername = props.getProxyUser();
            if (proxyUsername != null && !"".equalsIgnoreCase(proxyUsername)) {
                launchArgs.add("-proxyUser");
                launchArgs.add(proxyUsername);
            }
            String proxyPassword = props.getProxyPassword();
            if (proxyPassword != null && !"".equalsIgnoreCase(proxyPassword)) {
                launchArgs.add("-proxyPasswd");
                launchArgs.add(proxyPassword);
            }
            
            // Passes no completion observer, so nothing here learns when or whether the MATLAB
            // call finished.
            fMl.fevalConsoleOutput("feature", launchArgs.toArray(),
                                   0, (CompletionObserver)null);
        }
    }
    
    private class ManageAction extends LicenseAction {
        /**
         * Read once when the action is built, so each action keeps the URL from its creation time.
         */
        private final String fUrl;
        private final Matlab fMl;
        
        ManageAction(ResourceBundle rb) {
            super(rb, KEY_NAME_MANAGE, VRDComponentName.MANAGE_ACTION);
            fUrl = fView.intlString("licensecenter.url");
            fMl = new Matlab();
        }
        
        public void actionPerformed(ActionEvent ae) {
            // Asks MATLAB's web command to open the license URL, with -browser as the second
            // argument.
            fMl.fevalConsoleOutput("web",
                                   new Object[] { fUrl, "-browser" },
                                   0, (CompletionObserver)null);
        }
        
    }
    
    /**
     * Tracks every action made for one menu item so their enabled state can change together; weak
     * references let discarded actions be collected, and cleared references are skipped.
     */
    private static abstract class ActionList {

        private final ArrayList<WeakReference<Action>> fActionList =
                    new ArrayList<WeakReference<Action>>();
        /**
         * Current enabled state; new actions copy it, so actions created after startup already
         * match.
         */
        private boolean fEnabled;
        
        ActionList(boolean enabled) {
            fEnabled = enabled;
        }
        
        Action createAction(ResourceBundle rb, boolean separatorFollows) {
            MJAbstractAction action = i_createAction(rb);
            action.setEnabled(fEnabled);
            // Autoboxed to Boolean, which is what doesSeparatorFollow compares against.
            action.putValue(SEPARATOR_FOLLOWS_KEY, separatorFollows);
            
            WeakReference<Action> actionRef = new WeakReference<Action>(action);
            fActionList.add(actionRef);
            
            return action;
        }
        
        void setEnabled(boolean enabled) {
            for (WeakReference<Action> actionRef : fActionList) {
                Action action = actionRef.get();
                if (action != null) {
                    action.setEnabled(enabled);
                }
            }
            fEnabled = enabled;
        }
        
        /**
         * Subclasses return a new action of their kind; createAction does the enabling, tagging
         * and tracking around it.
         */
        abstract MJAbstractAction i_createAction(ResourceBundle rb);
    }

    private class RefreshActionList extends ActionList {

        RefreshActionList() {
            // Refresh, deactivate and activate actions start disabled and wait for startup; manage
            // starts enabled.
            super(false);
        }
        
        MJAbstractAction i_createAction(ResourceBundle rb) {
            return new RefreshAction(rb);
        }
        
    }
    
    private class DeactivateActionList extends ActionList {
        DeactivateActionList() {
            super(false);
        }
        
        MJAbstractAction i_createAction(ResourceBundle rb) {
            return new DeactivateAction(rb);
        }
    }

    private static class ActivateActionList extends ActionList {
        ActivateActionList() {
            super(false);
        }
        
        MJAbstractAction i_createAction(ResourceBundle rb) {
            return new ActivateAction(rb);
        }
        
    }
    
    private class ManageActionList extends ActionList {
        ManageActionList() {
            super(true);
        }
        
        MJAbstractAction i_createAction(ResourceBundle rb) {
            return new ManageAction(rb);
        }
        
    }
}
