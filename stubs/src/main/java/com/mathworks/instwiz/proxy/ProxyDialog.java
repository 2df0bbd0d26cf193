/* Stand-in for MathWorks' com.mathworks.instwiz.proxy.ProxyDialog: asks for the proxy host, port,
   user and password, in a dialog or on the console, and sets the http.proxy* system properties
   (see README, stubs/). */
package com.mathworks.instwiz.proxy;

import com.mathworks.instwiz.InstWizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class ProxyDialog extends JDialog {

    private static final String[] PROPERTIES = {
        "http.proxyHost", "http.proxyPort", "http.proxyUser", "http.proxyPassword"};
    private static final String[] LABELS = {"Proxy host", "Proxy port", "User name", "Password"};
    private static final String PORT_ERROR = "The proxy port must be a number from 1 to 65535.";

    private final JTextComponent[] fFields = {
        new JTextField(20), new JTextField(6), new JTextField(20), new JPasswordField(20)};

    ProxyDialog(final InstWizard app) {
        super(app, "Proxy Settings", true);
        final JPanel form = new JPanel(new GridLayout(0, 2, 6, 6));
        for (int i = 0; i < fFields.length; i++) {
            form.add(new JLabel(LABELS[i] + ':'));
            form.add(fFields[i]);
        }
        final JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            if (isPort(fFields[1].getText())) {
                apply(fieldValues());
                setVisible(false);
            } else {
                JOptionPane.showMessageDialog(this, PORT_ERROR, getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        });
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(ok);
        buttons.add(cancel);
        final JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        content.add(form, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(app);
    }

    /** Shows the current settings when made visible. */
    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            for (int i = 0; i < fFields.length; i++) {
                fFields[i].setText(System.getProperty(PROPERTIES[i], ""));
            }
        }
        super.setVisible(visible);
    }

    /** Asks for each setting on the console; an empty answer keeps the current value. */
    public void doCommandLine() {
        final String[] values = new String[PROPERTIES.length];
        int i = 0;
        while (i < PROPERTIES.length) {
            final String current = System.getProperty(PROPERTIES[i], "");
            final boolean secret = i == PROPERTIES.length - 1;
            System.out.print(LABELS[i] + (current.isEmpty() || secret ? "" : " [" + current + "]") + ": ");
            final String answer = secret ? readSecret() : readLine();
            if (answer == null) {
                return; // the input ended: nothing changes
            }
            values[i] = answer.isEmpty() ? current : answer;
            if (i == 1 && !isPort(values[i])) {
                System.out.println(PORT_ERROR);
            } else {
                i++;
            }
        }
        apply(values);
    }

    private String[] fieldValues() {
        final String[] values = new String[fFields.length];
        for (int i = 0; i < fFields.length; i++) {
            values[i] = fFields[i].getText();
        }
        return values;
    }

    private static boolean isPort(final String value) {
        final String port = value.trim();
        return port.isEmpty() || port.matches("\\d{1,5}") && Integer.parseInt(port) >= 1
                && Integer.parseInt(port) <= 65535;
    }

    /* Sets the properties; an empty value clears one. */
    private static void apply(final String[] values) {
        for (int i = 0; i < PROPERTIES.length; i++) {
            final String value = i == PROPERTIES.length - 1 ? values[i] : values[i].trim();
            if (value.isEmpty()) {
                System.clearProperty(PROPERTIES[i]);
            } else {
                System.setProperty(PROPERTIES[i], value);
            }
        }
    }

    private static String readSecret() {
        final Console console = System.console();
        if (console != null) {
            final char[] secret = console.readPassword();
            return secret != null ? new String(secret) : null;
        }
        return readLine();
    }

    /* A line from standard input, read byte by byte so that no other reader loses input; null at its end. */
    private static String readLine() {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int c = System.in.read();
            if (c == -1) {
                return null;
            }
            while (c != -1 && c != '\n') {
                line.write(c);
                c = System.in.read();
            }
        } catch (IOException e) {
            return null;
        }
        return line.toString().trim();
    }
}
