/* Stand-in for the MATLAB desktop's part in VRD: a frame whose Help menu holds, when the actions
   are enabled, the Licensing submenu built from LicenseActions.getActions(bundle), with separators where
   doesSeparatorFollow says, then LicenseActions.startup(frame), as MATLAB does when its desktop
   starts. Run with -Dmatlabroot=<a copy of stubs/matlabroot> (see README, stubs/). */
package com.mathworks.jmi;

import com.mathworks.vrd.matlab.LicenseActions;
import com.mathworks.vrd.matlab.LicenseActionsFactory;

import java.util.ListResourceBundle;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

public final class MatlabDesktop {

    /** The desktop's own menu texts for the licensing actions. */
    private static final class MenuBundle extends ListResourceBundle {
        @Override
        protected Object[][] getContents() {
            return new Object[][] {
                {"menuitem.LicenseUpdate", "Update Current Licenses..."},
                {"menuitem.LicenseActivate", "Activate Software..."},
                {"menuitem.LicenseDeactivate", "Deactivate Software..."},
                {"menuitem.LicenseManage", "Manage Licenses"},
            };
        }
    }

    private MatlabDesktop() {
    }

    /** Shows the desktop frame with Help > Licensing from these actions and starts them up. */
    public static JFrame show(final LicenseActions actions) {
        final JFrame frame = new JFrame("MATLAB");
        final JMenu licensing = new JMenu("Licensing");
        for (final Action action : actions.getActions(new MenuBundle())) {
            licensing.add(action);
            if (actions.doesSeparatorFollow(action)) {
                licensing.addSeparator();
            }
        }
        final JMenu help = new JMenu("Help");
        if (actions.isEnabled()) {
            help.add(licensing);
        }
        final JMenuBar bar = new JMenuBar();
        bar.add(help);
        frame.setJMenuBar(bar);
        frame.setSize(640, 400);
        frame.setVisible(true);
        actions.startup(frame);
        return frame;
    }

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(() -> show((LicenseActions) LicenseActionsFactory.getInstance())
            .setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE));
    }
}
