/*
 * Builds the deactivation wizard page: a scrollable DeactivateTable of licenses, a Deactivate Now
 * button, Cancel, and an advanced button that opens a proxy dialog for the model's service
 * location. The table's selection listener enables the Deactivate button through getNextButton.
 * That button, or Enter pressed in the table, runs a deactivate command built from the model and
 * view on the selected license. On display, a command-line run first asks whether to configure a
 * proxy; otherwise the page calls doSilent. setLicenses refreshes the table and, when the list is
 * empty, reports an error and calls done on the wizard.
 */
package com.mathworks.vrd.external;

import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIButton;
import com.mathworks.instwiz.WIButtonFactory;
import com.mathworks.instwiz.WIEditorPane;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.instwiz.proxy.ProxyDialog;
import com.mathworks.instwiz.proxy.ProxyUIFactory;
import com.mathworks.util.PlatformInfo;
import com.mathworks.vrd.command.DeactivateCommandFactoryDefault;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class LicenseSelectionPanel extends DeactivatePanel
{
    /**
     * Exposed through getNextButton so the table's selection listener can enable it only while a
     * row is selected.
     */
    private final WIButton nextButton;
    /**
     * Set once the command-line user asks for a proxy; later calls to postDisplay then skip the
     * prompt and go straight to doSilent.
     */
    private boolean proxy = false;
    private ProxyDialog proxyDialog;
    private final DeactivateTable deactivateTable;
    private final VRDModel fModel;
    private final VRDView fView;
    /**
     * Minimum proxy button size in pixels, applied only on 64-bit Solaris.
     */
    private static final int PROXYBUTWIDTH = 130;
    private static final int PROXYBUTHEIGHT = 60;

    LicenseSelectionPanel(InstWizard iApp,
                          VRDModel iModel,
                          VRDView iView,
                          Collection<License> iLicenses)
    {
        super(iApp, "dir", new BorderLayout());

        fModel = iModel;
        fView = iView;

        // One proxy dialog per panel, shared by the advanced button and the command-line proxy
        // path.
        proxyDialog = ProxyUIFactory.createProxyDialog(iApp, iModel.getServiceLocation());

        WIResourceBundle resources = iApp.getResources();
        WIEditorPane welcomePane = new WIEditorPane(this,
                                                  resources.getString("welcome.deactivate.text"));
        WIEditorPane welcomeInstructionPane = new WIEditorPane(this,
                                                  resources.getString("welcome.deactivate_instruction.text"));
        WIButtonFactory lButtonFactory = iApp.getButtonFactory();

        // create the Deactivate button
        nextButton = lButtonFactory.createDeactivateNowButton(new DeactivateAction());
        // Stays disabled until a table row is selected.
        nextButton.setEnabled(false);

        WIButton cancelButton = lButtonFactory.createCancelButton();

        WIButton proxyButton = lButtonFactory.createAdvancedButton(new ProxyAction());


        // do this for Solaris only
        if (PlatformInfo.isSolaris64()) {
            proxyButton.setMinimumSize(new Dimension(LicenseSelectionPanel.PROXYBUTWIDTH,
                                                     LicenseSelectionPanel.PROXYBUTHEIGHT));
        }

        // nextButton must already exist here: with exactly one license the table selects row 0
        // while it is being built, and its listener then calls getNextButton to enable the button.
        deactivateTable = new DeactivateTable(iApp,
                                              iLicenses,
                                              fModel,
                                              this);


        // add a keylistener to handle keypresses while on the deactivateTable
        deactivateTable.addKeyListener(new DeactivateListKeyListener());

        // create a scrollpane and add the table to it
        JScrollPane deactivateListScrollPane = new JScrollPane(deactivateTable);
        deactivateListScrollPane.getViewport().setMinimumSize(new Dimension(104-getMainImageWidth(), 90));


        JPanel textLayoutPanel = new JPanel(new GridBagLayout());
        int space = getSpace();
        int halfSpace = space / 2;

        GridBagConstraints textLayoutConstraints = new GridBagConstraints();
        // The same left inset of the main image width is reused on each later row, so every row
        // keeps one left offset.
        textLayoutConstraints.insets = new Insets(
                                            space,                      // top
                                            getMainImageWidth(), // left (used for balance with the image)
                                            0,                          // bottom
                                            space);                     // right
        textLayoutConstraints.anchor = GridBagConstraints.NORTHWEST;
        textLayoutPanel.setOpaque(false);

        // Add the welcome message
        textLayoutConstraints.gridwidth = 2;
        textLayoutConstraints.gridheight = 1;
        textLayoutConstraints.gridx = 1;
        textLayoutConstraints.weightx = 1.0;
        textLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        textLayoutPanel.add(welcomePane, textLayoutConstraints);

        // move the proxy "advanced" button
        textLayoutConstraints.gridy = 2;
        textLayoutConstraints.gridwidth = 2;
        // Anchored top-right and not stretched, so the button keeps its own size.
        textLayoutConstraints.anchor = GridBagConstraints.NORTHEAST;
        textLayoutConstraints.fill = GridBagConstraints.NONE;
        // weighty stays 1 for the proxy, instruction and table rows, so extra height is shared
        // among them.
        textLayoutConstraints.weighty = 1;
        textLayoutConstraints.insets = new Insets(0,
                                                  getMainImageWidth(),
                                                  space,
                                                  space);
        textLayoutPanel.add(proxyButton, textLayoutConstraints);

        // message with instruction
        textLayoutConstraints.gridy++;
        textLayoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        textLayoutPanel.add(welcomeInstructionPane, textLayoutConstraints);

        // add the table
        textLayoutConstraints.gridy++;
        textLayoutConstraints.gridheight = 1;
        // The table's scroll pane grows in both directions to fill the cell it is given.
        textLayoutConstraints.fill = GridBagConstraints.BOTH;
        // set initial spacing
        textLayoutConstraints.insets = new Insets(
                                            0,
                                            getMainImageWidth(),
                                            space,
                                            space);
        textLayoutConstraints.weighty = 1;
        textLayoutPanel.add(deactivateListScrollPane, textLayoutConstraints);

        add(layoutButtons(new WIButton[]{nextButton}, new WIButton[]{cancelButton}),
                BorderLayout.SOUTH);

        add(textLayoutPanel, BorderLayout.CENTER);

        // The Tab handling in DeactivateListKeyListener asks this panel's focus traversal policy
        // for the table's neighbours.
        setFocusOrder(new Component[]{deactivateTable, nextButton, cancelButton, proxyButton});

        setDefaults(nextButton, deactivateTable, resources.getString("deactivate.confirm.requested.title"));
    }

    void setLicenses(Collection<License> iLicenses)
    {
        // The table is refreshed first, so it already shows the empty list when the error is
        // reported.
        deactivateTable.setLicenses(iLicenses);

        if (iLicenses.size() == 0) {
            WIResourceBundle lRB = getApp().getResources();

            String iMessage = lRB.getString("no.licenses.msg");
            String iWinTitle = lRB.getString("no.licenses.title");

            fView.error(iWinTitle, iMessage);

            getApp().done();
        }
    }

    public void postDisplay()
    {
        super.postDisplay();

        InstWizard lInstWizard = getApp();
        WIResourceBundle lRB = lInstWizard.getResources();

        // Enter input loop if running command line install
        if (lInstWizard.isCommandLine() && !proxy) {

            System.out.println(lRB.getString("cl.welcome"));

            System.out.print(lRB.getString("cl.proxy") + ' ');
            boolean lQueryOK = false;

            // Loops until the answer is recognised: y or yes in any case configures a proxy, n, no
            // or an empty line calls doSilent, and anything else prints cl.invalid and reads
            // again, e.g. "YES" configures a proxy while "maybe" prompts again.
            while (!lQueryOK) {
                String iLine = getInput();
                if ("y".equalsIgnoreCase(iLine) || "yes".equalsIgnoreCase(iLine)) {
                    proxy = true;
                    lQueryOK = true;

                    // Choosing a proxy does not call doSilent on this path.
                    proxyDialog.doCommandLine();
                } else if ("n".equalsIgnoreCase(iLine) || "no".equalsIgnoreCase(iLine) || "".equalsIgnoreCase(iLine)) {
                    // If no proxy is set, try doing a silent install
                    lQueryOK = true;

                    doSilent();
                } else {
                    System.out.print(lRB.getString("cl.invalid") + ' ');
                }
            }
        } else {
            doSilent();
        }

    }

    public WIButton getNextButton()
    {
        return nextButton;
    }

    private class DeactivateAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent iEvent)
        {
            InstWizard lApp = getApp();
            WIResourceBundle lRB = lApp.getResources();
            // Null when no row is selected, in which case the click does nothing.
            License lLicense = deactivateTable.getSelectedLicense();
            if (lLicense != null) {
                // Each click builds a new command factory from the panel's model and view.
                new DeactivateCommandFactoryDefault(fModel, fView).createDeactivateCommand(true).deactivate(lLicense);
            }
        }
    }

    private class ProxyAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent event)
        {
            proxyDialog.setVisible(true);
        }
    }

    /**
     * The responsibility for key events on the deactivateTable.
     */
    private class DeactivateListKeyListener extends KeyAdapter
    {
        public void keyPressed(KeyEvent iKeyEvent)
        {
            int lKeyCode = iKeyEvent.getKeyCode();

            // JTable otherwise uses Tab to move between cells, so the event is consumed and focus
            // is moved by hand to the table's neighbour in the panel's traversal policy, going
            // backwards when Shift is held.
            if (lKeyCode == KeyEvent.VK_TAB) {
                // if the traversal is leaving the deactivateTable
                // consume the event before doing anything
                iKeyEvent.consume();

                FocusTraversalPolicy lTraversalPolicy = getFocusTraversalPolicy();

                InstWizard lInstWizard = getApp();
                Component lNextComponent = null;

                if (iKeyEvent.isShiftDown()) {
                    lNextComponent = lTraversalPolicy.getComponentBefore(lInstWizard, deactivateTable);
                }
                else {
                    lNextComponent = lTraversalPolicy.getComponentAfter(lInstWizard, deactivateTable);
                }
                lNextComponent.requestFocus();
            }
            // code for left or right arrow
            else if (lKeyCode == KeyEvent.VK_LEFT || lKeyCode == KeyEvent.VK_RIGHT) {
                // consume the right and left arrow keys
                iKeyEvent.consume();
            }
            else if (lKeyCode == KeyEvent.VK_ENTER) {
                // if Enter (return) was hit, trigger the deactivate button
                iKeyEvent.consume();
                // Consuming Enter first stops JTable's own Enter binding, which moves the
                // selection to the next row, because key listeners see the event before key
                // bindings run.
                nextButton.doClick();
            }
        }
    }
}
