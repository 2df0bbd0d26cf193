/*
 * Builds the license menu actions for the MATLAB desktop and wires them to a VRDController. The
 * constructor decides whether license management applies, then assembles the view, lmgr-backed
 * finder, parser, filter, model and license factory the controller needs. getActions hands out
 * refresh, deactivate, activate and manage actions, each tracked by an ActionList. startup
 * attaches the frame and enables the first three, after license validation completes when
 * validation is on; until then only manage is enabled.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.Support;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.services.lmgr.NativeLmgr;
import com.mathworks.vrd.license.LicenseFileFilterImpl;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.model.VRDModelFactoryDefault;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Action;

public class LicenseActions {
    /**
     * Action property key holding the separator flag that doesSeparatorFollow reads; the class
     * name prefix keeps it apart from other property keys.
     */
    private static String SEPARATOR_FOLLOWS_KEY = LicenseActions.class.getName() + ".SEPARATOR_FOLLOWS";

    private static String KEY_NAME_REFRESH = "menuitem.LicenseUpdate";
    private static String KEY_NAME_DEACTIVATE = "menuitem.LicenseDeactivate";
    private static String KEY_NAME_ACTIVATE = "menuitem.LicenseActivate";
    private static String KEY_NAME_MANAGE = "menuitem.LicenseManage";
    /**
     * Feature switches copied into the per-instance flags below only after the constructor
     * succeeds.
     */
    private static boolean ENABLE_VALIDATE = true;
    private static boolean ENABLE_REFRESH = true;
    private static boolean ENABLE_DEACTIVATE = true;

    private VRDViewMATLAB fView;
    private VRDController fController;
    private final ActionList fRefreshActions = new RefreshActionList();
    private final ActionList fDeactivateActions = new DeactivateActionList();
    private final ActionList fActivateActions = new ActivateActionList();
    private final ActionList fManageActions = new ManageActionList();

    private boolean fEnabled = false;
    /**
     * Validate, refresh and deactivate flags; they stay false if construction returns early or
     * throws a JNI exception.
     */
    private boolean fVEnabled = false;
    private boolean fREnabled = false;
    private boolean fDEnabled = false;

    LicenseActions() {
        // Desktop license actions apply only when the desktop was requested, the session is not a
        // student version and the runtime variant is not 3.
        final boolean runtime = (Matlab.getRuntimeVariant() == 3);
        final boolean student = Matlab.isStudentVersion();
        fEnabled = (Support.wasLevelRequestedDesktop() && !student && !runtime);
        if (!fEnabled) {
            return;
        }

        try {
            // Native helpers are loaded from matlabroot/bin/<arch>, shared by MachineInfo,
            // NativeLmgr and FilePermissionsUtil.
            final String binDirectory = Matlab.matlabRoot() + File.separator + "bin" + File.separator + MachineInfo.getArch();
            final MachineInfo machineInfo = new MachineInfo(binDirectory);
            final String userLoginName = machineInfo.getUName();
            // The view starts with the startup client key; startup switches it to the menu key
            // later.
            fView = new VRDViewMATLAB(null, null, "client.string.desktop.startup", userLoginName);
            final NativeLmgr lmgr = new NativeLmgr(binDirectory);
            final NativeLmgrLicenseFileFinder finder = new NativeLmgrLicenseFileFinder(lmgr, fView.getRelease());
            final LicenseFileParserImpl parser = new LicenseFileParserImpl();
            final LicenseFileFilterImpl filter = new LicenseFileFilterImpl(parser);
            final NativeLmgrLicenseAdapter matlabLicense = new NativeLmgrLicenseAdapter(lmgr);
            final FilePermissionsUtil permissionsUtil = new FilePermissionsUtil(binDirectory);
            // The finder and filter built above are shared by the model and the license factory,
            // so both search the same files the same way.
            final VRDModel model = new VRDModelFactoryDefault(fView, permissionsUtil, machineInfo, null, finder, filter).createVRDModel(userLoginName);
            final CurrentMatlabSearchPathLicenseFactory factory = new CurrentMatlabSearchPathLicenseFactory(machineInfo, finder, parser, filter, matlabLicense, userLoginName, fView.getPasscodeVersion());
            fController = new VRDController(model, fView, matlabLicense, factory);

            fVEnabled = ENABLE_VALIDATE;
            fREnabled = ENABLE_REFRESH;
            fDEnabled = ENABLE_DEACTIVATE;
        } catch (JNIException e) {
            e.printStackTrace();
        } catch (com.mathworks.services.lmgr.JNIException e) {
            e.printStackTrace();
        }
    }


    public boolean isEnabled() {
        return fEnabled;
    }

    /**
     * Returns an empty array when disabled; otherwise the order is refresh, deactivate, activate,
     * manage. Refresh carries a trailing separator only when deactivate is absent: with all flags
     * on the separator flags are false, true, true, false; with deactivate off they are true,
     * true, false.
     */
    public Action[] getActions(ResourceBundle bundle) {
        if (!fEnabled) {
            return new Action[0];
        }
        ArrayList<Action> actions = new ArrayList<>();
        if (fREnabled) {
            actions.add(fRefreshActions.createAction(bundle, !fDEnabled));
        }
        if (fDEnabled) {
            actions.add(fDeactivateActions.createAction(bundle, true));
        }
        actions.add(fActivateActions.createAction(bundle, true));
        actions.add(fManageActions.createAction(bundle, false));

        return actions.toArray(new Action[0]);
    }

    /**
     * False for actions lacking the property, including any not created by an ActionList.
     */
    public boolean doesSeparatorFollow(Action action) {
        Object separatorFollows = action.getValue(SEPARATOR_FOLLOWS_KEY);
        return separatorFollows != null && separatorFollows.equals(Boolean.TRUE);
    }

    /**
     * Returns whether validation was started. With validation on, enabling waits for the
     * controller's completion callback, so refresh, deactivate and activate stay disabled while
     * validation runs.
     */
    public boolean startup(final Frame frame) {
        fView.setFrame(frame);
        if (fVEnabled) {
            fController.validateLicense(new CompletionObserver() {
                public void completed(int i, Object o) {
                    fView.setClientKey("client.string.desktop.menu");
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
     * Label comes from the bundle; a missing key throws MissingResourceException while the action
     * is created.
     */
    private static abstract class LicenseAction extends MJAbstractAction {
        LicenseAction(ResourceBundle bundle, String resourceKey) {
            super(bundle.getString(resourceKey));
        }
    }

    private class RefreshAction extends LicenseAction {
        RefreshAction(ResourceBundle bundle) {
            super(bundle, KEY_NAME_REFRESH);
        }

        public void actionPerformed(ActionEvent event) {
            fController.refreshLicense();
        }
    }

    private class DeactivateAction extends LicenseAction {
        DeactivateAction(ResourceBundle bundle) {
            super(bundle, KEY_NAME_DEACTIVATE);
        }

        public void actionPerformed(ActionEvent event) {
            fController.deactivateLicense();
        }
    }

    /**
     * Static because it needs no outer state; runs MATLAB's feature command with
     * launch_activation, asking for no outputs and no completion callback.
     */
    private static class ActivateAction extends LicenseAction {
        private final Matlab fMl = new Matlab();

        ActivateAction(ResourceBundle bundle) {
            super(bundle, KEY_NAME_ACTIVATE);
        }

        public void actionPerformed(ActionEvent event) {
            fMl.fevalConsoleOutput("feature", new Object[]{"launch_activation"}, 0, (CompletionObserver) null);
        }
    }

    private class ManageAction extends LicenseAction {
        /**
         * URL read once, when the action is created, from the view's localized strings.
         */
        private final String fUrl = fView.intlString("licensecenter.url");
        private final Matlab fMl = new Matlab();

        ManageAction(ResourceBundle bundle) {
            super(bundle, KEY_NAME_MANAGE);
        }

        public void actionPerformed(ActionEvent event) {
            // Opens the URL through MATLAB's web command with the -browser option.
            fMl.fevalConsoleOutput("web", new Object[]{fUrl, "-browser"}, 0, (CompletionObserver) null);
        }
    }

    /**
     * Keeps each action it creates through weak references, so the list does not hold discarded
     * menu actions alive, and remembers the enabled state for actions created later.
     */
    private abstract static class ActionList {
        private final ArrayList<WeakReference<Action>> fActionList = new ArrayList<WeakReference<Action>>();
        private boolean fEnabled;

        ActionList(boolean enabled) {
            fEnabled = enabled;
        }

        Action createAction(ResourceBundle bundle, boolean separatorFollows) {
            final MJAbstractAction action = i_createAction(bundle);
            // A new action takes the list's current state, so actions created after setEnabled
            // match older ones.
            action.setEnabled(fEnabled);
            action.putValue(SEPARATOR_FOLLOWS_KEY, separatorFollows);
            final WeakReference<Action> weakAction = new WeakReference<Action>(action);
            fActionList.add(weakAction);
            return action;
        }

        void setEnabled(boolean enabled) {
            for (WeakReference<Action> weakAction : fActionList) {
                // Null once the action has been collected; such entries are skipped.
                Action action = weakAction.get();
                if (action != null) {
                    action.setEnabled(enabled);
                }
            }
            fEnabled = enabled;
        }

        abstract MJAbstractAction i_createAction(ResourceBundle bundle);
    }

    private class RefreshActionList extends ActionList {
        RefreshActionList() {
            super(false);
        }

        @Override
        MJAbstractAction i_createAction(ResourceBundle bundle) {
            return new RefreshAction(bundle);
        }
    }

    private class DeactivateActionList extends ActionList {
        DeactivateActionList() {
            super(false);
        }

        @Override
        MJAbstractAction i_createAction(ResourceBundle bundle) {
            return new DeactivateAction(bundle);
        }
    }

    /**
     * Static like ActivateAction, since neither uses LicenseActions state.
     */
    private static class ActivateActionList extends ActionList {
        ActivateActionList() {
            super(false);
        }

        @Override
        MJAbstractAction i_createAction(ResourceBundle bundle) {
            return new ActivateAction(bundle);
        }
    }

    private class ManageActionList extends ActionList {
        ManageActionList() {
            // Manage starts enabled, so it works before startup runs.
            super(true);
        }

        @Override
        MJAbstractAction i_createAction(ResourceBundle bundle) {
            return new ManageAction(bundle);
        }
    }

}
