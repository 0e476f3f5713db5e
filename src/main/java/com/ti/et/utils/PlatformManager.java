/*
 * Reports host and operating-system details: the local host name, falling back to a fixed marker
 * when lookup fails, and an OS string built from system properties that isMac tests by prefix.
 */
package com.ti.et.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PlatformManager {
    public static String getHostName() {
        String hostname = "UNKNOWN_HOST";
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        }
        catch (final UnknownHostException e) {
            TILogger.logError(PlatformManager.class.getSimpleName(), "Caught UnknownHostException", e);
        }
        return hostname;
    }

    public static String getOSName() {
        final StringBuffer s = new StringBuffer(System.getProperty("os.name"));

        final String version = System.getProperty("os.version");
        // A 6.1 version reported with a Vista name is relabelled, replacing the five characters of
        // Vista with "7 ".
        if (version.equalsIgnoreCase("6.1") && s.indexOf("Vista") != -1) {
            final int vistaIndex = s.indexOf("Vista");
            s.replace(vistaIndex, vistaIndex + 5, "7 ");
        }

        s.append(" ");
        s.append(version);
        s.append(" ");
        s.append(System.getProperty("os.arch"));
        return s.toString();
    }

    public static boolean isMac() {
        return getOSName().startsWith("Mac OS");
    }
}
