/* Stand-in for MathWorks' com.mathworks.instwiz.InstWizard: a small Swing wizard frame showing one
   WIPanel at a time, with resources, a log, message boxes, a console mode reading standard input,
   and a progress box for service calls (see README, stubs/). */
package com.mathworks.instwiz;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instwiz.arch.ArchGui;
import com.mathworks.instwiz.arch.ArchGuiFactoryImpl;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;
import com.mathworks.net.transport.ProxyTestThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class InstWizard extends JFrame implements InstWizardIntf {

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private final JPanel fCards = new JPanel(new BorderLayout());
    private final WIButtonFactory fButtonFactory = new WIButtonFactory(this);
    private final SwingComponentFactory fComponentFactory = new SwingComponentFactory();
    private final ArchGui fArchGui = new ArchGuiFactoryImpl().create();
    private final CountDownLatch fDone = new CountDownLatch(1);
    private WIResourceBundle fResources;
    private WILogger fLogger;
    private boolean fCommandLine;
    private boolean fVerbose;
    private boolean fVisibleFlag = true;
    private WIPanel fCurrentPanel;
    private ExecutorService fExecutor;
    private JDialog fProgressDialog;

    public InstWizard() {
        super();
        getContentPane().add(fCards, BorderLayout.CENTER);
    }

    public void setResources(final WIResourceBundle resources) {
        fResources = resources;
    }

    @Override
    public WIResourceBundle getResources() {
        return fResources;
    }

    public String intlString(final String key) {
        return fResources.getString(key);
    }

    public void setLogger(final WILogger logger) {
        fLogger = logger;
    }

    public WILogger getLogger() {
        return fLogger;
    }

    /** Console mode: no window; messages go to standard output, answers come from standard input. */
    public void setCommandLine(final boolean commandLine) {
        fCommandLine = commandLine;
    }

    @Override
    public boolean isCommandLine() {
        return fCommandLine;
    }

    /** Verbose: log messages are also printed to standard output. */
    public void setVerbose(final boolean verbose) {
        fVerbose = verbose;
    }

    /** Whether the wizard may show anything; when not, message boxes are logged and answered by default. */
    public void setVisibleFlag(final boolean visible) {
        fVisibleFlag = visible;
    }

    public boolean isInteractive() {
        return fVisibleFlag;
    }

    public WIButtonFactory getButtonFactory() {
        return fButtonFactory;
    }

    public SwingComponentFactory getSwingComponentFactory() {
        return fComponentFactory;
    }

    public ArchGui getArchGui() {
        return fArchGui;
    }

    /** The frame's icon, drawn here (the stand-in has no image files). */
    public void setUpIcon() {
        final BufferedImage icon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = icon.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE1, 0x6E, 0x22));
        g.fillRoundRect(2, 2, 28, 28, 10, 10);
        g.setColor(Color.WHITE);
        g.fillRect(11, 8, 4, 16);
        g.fillRect(11, 20, 11, 4);
        g.dispose();
        setIconImage(icon);
    }

    /** Builds the frame; it is displayable afterwards (not yet shown). */
    public void setupGUI() {
        onEdt(() -> {
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            pack();
            setSize(FRAME_WIDTH, FRAME_HEIGHT);
            setLocationRelativeTo(null);
        });
    }

    /** Shows the frame, except in console mode. */
    public void showGUI() {
        if (fCommandLine) {
            return;
        }
        onEdt(() -> {
            setVisible(true);
            toFront();
            if (fCurrentPanel != null && fCurrentPanel.fInitialFocus != null) {
                fCurrentPanel.fInitialFocus.requestFocusInWindow();
            }
        });
    }

    /* Puts the panel in the frame in place of the one shown before. */
    void showCard(final WIPanel panel) {
        onEdt(() -> {
            fCards.removeAll();
            fCards.add(panel, BorderLayout.CENTER);
            fCurrentPanel = panel;
            if (panel.fTitle != null) {
                setTitle(panel.fTitle);
            }
            getRootPane().setDefaultButton(panel.fDefaultButton);
            fCards.revalidate();
            fCards.repaint();
            if (panel.fInitialFocus != null) {
                panel.fInitialFocus.requestFocusInWindow();
            }
        });
    }

    /** Blocks until done() or cancel(). */
    public void waitUntilDone() {
        try {
            fDone.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void done() {
        logFine("Wizard done");
        fDone.countDown();
    }

    public void cancel() {
        logInfo("Wizard cancelled");
        fDone.countDown();
    }

    /** Disposes the frame, stops the executor and closes the log; the caller decides about exiting. */
    public void disposeAndCloseLog(final int exitCode) {
        logFine("Exit code " + exitCode);
        synchronized (this) {
            if (fExecutor != null) {
                fExecutor.shutdown();
            }
        }
        onEdt(this::dispose);
        if (fLogger != null) {
            fLogger.exit();
        }
    }

    public void logInfo(final String msg) {
        log(Level.INFO, msg);
    }

    public void logWarning(final String msg) {
        log(Level.WARNING, msg);
    }

    public void logFine(final String msg) {
        log(Level.FINE, msg);
    }

    public void logSevere(final String msg) {
        log(Level.SEVERE, msg);
    }

    private void log(final Level level, final String msg) {
        if (fLogger != null) {
            fLogger.log(level, msg);
        }
        if (fVerbose) {
            System.out.println(msg);
        }
    }

    /** Logs the exception and shows its message; with exit the wizard is cancelled as well. */
    public void exception(final Throwable e, final boolean exit) {
        final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
        if (fLogger != null) {
            fLogger.log(Level.SEVERE, msg, e);
        }
        WIOptionPane.show(this, msg, "Error", WIOptionPane.ERROR_MESSAGE, WIOptionPane.DEFAULT_OPTION);
        if (exit) {
            cancel();
        }
    }

    public Thread.UncaughtExceptionHandler getExceptionHandler() {
        return (t, e) -> exception(e, false);
    }

    /** Shows a message box (printed in console mode) and returns the answer. */
    public int showPanel(final String msg, final String title, final int messageType, final int optionType) {
        return WIOptionPane.show(this, msg, title, messageType, optionType);
    }

    /** A service call began: its message is printed in console mode, else a progress box shows. */
    public void serviceCallStarted(final ServiceThread worker, final String title, final String msg) {
        logInfo(msg);
        if (fCommandLine) {
            System.out.println(WIOptionPane.plainText(msg));
            return;
        }
        if (!isInteractive()) {
            return;
        }
        onEdtLater(() -> {
            closeProgressDialog();
            final JDialog dialog = new JDialog(this, title, true);
            final JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(true);
            final JPanel content = new JPanel(new BorderLayout(10, 10));
            content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            content.add(new JLabel(msg), BorderLayout.CENTER);
            content.add(bar, BorderLayout.SOUTH);
            dialog.setContentPane(content);
            dialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(final WindowEvent e) {
                    worker.cancel();
                }
            });
            dialog.pack();
            dialog.setLocationRelativeTo(this);
            fProgressDialog = dialog;
            dialog.setVisible(true);
        });
    }

    public void serviceCallRunning() {
        logFine("Service call running");
    }

    public void serviceCallDone() {
        logFine("Service call done");
        onEdtLater(this::closeProgressDialog);
    }

    private void closeProgressDialog() {
        if (fProgressDialog != null) {
            final JDialog dialog = fProgressDialog;
            fProgressDialog = null;
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    public synchronized ExecutorService getExecutor() {
        if (fExecutor == null || fExecutor.isShutdown()) {
            fExecutor = Executors.newCachedThreadPool(r -> {
                final Thread t = new Thread(r, "InstWizard worker");
                t.setDaemon(true);
                return t;
            });
        }
        return fExecutor;
    }

    /**
     * "<client>-<release>": the client is the wizard class's name in lower case, the release the
     * resource releasenum.text (empty when missing).
     */
    public String getClientString() {
        String release = "";
        try {
            if (fResources != null) {
                release = fResources.getString("releasenum.text");
            }
        } catch (MissingResourceException e) {
            // no release known
        }
        return getClass().getSimpleName().toLowerCase(Locale.ROOT) + '-' + release;
    }

    /** The proxy settings as they are now. */
    public MWTransportClientProperties getTransportClientProperties() {
        return MWTransportClientPropertiesFactory.create("http");
    }

    /** Tests the proxy settings with a ProxyTestThread. */
    public ProxyTester getProxyTester() {
        return new ProxyTester() {
            private boolean fSuccess;

            @Override
            public boolean isSuccess() {
                return fSuccess;
            }

            @Override
            public void run() {
                final ProxyTestThread test = new ProxyTestThread();
                test.setClientString(getClientString());
                if (fLogger != null) {
                    test.setLogger(fLogger);
                }
                test.run();
                fSuccess = test.isSuccess();
            }
        };
    }

    /** The machine the wizard works for; the plain wizard knows no installation, subclasses do. */
    public MachineInfo getMachineInfo() {
        return null;
    }

    /* Runs r on the event thread and waits for it. */
    static void onEdt(final Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static void onEdtLater(final Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
