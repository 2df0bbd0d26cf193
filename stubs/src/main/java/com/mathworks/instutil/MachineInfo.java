/* Stand-in for MathWorks' com.mathworks.instutil.MachineInfo: this computer's MATLAB architecture,
   the user's login name and the host ids (MAC addresses of the network interfaces)
   (see README, stubs/). */
package com.mathworks.instutil;

import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.TreeSet;
import java.util.zip.CRC32;

public class MachineInfo implements Machine {

    private final MWAMachineAttribute[] fAttributes;

    /**
     * @param binDir the installation's {@code <root>/bin/<arch>} folder, where the real class loads its
     *               native library; it must exist
     */
    public MachineInfo(final String binDir) throws JNIException {
        if (binDir == null || !new File(binDir).isDirectory()) {
            throw new JNIException("No MATLAB bin folder: " + binDir);
        }
        final TreeSet<String> hostIds = findHostIds();
        fAttributes = new MWAMachineAttribute[hostIds.size()];
        int i = 0;
        for (final String hostId : hostIds) {
            fAttributes[i++] = new MWAMachineAttribute("hostid", hostId);
        }
    }

    /** The MATLAB name of this platform: glnxa64, glnx86, maci64, maca64, win64 or win32. */
    public static String getArch() {
        final String os = System.getProperty("os.name").toLowerCase();
        final String arch = System.getProperty("os.arch").toLowerCase();
        final boolean is64 = arch.contains("64");
        if (os.startsWith("windows")) {
            return is64 ? "win64" : "win32";
        }
        if (os.startsWith("mac")) {
            return arch.equals("aarch64") ? "maca64" : "maci64";
        }
        return is64 ? "glnxa64" : "glnx86";
    }

    /** The user's login name. */
    public String getUName() {
        return System.getProperty("user.name");
    }

    @Override
    public MWAMachineAttribute[] getMachineAttributes() {
        return fAttributes.clone();
    }

    /**
     * The MAC addresses of the non-loopback interfaces as 12 lower-case hex digits, sorted. With none,
     * one id made from the host name, so that it stays the same between runs.
     */
    private static TreeSet<String> findHostIds() {
        final TreeSet<String> ids = new TreeSet<String>();
        try {
            for (final NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                final byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
                if (mac != null && mac.length == 6 && !isAllZero(mac)) {
                    final StringBuilder id = new StringBuilder();
                    for (final byte b : mac) {
                        id.append(String.format("%02x", b & 0xff));
                    }
                    ids.add(id.toString());
                }
            }
        } catch (SocketException e) {
            // no interfaces to read: fall back below
        }
        if (ids.isEmpty()) {
            String hostName;
            try {
                hostName = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                hostName = "localhost";
            }
            final CRC32 crc = new CRC32();
            crc.update(hostName.getBytes());
            ids.add(String.format("%012x", crc.getValue()));
        }
        return ids;
    }

    private static boolean isAllZero(final byte[] bytes) {
        for (final byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }
}
