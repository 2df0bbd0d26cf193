/*
 * Builds the wizard page where the user picks licenses to deactivate. It shows instructions, an
 * Advanced button that opens a proxy dialog, a list title, the license table in a scroll pane, and
 * Deactivate Now and Close buttons. The Next action from the caller drives both the Deactivate Now
 * button and the Enter key in the table, and getNextButton exposes that button so the caller can
 * click it in command-line mode. In command-line mode, postDisplay asks on the console whether to
 * configure a proxy before continuing.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instwiz.ButtonFactory;
import com.mathworks.instwiz.ButtonProperties;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.InstWizardIntf;
import com.mathworks.instwiz.SwingComponentFactory;
import com.mathworks.instwiz.WIButtonProperties;
import com.mathworks.instwiz.actions.DoNothingAction;
import com.mathworks.instwiz.actions.FocusNextComponentAction;
import com.mathworks.instwiz.actions.FocusPreviousComponentAction;
import com.mathworks.instwiz.proxy.ProxyDialog;
import com.mathworks.instwiz.proxy.ProxyUIFactory;
import com.mathworks.vrd.resources.VRDComponentName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

final class LicenseSelectionPanel extends DeactivatePanel {
    /**
     * Runs the caller's Next action; it is returned by getNextButton and passed to setDefaults.
     */
    private final JButton fNextButton;
    /**
     * Becomes true once the console user chooses to configure a proxy, so a later postDisplay
     * skips the console prompt.
     */
    private boolean proxy = false;
    /**
     * Created once and shared by the Advanced button and the console proxy setup.
     */
    private final ProxyDialog fProxyDialog;

    LicenseSelectionPanel(final InstWizard aInstWizard, String title, String instructions, String listTitle, JTable licenseTable, Action nextAction) {
        super(aInstWizard,
            VRDComponentName.LICENSE_SELECTION_PANEL,
            new BorderLayout());

        //create frame for proxy dialog
        fProxyDialog = ProxyUIFactory.createProxyDialog(aInstWizard);

        SwingComponentFactory scFactory = aInstWizard.getSwingComponentFactory();

        JEditorPane instructionLabel = scFactory.createWIEditorPane(aInstWizard, instructions, VRDComponentName.LABEL);
        JEditorPane tableLabel = scFactory.createWIEditorPane(aInstWizard, listTitle, VRDComponentName.LABEL2);

        ButtonFactory factory = aInstWizard.getButtonFactory();
        fNextButton = factory.createButton(WIButtonProperties.DEACTIVATENOW, nextAction, VRDComponentName.DEACTIVATE_NOW_BUTTON);
        JButton closeButton = factory.createButton(new ButtonProperties() {
            public String getText(InstUtilResourceBundle bundle) {
                return aInstWizard.intlString("button.close");
            }

            public int getMnemonic(InstUtilResourceBundle bundle) {
                return aInstWizard.intlString("button.close.mnemonic").hashCode();
            }

            public String getAccessibleName(InstUtilResourceBundle bundle) {
                return getText(bundle);
            }
        }, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Close cancels the whole wizard, the same as closing the window in Deactivate.
                aInstWizard.cancel();
            }
        }, VRDComponentName.CLOSE_BUTTON);

        JButton advancedButton = factory.createButton(WIButtonProperties.ADVANCED, new ProxyAction(), VRDComponentName.ADVANCED_BUTTON);

        installKeyBindings(licenseTable, nextAction);

        JScrollPane licenseScroll = new JScrollPane(licenseTable);
        licenseScroll.getViewport().setMinimumSize(new Dimension(104 - getMainImageWidth(), 90));

        JPanel instructionsPanel = new JPanel(new GridBagLayout());
        instructionsPanel.setOpaque(false);
        int indent = getSpace();

        // Every row below sits at gridx 1, spans two columns and uses a left inset of
        // getMainImageWidth(), so all rows start at the same left offset.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(indent, getMainImageWidth(), 0, indent);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        instructionsPanel.add(instructionLabel, gbc);
        // The first component took the default relative row; the rest are placed explicitly at
        // rows 2, 3 and 4.
        gbc.gridy = 2;

        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        // weighty stays 1.0 from here on, so the Advanced button row, the list title row and the
        // table row all share extra height.
        gbc.weighty = 1.0;
        gbc.insets = new Insets(0, getMainImageWidth(), indent, indent);
        instructionsPanel.add(advancedButton, gbc);
        ++gbc.gridy;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        instructionsPanel.add(tableLabel, gbc);
        ++gbc.gridy;

        gbc.gridheight = 1;
        // The table's scroll pane fills its cell in both directions, so it grows with the window.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, getMainImageWidth(), indent, indent);
        gbc.weighty = 1.0;
        instructionsPanel.add(licenseScroll, gbc);

        // The Deactivate Now button is passed in the first button group and Close in the second.
        JComponent buttonPanel = layoutButtons(new JButton[] { fNextButton }, new JButton[] { closeButton });
        add(buttonPanel, BorderLayout.SOUTH);
        add(instructionsPanel, BorderLayout.CENTER);

        setDefaults(fNextButton, licenseTable, title);
    }

    @Override
    public void postDisplay() {
        super.postDisplay();
        InstWizardIntf appObj = getApp();
        InstUtilResourceBundle resBund = appObj.getResources();

        //do not run the following code if proxy was already configured
        if (appObj.isCommandLine() && !proxy) {
            System.out.println(resBund.getString("cl.welcome"));
            System.out.print(resBund.getString("cl.proxy") + ' ');
            boolean acceptableUserInput = false;
            while (!acceptableUserInput) {
                String userInput = getInput();
                if ("y".equalsIgnoreCase(userInput) || "yes".equalsIgnoreCase(userInput)) {
                    proxy = true;
                    acceptableUserInput = true;
                    fProxyDialog.doCommandLine();
                } else if ("n".equalsIgnoreCase(userInput) || "no".equalsIgnoreCase(userInput) || "".equalsIgnoreCase(userInput)) {
                    acceptableUserInput = true;
                    doSilent();
                } else {
                    System.out.print(resBund.getString("cl.invalid") + ' ');
                }
            }
        } else {
            // In GUI mode, or once the proxy has been configured, the page goes straight to
            // doSilent.
            doSilent();
        }
    }

    private class ProxyAction extends AbstractAction {
        public void actionPerformed(ActionEvent ae) {
            fProxyDialog.setVisible(true);
        }
    }

    public JButton getNextButton() {
        return this.fNextButton;
    }

    /**
     * Enter in the table runs the Next action, and Left and Right are swallowed. Tab and Shift+Tab
     * move focus to the next or previous component instead of moving between table cells.
     */
    private void installKeyBindings(final JTable licenseTable, Action nextAction) {
        InputMap inputMap = licenseTable.getInputMap();
        final ActionMap actionMap = licenseTable.getActionMap();

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "next");
        actionMap.put("next", nextAction);

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "consume");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "consume");
        actionMap.put("consume", new DoNothingAction());

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "up");
        actionMap.put("up", new FocusPreviousComponentAction());

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "down");
        actionMap.put("down", new FocusNextComponentAction());
    }

}
