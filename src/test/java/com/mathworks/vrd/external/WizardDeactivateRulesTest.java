package com.mathworks.vrd.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;
import com.mathworks.vrd.command.ChangeIt;
import com.mathworks.vrd.command.DeactivateCommandFactoryDefault;
import com.mathworks.vrd.command.DeactivateStatus;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFileFilterImpl;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.model.VRDModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the Deactivate wizard rests on, through its own configuration (VRDConfigExternal). */
class WizardDeactivateRulesTest {

    private static final String ENTRY = "INCREMENT MATLAB MLM 39 permanent uncounted 0A1B2C3D4E5F60718293"
        + " ACTIVATION_TYPE=2 PASSCODE_VERSION=4 ";

    @TempDir
    Path fTmp;
    private String fHome;
    private PrintStream fOut;
    private final ByteArrayOutputStream fPrinted = new ByteArrayOutputStream();
    private InstWizard fWizard;
    private Path fLicenses;
    private VRDConfigExternal fConfig;

    @BeforeEach
    void setUp() throws Exception {
        fHome = System.setProperty("user.home", fTmp.toString());
        fOut = System.out;
        System.setOut(new PrintStream(fPrinted, true));
        final Path root = WizardDeactivateJobTest.copyRoot(fTmp);
        fLicenses = root.resolve("licenses");
        fWizard = new InstWizard();
        final WIResourceBundle resources = new WIResourceBundle("com.mathworks.vrd.resources.RES_Validate", fWizard, null);
        resources.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");
        fWizard.setResources(resources);
        fWizard.setCommandLine(true);
        fConfig = new VRDConfigExternal(fWizard, root.toString(),
            root.resolve("bin").resolve(MachineInfo.getArch()).toString(), "client.string.deactivate", null);
    }

    @AfterEach
    void tearDown() {
        System.setOut(fOut);
        System.setProperty("user.home", fHome);
        fWizard.dispose();
    }

    private Map<String, License> listed() {
        final Map<String, License> licenses = new TreeMap<String, License>();
        for (final License license : fConfig.getLicenseFactory().createLicenseList()) {
            licenses.put(license.getLicenseNumber(), license);
        }
        return licenses;
    }

    @Test
    void listsTheLicensesOfRootAndUserFolderThatCanBeDeactivated() throws Exception {
        final Path userFolder = Files.createDirectories(fTmp.resolve(".matlab/R2009a_licenses"));
        Files.writeString(userFolder.resolve("license_456789_R2009a.lic"), ENTRY + "HOSTID=ANY LICENSE_NUMBER=456789\n");
        Files.writeString(fLicenses.resolve("demo.lic"), ENTRY + "HOSTID=ANY LICENSE_NUMBER=DEMO\n");
        Files.writeString(fLicenses.resolve("elsewhere.lic"), ENTRY + "HOSTID=0000000000e1 LICENSE_NUMBER=567890\n");

        final Map<String, License> licenses = listed();
        // not the network license 345678, the one without a number, nor the one of another machine
        assertEquals("[123456, 234567, 456789]", licenses.keySet().toString());
        final VRDModel model = fConfig.getModel();
        final License license = licenses.get("123456");
        assertTrue(model.canDeactivate(license));
        license.setLicenseStatus(LicenseStatus.DEACTIVATED_LOCALLY);
        assertFalse(model.canDeactivate(license));
    }

    @Test
    void licenseFileFilterMatchesLicenseNumberPasscodeVersionAndLocking() throws Exception {
        final LicenseFileFilterImpl filter = new LicenseFileFilterImpl(new LicenseFileParserImpl());
        final Machine here = () -> new MWAMachineAttribute[] {new MWAMachineAttribute("hostid", "02fc00000001")};
        final Machine other = () -> new MWAMachineAttribute[] {new MWAMachineAttribute("hostid", "0000000000e2")};
        final File any = fLicenses.resolve("license_123456.lic").toFile();
        assertTrue(filter.filterLicenseFile(any, model("123456", 4), "", here));
        assertFalse(filter.filterLicenseFile(any, model("234567", 0), "", here));
        assertFalse(filter.filterLicenseFile(any, model("123456", 5), "", here));

        final Path locked = Files.writeString(fTmp.resolve("locked.lic"),
            ENTRY + "HOSTID=0000000000e1 LICENSE_NUMBER=777777\n" + ENTRY + "HOSTID=02fc00000001 LICENSE_NUMBER=777777\n");
        assertTrue(filter.filterLicenseFile(locked.toFile(), model("777777", 0), "", here));
        assertFalse(filter.filterLicenseFile(locked.toFile(), model("777777", 0), "", other));
        assertTrue(filter.filterLicenseFile(locked.toFile(), model("777777", 0), "", null));
    }

    private static LicenseInfoAdapter model(final String licenseNumber, final int passcodeVersion) {
        return new LicenseInfoAdapter() {
            @Override
            public String getLicenseNumber() {
                return licenseNumber;
            }

            @Override
            public int getPasscodeVersion() {
                return passcodeVersion;
            }
        };
    }

    @Test
    void deactivationStringIsPasscodeVersionAndEncodedLicenseNumberAndHostId() throws Exception {
        final String deactString = fConfig.getModel().getDeactivationString(listed().get("123456"));
        assertEquals("4", deactString.substring(0, 1));
        final String hostId = fConfig.getMachineInfo().getMachineAttributes()[0].getValue();
        assertEquals(("0123456" + hostId).toUpperCase(),
                     new ChangeIt(deactString.substring(1)).changeString(ChangeIt.OpType.DECODE).toUpperCase());
        assertThrows(Exception.class,
            () -> fConfig.getModel().getDeactivationString(LicenseUtil.createLicenseFromInfo(model("DEMO", 4))));
    }

    @Test
    void deactivateStopsWhenNoLicenseFileIsFoundOrNoneCanBeWritten() throws Exception {
        final Map<String, License> licenses = listed();
        Files.delete(fLicenses.resolve("license_123456.lic"));
        assertEquals(DeactivateStatus.CANNOT_WRITE_FILE,
            fConfig.getDeactivateCommandFactory().createDeactivateCommand(false).deactivate(licenses.get("123456")));
        assertTrue(fPrinted.toString().contains("No license file for license 123456 was found"));

        final VRDModel model = fConfig.getModel();
        final VRDModel readOnly = (VRDModel) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {VRDModel.class}, (proxy, method, args) -> {
                if (method.getName().equals("checkCanWrite")) {
                    return false;
                }
                try {
                    return method.invoke(model, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        final String before = Files.readString(fLicenses.resolve("license_234567.lic"));
        assertEquals(DeactivateStatus.CANNOT_WRITE_FILE, new DeactivateCommandFactoryDefault(readOnly, fConfig.getView())
            .createDeactivateCommand(false).deactivate(licenses.get("234567")));
        assertTrue(fPrinted.toString().contains("The license file cannot be changed"));
        assertEquals(before, Files.readString(fLicenses.resolve("license_234567.lic")));
        assertFalse(Files.exists(fLicenses.resolve("license_234567.lic.deactivated")));
    }
}
