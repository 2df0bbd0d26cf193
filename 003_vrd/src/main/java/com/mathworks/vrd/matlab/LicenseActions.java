/*
 * Supplies the license menu actions (refresh, activate, deactivate and manage) and switches them
 * on once the license check has run. The constructor decides whether anything is offered at all:
 * MATLAB must be available with runtime variant 1, and the config must build without throwing. It
 * also wires the view and controller that the action classes share. getActions can be called
 * before startup, because each action is made through an ActionList, which starts it disabled
 * (except manage) and keeps a weak reference to it so that startup can later enable every action
 * still alive. Refresh and deactivate delegate to the controller with the frame saved by startup,
 * while activate and manage call MATLAB functions.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.view.VRDView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Action;

public final class LicenseActions
{
   /**
    * Action property key holding a Boolean that tells menu builders whether a separator follows
    * the item; doesSeparatorFollow reads it back.
    */
   private static String SEPARATOR_FOLLOWS_KEY = "com.mathworks.vrd.matlab.LicenseActions.SEPARATOR_FOLLOWS";

   private static String KEY_NAME_REFRESH     = "menuitem.LicenseUpdate";
   private static String KEY_NAME_DEACTIVATE  = "menuitem.LicenseDeactivate";
   private static String KEY_NAME_ACTIVATE    = "menuitem.LicenseActivate";
   private static String KEY_NAME_MANAGE      = "menuitem.LicenseManage";

   // Global kill switches for actions
   private static boolean ENABLE_VALIDATE   = true;
   private static boolean ENABLE_REFRESH    = true;
   private static boolean ENABLE_DEACTIVATE = true;

   private VRDView fView;

   private VRDController fController;

   private final ActionList fRefreshActions = new RefreshActionList();

   private final ActionList fDeactivateActions = new DeactivateActionList();

   private final ActionList fActivateActions = new ActivateActionList();

   private final ActionList fManageActions = new ManageActionList();

   /**
    * Master switch; when it is false, fView and fController stay null, so getActions and startup
    * return empty or false without touching them.
    */
   private boolean fEnabled  = false;

   private boolean fVEnabled = false;

   private boolean fREnabled = false;

   private boolean fDEnabled = false;

   private Frame fFrame = null;

   LicenseActions()
   {
      this(Matlab.isMatlabAvailable(), Matlab.getRuntimeVariant(), Matlab.matlabRoot());
   }

   LicenseActions(boolean isMatlabAvailable, int runTimeType, String matlabRoot) {
      // Only enabled for the desktop runtime variant
      fEnabled = isMatlabAvailable && runTimeType == 1;

      if (!fEnabled)
      {
         return;
      }

      // Any exception while building the config leaves the class disabled rather than failing the
      // caller, and the three per-action flags then stay false.
      try
      {
         VRDConfigFactoryMATLAB configFactory = new VRDConfigFactoryMATLAB(matlabRoot);
         VRDConfig vrdConfig = configFactory.createConfig();
         fView       = vrdConfig.getView();
         fController = new VRDController(vrdConfig);

         fVEnabled = ENABLE_VALIDATE;
         fREnabled = ENABLE_REFRESH;
         fDEnabled = ENABLE_DEACTIVATE;
      }
      catch (Exception e)
      {
         fEnabled = false;
         e.printStackTrace();
      }
   }

   public boolean isEnabled()
   {
      return fEnabled;
   }

   public Action[] getActions(ResourceBundle bundle)
   {
      if (fEnabled)
      {
         ArrayList<Action> result = new ArrayList<Action>();
         if (fREnabled)
         {
            result.add(fRefreshActions.createAction(bundle, true));
         }
         // Activate is followed by a separator only when deactivate is left out, so the separator
         // always sits after the last item of the activate/deactivate group.
         result.add(fActivateActions.createAction(bundle, !fDEnabled));
         if (fDEnabled)
         {
            result.add(fDeactivateActions.createAction(bundle, true));
         }
         result.add(fManageActions.createAction(bundle, false));

         return result.toArray(new Action[0]);
      }

      return new Action[0];
   }

   public boolean doesSeparatorFollow(Action action)
   {
      Object obj = action.getValue(SEPARATOR_FOLLOWS_KEY);
      // putValue stored an autoboxed Boolean, so this holds only for items created with
      // isSeparatorFollowed true; actions without the key give false.
      return obj != null && obj.equals(Boolean.TRUE);
   }

   public boolean startup(final Frame frame)
   {
      if (!fEnabled)
      {
         return false;
      }

      // Saved for the refresh and deactivate actions, which pass it to the controller when they
      // run.
      fFrame = frame;

      if (fVEnabled)
      {
         // Runs when the controller finishes validating, and enables the actions whatever result
         // or error it receives.
         final CompletionObserver observer = new CompletionObserver() {
            @Override
            public void completed(int result, Object error)
            {
               fView.setClientKey("client.string.desktop.menu");
               fRefreshActions.setEnabled(fREnabled);
               fDeactivateActions.setEnabled(fDEnabled);
               fActivateActions.setEnabled(true);
            }
         };

         fController.validateLicense(frame, observer);
      }
      else
      {
         fView.setClientKey("client.string.desktop.menu");
         fRefreshActions.setEnabled(fREnabled);
         fDeactivateActions.setEnabled(fDEnabled);
         fActivateActions.setEnabled(true);
      }

      // True means validation was started and the actions stay disabled until the observer runs.
      // False means either the class is disabled or the actions were already enabled directly
      // above.
      return fVEnabled;
   }

   private abstract static class LicenseAction extends MJAbstractAction
   {
      LicenseAction(ResourceBundle bundle, String messageKey)
      {
         super(bundle.getString(messageKey));
      }
   }

   private class RefreshAction extends LicenseAction
   {
      RefreshAction(ResourceBundle bundle)
      {
         super(bundle, KEY_NAME_REFRESH);
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
         fController.refreshLicense(fFrame);
      }
   }

   private class DeactivateAction extends LicenseAction
   {
      DeactivateAction(ResourceBundle bundle)
      {
         super(bundle, KEY_NAME_DEACTIVATE);
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
         fController.deactivateLicense(fFrame);
      }
   }

   private static class ActivateAction extends LicenseAction
   {
      /**
       * The class is static because it needs none of the outer state; it reaches MATLAB through
       * its own Matlab handle.
       */
      private final Matlab fMl = new Matlab();

      ActivateAction(ResourceBundle bundle)
      {
         super(bundle, KEY_NAME_ACTIVATE);
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
         Collection<String> argsCol = new ArrayList<String>();
         argsCol.add("launch_activation");

         // Proxy settings of the HTTP transport are forwarded as flag/value pairs, each only when
         // it is non-null and non-empty. For example, host proxy and port 8080 with no user give
         // launch_activation -proxyHost proxy -proxyPort 8080.
         MWTransportClientProperties transportProps = MWTransportClientPropertiesFactory.create("http");

         String proxyHost = transportProps.getProxyHost();
         if (proxyHost != null && !"".equalsIgnoreCase(proxyHost))
         {
            argsCol.add("-proxyHost");
            argsCol.add(proxyHost);
         }

         String proxyPort = transportProps.getProxyPort();
         if (proxyPort != null && !"".equalsIgnoreCase(proxyPort))
         {
            argsCol.add("-proxyPort");
            argsCol.add(proxyPort);
         }

         String proxyUser = transportProps.getProxyUser();
         if (proxyUser != null && !"".equalsIgnoreCase(proxyUser))
         {
            argsCol.add("-proxyUser");
            argsCol.add(proxyUser);
         }

         String proxyPassword = transportProps.getProxyPassword();
         if (proxyPassword != null && !"".equalsIgnoreCase(proxyPassword))
         {
            argsCol.add("-proxyPasswd");
            argsCol.add(proxyPassword);
         }

         // Hands the collected arguments to MATLAB's feature function.
         fMl.fevalConsoleOutput("feature", argsCol.toArray(), 0, null);
      }
   }

   private class ManageAction extends LicenseAction
   {
      private final String fUrl;

      private final Matlab fMl = new Matlab();

      ManageAction(ResourceBundle bundle)
      {
         super(bundle, KEY_NAME_MANAGE);
         // The URL is read once, when the action is made, which needs fView to be set; getActions
         // builds actions only when the class is enabled.
         fUrl = fView.intlString("licensecenter.url");
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
         // Launch the License Center webpage
         fMl.fevalConsoleOutput("web", new Object[] {fUrl, "-browser"}, 0, null);
      }
   }

   private static abstract class ActionList
   {
      /**
       * Weak references let menus drop their actions without this list keeping them alive;
       * setEnabled skips cleared entries.
       */
      private final ArrayList<WeakReference<Action>> fActionList = new ArrayList<WeakReference<Action>>();

      /**
       * Enabled state given to newly created actions; setEnabled updates it so that actions
       * created after startup match those created before it.
       */
      private boolean fEnabled;

      ActionList(boolean enabled)
      {
         fEnabled = enabled;
      }

      Action createAction(ResourceBundle bundle, boolean isSeparatorFollowed)
      {
         MJAbstractAction action = i_createAction(bundle);
         action.setEnabled(fEnabled);
         action.putValue(SEPARATOR_FOLLOWS_KEY, isSeparatorFollowed);
         WeakReference<Action> wra = new WeakReference<Action>(action);
         fActionList.add(wra);

         return action;
      }

      void setEnabled(boolean enabled)
      {
         for (WeakReference<Action> a : fActionList)
         {
            Action action = a.get();
            if (action != null)
            {
               action.setEnabled(enabled);
            }
         }
         fEnabled = enabled;
      }

      abstract MJAbstractAction i_createAction(ResourceBundle bundle);
   }

   private class RefreshActionList extends ActionList
   {
      RefreshActionList()
      {
         super(false);
      }

      @Override
      MJAbstractAction i_createAction(ResourceBundle bundle)
      {
         return new RefreshAction(bundle);
      }
   }

   private class DeactivateActionList extends ActionList
   {
      DeactivateActionList()
      {
         super(false);
      }

      @Override
      MJAbstractAction i_createAction(ResourceBundle bundle)
      {
         return new DeactivateAction(bundle);
      }
   }

   private static class ActivateActionList extends ActionList
   {
      ActivateActionList()
      {
         super(false);
      }

      @Override
      MJAbstractAction i_createAction(ResourceBundle bundle)
      {
         return new ActivateAction(bundle);
      }
   }

   private class ManageActionList extends ActionList
   {
      ManageActionList()
      {
         // Manage is the only action enabled from creation, and startup never changes it.
         super(true);
      }

      @Override
      MJAbstractAction i_createAction(ResourceBundle bundle)
      {
         return new ManageAction(bundle);
      }
   }

}
