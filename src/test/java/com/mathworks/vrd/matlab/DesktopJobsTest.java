package com.mathworks.vrd.matlab;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;
import com.mathworks.jmi.MatlabDesktop;
import com.mathworks.services.Prefs;
import com.mathworks.vrd.command.DeactivateCommandFactoryDefault;
import com.mathworks.vrd.command.DeactivateStatus;
import com.mathworks.vrd.command.RefreshCommandFactoryDefault;
import com.mathworks.vrd.command.RefreshStatus;
import com.mathworks.vrd.command.ValidateCommand;
import com.mathworks.vrd.command.ValidateCommandFactoryDefault;
import com.mathworks.vrd.command.ValidateStatus;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseImpl;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of Help > Licensing, run through LicenseActions as the MatlabDesktop example joins it,
 * then the rules they rest on, on a copy of stubs/matlabroot, with user.home (preferences) and
 * java.io.tmpdir (log file) in a temp folder.
 */
@Timeout(value = 30, unit = TimeUnit.SECONDS)
class DesktopJobsTest {

    @TempDir
    Path fTmp;
    Path fLicenses;
    private final Map<String, String> fSaved = new HashMap<>();
    private JFrame fFrame;
    private LicenseActions fActions;

    @BeforeEach
    void setUp() throws Exception {
        final Path root = fTmp.resolve("mlroot");
        try (Stream<Path> files = Files.walk(Path.of("stubs/matlabroot"))) {
            for (final Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, root.resolve(Path.of("stubs/matlabroot").relativize(p).toString()));
            }
        }
        fLicenses = root.resolve("licenses");
        set("matlabroot", root.toString());
        set("user.home", fTmp.toString());
        set("java.io.tmpdir", fTmp.toString());
    }

    void set(final String key, final String value) {
        fSaved.putIfAbsent(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> Stream.of(Window.getWindows()).forEach(Window::dispose));
        fSaved.forEach((k, v) -> {
            if (v == null) {
                System.clearProperty(k);
            } else {
                System.setProperty(k, v);
            }
        });
    }

    /** Shows the desktop with LicenseActions made as LicenseActionsFactory makes them; waits for
     *  validation. Returns which Licensing menu items were enabled before validation ran. */
    List<Boolean> startDesktop() throws Exception {
        fActions = new LicenseActions(true, 1, System.getProperty("matlabroot"));
        final List<Boolean> before = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            fFrame = MatlabDesktop.show(fActions);
            menuItems().forEach(item -> before.add(item.isEnabled()));
        });
        await(() -> menuItems().get(0).isEnabled());
        return before;
    }

    Component[] licensingMenu() {
        return ((JMenu) fFrame.getJMenuBar().getMenu(0).getItem(0)).getMenuComponents();
    }

    List<JMenuItem> menuItems() {
        return Stream.of(licensingMenu()).filter(c -> c instanceof JMenuItem).map(c -> (JMenuItem) c).toList();
    }

    String log() throws Exception {
        return Files.readString(fTmp.resolve("vrd_" + System.getProperty("user.name") + ".log"));
    }

    static <T> T await(final Callable<T> condition) throws Exception {
        T value;
        while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
            Thread.sleep(50);
        }
        return value;
    }

    static <T extends Component> T find(final Container c, final Class<T> type, final Predicate<T> p) {
        for (final Component k : c.getComponents()) {
            if (type.isInstance(k) && p.test(type.cast(k))) {
                return type.cast(k);
            }
            final T inner = k instanceof Container ? find((Container) k, type, p) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static Dialog showing(final String title) {
        return (Dialog) Stream.of(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing()
            && title.equals(((Dialog) w).getTitle())).findFirst().orElse(null);
    }

    static Dialog dialog(final String title) throws Exception {
        return await(() -> showing(title));
    }

    static AbstractButton button(final Container c, final String text) throws Exception {
        return await(() -> find(c, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing()));
    }

    static void click(final AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    static void select(final JTable table, final int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
    }

    static String status(final JTable table, final int row) {
        return String.valueOf(table.getValueAt(row, 2));
    }

    @Test
    void startupValidatesInTheBackgroundThenEnablesTheMenu() throws Exception {
        assertEquals(List.of(false, false, false, true), startDesktop());
        assertEquals(List.of("Update Current Licenses...", "-", "Activate Software...",
                             "Deactivate Software...", "-", "Manage Licenses"),
                     Stream.of(licensingMenu())
                         .map(c -> c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-").toList());
        assertTrue(menuItems().stream().allMatch(JMenuItem::isEnabled));

        // MATLAB's license and the other one on its path were sent, refused: no next-validation time
        final String log = log();
        assertTrue(log.contains("refused to validate entitlement 2345678"), log);
        assertTrue(log.contains("refused to validate entitlement 3456789"), log);
        assertTrue(log.contains("License validation finished"), log);
        assertFalse(Files.exists(fTmp.resolve(".matlab/vrd-prefs.properties")));

        final Field view = LicenseActions.class.getDeclaredField("fView");
        view.setAccessible(true);
        assertEquals("vrd_desktop_menu-R2009a", ((VRDView) view.get(fActions)).getClientString());
    }

    @Test
    void actionsAreOffOutsideTheDesktopOrWithoutALicense() throws Exception {
        final String root = System.getProperty("matlabroot");
        assertFalse(new LicenseActions(true, 3, root).isEnabled());
        try (Stream<Path> files = Files.list(fLicenses)) {
            for (final Path p : (Iterable<Path>) files::iterator) {
                Files.delete(p);
            }
        }
        final LicenseActions noLicense = new LicenseActions(true, 1, root);
        assertFalse(noLicense.isEnabled());
        assertEquals(0, noLicense.getActions(null).length);
        assertFalse(noLicense.startup(null));
    }

    @Test
    void updateIsRefusedAndChangesNothing() throws Exception {
        startDesktop();
        click(menuItems().get(0));
        final Dialog dlg = dialog("Update License");
        final JTable table = find(dlg, JTable.class, t -> true);
        assertEquals("Status", table.getColumnName(2));
        assertTrue(status(table, 0).contains("Active") && status(table, 2).contains("Cannot be updated"));
        select(table, 2);
        assertFalse(button(dlg, "Update").isEnabled());
        select(table, 0);
        click(button(dlg, "Update"));
        click(button(dialog("Confirm Update"), "Update"));

        await(() -> log().replaceFirst("(?s).*Starting license update on license 123456", "")
            .contains("refused to validate entitlement 2345678"));
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/matlabroot/licenses/license_123456.lic")),
                          Files.readAllBytes(fLicenses.resolve("license_123456.lic")));
        assertTrue(status(table, 0).contains("Active"));
        click(button(dlg, "Close"));
        await(() -> log().contains("License update finished"));
        assertNull(showing("Restart MATLAB"));
    }

    /** Deactivates the license in this row of the Deactivate dialog; returns the result dialog's text. */
    String deactivate(final int row) throws Exception {
        click(menuItems().get(2));
        final Dialog dlg = dialog("Deactivate License");
        final JTable table = find(dlg, JTable.class, t -> true);
        assertTrue(status(table, 2).contains("Cannot be deactivated"));
        assertFalse(button(dlg, "Deactivate").isEnabled());
        select(table, row);
        click(button(dlg, "Deactivate"));
        click(button(dialog("Confirm Deactivation"), "Deactivate"));
        final Dialog result = dialog("Deactivation String");
        final String text = find(result, JEditorPane.class, p -> true).getText();
        assertTrue(button(result, "Print").isShowing());
        click(button(result, "OK"));
        await(() -> status(table, row).contains("Deactivated"));
        click(button(dlg, "Close"));
        return text;
    }

    @Test
    void deactivateRewritesTheFilesLocallyThenPrompts() throws Exception {
        startDesktop();
        final String text = deactivate(1);
        assertFalse(Files.exists(fLicenses.resolve("license_234567.lic")));
        final String backup = Files.readString(fLicenses.resolve("license_234567.lic.deactivated"));
        assertTrue(backup.startsWith("# This license was deactivated on this computer."), backup);
        final String deactString = backup.replaceFirst("(?s).*Deactivation string: (\\w+).*", "$1");
        assertTrue(deactString.startsWith("4") && text.contains(deactString), text);
        click(button(dialog("Restart MATLAB"), "OK"));

        deactivate(0);
        assertFalse(Files.exists(fLicenses.resolve("license_123456.lic")));
        click(button(dialog("MATLAB License Deactivated"), "OK"));
        await(() -> log().contains("License deactivation finished"));
    }

    @Test
    void cancelInTheConfirmationLeavesTheFiles() throws Exception {
        startDesktop();
        click(menuItems().get(2));
        final Dialog dlg = dialog("Deactivate License");
        select(find(dlg, JTable.class, t -> true), 0);
        click(button(dlg, "Deactivate"));
        click(button(dialog("Confirm Deactivation"), "Cancel"));
        await(() -> showing("Confirm Deactivation") == null);
        click(button(dlg, "Close"));
        await(() -> log().contains("License deactivation finished"));
        try (Stream<Path> files = Files.list(fLicenses)) {
            assertEquals(List.of("license_123456.lic", "license_234567.lic", "network.lic"),
                         files.map(p -> p.getFileName().toString()).sorted().toList());
        }
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/matlabroot/licenses/license_123456.lic")),
                          Files.readAllBytes(fLicenses.resolve("license_123456.lic")));
        assertNull(showing("Restart MATLAB"));
        assertNull(showing("MATLAB License Deactivated"));
    }

    @Test
    void activateAndManageAskMatlab() throws Exception {
        startDesktop();
        set("http.proxyHost", "proxy.example.com");
        set("http.proxyPort", "3128");
        set("http.proxyUser", "");
        set("http.proxyPassword", "");
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            SwingUtilities.invokeAndWait(() -> {
                menuItems().get(1).doClick();
                menuItems().get(3).doClick();
            });
        } finally {
            System.setOut(out);
        }
        assertEquals("feature('launch_activation', '-proxyHost', 'proxy.example.com', '-proxyPort', '3128')\n"
                     + "web('https://www.mathworks.com/licensecenter', '-browser')\n",
                     printed.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
    }

    VRDConfig config() throws Exception {
        return new VRDConfigFactoryMATLAB(System.getProperty("matlabroot")).createConfig();
    }

    static License license(final String number, final int interval, final int entitlementId,
                           final ActivationType type) {
        return new LicenseImpl(number, interval, "", entitlementId, type,
                               LicenseOption.getLicenseOption("Individual"), "", List.of("ANY"));
    }

    /** The model, with this one of its boolean methods answering false. */
    static VRDModel failing(final VRDModel model, final String method) {
        return (VRDModel) Proxy.newProxyInstance(VRDModel.class.getClassLoader(), new Class<?>[] {VRDModel.class},
            (proxy, m, args) -> m.getName().equals(method) ? Boolean.FALSE : m.invoke(model, args));
    }

    @Test
    void validationIsDueByIntervalAndNextValidationTime() throws Exception {
        final VRDConfig cfg = config();
        final ValidateCommand cmd = cfg.getValidateCommandFactory().createValidateCommand();
        final License lic = license("123456", 30, 2345678, ActivationType.DESIGNATED_COMPUTER);
        final String key = cfg.getModel().getPrefString(lic);
        assertTrue(key.startsWith("NV_") && key.endsWith("123456"), key);

        assertEquals(ValidateStatus.NOT_VALIDATING,
                     cmd.validate(license("123456", 0, 2345678, ActivationType.DESIGNATED_COMPUTER)));
        Prefs.setStringPref(key, String.valueOf(System.currentTimeMillis() + 60_000));
        assertEquals(ValidateStatus.NOT_TIME_TO_VALIDATE, cmd.validate(lic));
        final String past = String.valueOf(System.currentTimeMillis() - 1);
        Prefs.setStringPref(key, past);
        assertEquals(ValidateStatus.VALIDATE_ERROR, cmd.validate(lic));
        assertEquals(past, Prefs.getStringPref(key));
    }

    @Test
    void onlyNumberedLocalActiveLicensesCanBeUpdatedOrDeactivated() throws Exception {
        final VRDModel model = config().getModel();
        final License deactivated = license("234567", 30, 0, ActivationType.DESIGNATED_COMPUTER);
        deactivated.setLicenseStatus(LicenseStatus.DEACTIVATED_LOCALLY);
        final List<License> licenses = List.of(license("123456", 30, 0, ActivationType.DESIGNATED_COMPUTER),
                                               license("345678", 30, 0, ActivationType.NETWORK_CONCURRENT),
                                               license("DEMO", 30, 77, ActivationType.DESIGNATED_COMPUTER),
                                               deactivated);
        assertEquals(List.of(true, false, true, false), licenses.stream().map(model::canRefresh).toList());
        assertEquals(List.of(true, false, false, false), licenses.stream().map(model::canDeactivate).toList());
        assertEquals(List.of(true, false, false, true), licenses.stream().map(model::canValidate).toList());
    }

    @Test
    void commandsStopAtConnectionLicenseFileAndWriteErrors() throws Exception {
        final VRDConfig cfg = config();
        final VRDView view = cfg.getView();
        final VRDModel cannotWrite = failing(cfg.getModel(), "checkCanWrite");
        final License lic = license("123456", 30, 2345678, ActivationType.DESIGNATED_COMPUTER);
        final License noFile = license("999999", 30, 0, ActivationType.DESIGNATED_COMPUTER);

        assertEquals(RefreshStatus.CANNOT_CONNECT, new RefreshCommandFactoryDefault(
            failing(cfg.getModel(), "connectNow"), view).createRefreshCommand(false).refresh(lic));
        assertEquals(RefreshStatus.CANNOT_WRITE_FILE,
                     cfg.getValidateCommandFactory().createRefreshCommand(false).refresh(noFile));
        assertEquals(RefreshStatus.CANNOT_WRITE_FILE,
                     new ValidateCommandFactoryDefault(cannotWrite, view).createRefreshCommand(false).refresh(lic));
        assertEquals(DeactivateStatus.CANNOT_WRITE_FILE,
                     cfg.getDeactivateCommandFactory().createDeactivateCommand(false).deactivate(noFile));
        assertEquals(DeactivateStatus.CANNOT_WRITE_FILE,
                     new DeactivateCommandFactoryDefault(cannotWrite, view).createDeactivateCommand(false).deactivate(lic));

        await(() -> log().contains("Cannot Deactivate License - The license file cannot be changed."));
        final String log = log();
        assertTrue(log.contains("Cannot Connect to MathWorks - Could not connect"), log);
        assertTrue(log.contains("Cannot Update License - No license file for license 999999"), log);
        assertTrue(log.contains("Cannot Deactivate License - No license file for license 999999"), log);
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/matlabroot/licenses/license_123456.lic")),
                          Files.readAllBytes(fLicenses.resolve("license_123456.lic")));
    }
}
