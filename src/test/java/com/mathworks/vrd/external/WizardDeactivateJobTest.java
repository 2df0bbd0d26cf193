package com.mathworks.vrd.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Deactivate wizard's jobs (window and console), run through Deactivate.main on a copy of the sample root. */
class WizardDeactivateJobTest {

    @TempDir
    Path fTmp;
    private String fHome;

    @BeforeEach
    void setHome() {
        fHome = System.setProperty("user.home", fTmp.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", fHome);
    }

    /** A copy of stubs/matlabroot in the temp folder. */
    static Path copyRoot(final Path tmp) throws IOException {
        final Path src = Path.of("stubs/matlabroot");
        final Path root = tmp.resolve("mlroot");
        try (Stream<Path> paths = Files.walk(src)) {
            for (final Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, root.resolve(src.relativize(p).toString()));
            }
        }
        return root;
    }

    /** The deactivation string written into a deactivated license file. */
    static String deactivationString(final Path deactivatedFile) throws IOException {
        final Matcher m = Pattern.compile("Deactivation string: (\\S+)").matcher(Files.readString(deactivatedFile));
        assertTrue(m.find(), "no deactivation string in " + deactivatedFile);
        return m.group(1);
    }

    @Test
    void deactivatesTheChosenLicenseInTheWindow() throws Exception {
        final Path root = copyRoot(fTmp);
        final Path licenses = root.resolve("licenses");
        final Path log = fTmp.resolve("deactivate.log");
        assertTimeoutPreemptively(Duration.ofSeconds(90), () -> {
            final Thread wizard = new Thread(() -> Deactivate.main(new String[] {
                "-root", root.toString(), "-log", log.toString()}));
            wizard.start();

            final JTable table = waitFor(() -> find(JTable.class, t -> t.getRowCount() == 2));
            assertEquals("123456", onEdt(() -> table.getValueAt(table.getSelectedRow(), 0)));
            click("Deactivate Now");
            click(UIManager.getString("OptionPane.yesButtonText"));
            waitFor(() -> find(AbstractButton.class, b -> "Print".equals(b.getText())));
            final String deactString = deactivationString(licenses.resolve("license_123456.lic.deactivated"));
            assertTrue(find(JEditorPane.class, p -> p.getText().contains(deactString)) != null,
                       "the result shows the deactivation string");
            click("OK");
            waitFor(() -> onEdt(() -> table.getColumnCount() == 3
                                      && table.getValueAt(0, 2).toString().contains("Deactivated")) ? table : null);
            click("Close");
            wizard.join();
        });
        assertFalse(Files.exists(licenses.resolve("license_123456.lic")));
        assertTrue(Files.readString(licenses.resolve("license_123456.lic.deactivated")).contains("License number: 123456"));
        assertTrue(Files.exists(licenses.resolve("license_234567.lic")));
        assertTrue(Files.readString(log).contains("Starting license deactivate on license 123456"));
    }

    /** Runs the console mode (-text) on a copy of the sample root holding license 123456 only; the output. */
    private String runConsole(final String input) throws Exception {
        final Path root = copyRoot(fTmp);
        Files.delete(root.resolve("licenses/license_234567.lic"));
        final InputStream in = System.in;
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true));
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> Deactivate.main(new String[] {
                "-text", "-root", root.toString(), "-log", fTmp.resolve("deactivate.log").toString()}));
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        final Path licenses = root.resolve("licenses");
        assertFalse(Files.exists(licenses.resolve("license_123456.lic")));
        final String deactString = deactivationString(licenses.resolve("license_123456.lic.deactivated"));
        final String text = printed.toString();
        assertTrue(text.contains("License 123456 has been deactivated on this computer"));
        assertTrue(text.contains(deactString), "the deactivation string is printed");
        return text;
    }

    @Test
    void deactivatesTheLicenseOnTheConsole() throws Exception {
        final String text = runConsole("n\n");
        assertTrue(text.startsWith("MathWorks License Deactivation" + System.lineSeparator()
                                   + "Do you use a proxy server to connect to the Internet? (y/n) "), text);
        assertFalse(text.contains("Please enter y or n:"));
    }

    @Test
    void asksAgainAfterAnInvalidAnswerOnTheConsole() throws Exception {
        assertTrue(runConsole("maybe\nn\n").contains("(y/n) Please enter y or n: Searching"));
    }

    /** Polls until the call gives a value other than null. */
    static <T> T waitFor(final Callable<T> call) throws Exception {
        T value = call.call();
        while (value == null) {
            Thread.sleep(100);
            value = call.call();
        }
        return value;
    }

    static <T> T onEdt(final Callable<T> call) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        final T value = (T) result[0];
        return value;
    }

    /** Waits for an enabled button with this text in a showing window and clicks it (later, on the EDT). */
    static void click(final String text) throws Exception {
        final AbstractButton button = waitFor(() -> find(AbstractButton.class,
            b -> text.equals(b.getText()) && b.isEnabled()));
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The first component of this type in a showing window that passes the test, or null. */
    static <T extends Component> T find(final Class<T> type, final Predicate<T> test) throws Exception {
        return onEdt(() -> {
            for (final Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    final T found = find(w, type, test);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        });
    }

    private static <T extends Component> T find(final Component c, final Class<T> type, final Predicate<T> test) {
        if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (final Component child : ((Container) c).getComponents()) {
                final T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
