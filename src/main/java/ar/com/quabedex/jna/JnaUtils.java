/*
 * Registers native library search folders with JNA under the application's lib directory, picking
 * a subfolder from the running operating system and from whether the architecture name contains
 * 64.
 */
package ar.com.quabedex.jna;

import com.google.common.base.Strings;
import com.sun.jna.NativeLibrary;

import java.io.File;

import uk.co.caprica.vlcj.runtime.RuntimeUtil;

@Deprecated
public class JnaUtils {

    /**
     * Read once when the class loads, so later changes to user.dir do not move the lib folder.
     */
    private static final String userDir = System.getProperty("user.dir");
    private static final String libDir = userDir + File.separator + "lib";

    public static void addSearchPath(String libraryname, String path) {
        // The platform part already begins with a separator, so on 64-bit Linux the result is
        // user.dir, lib, Linux, 64 and then the given path after a forward slash.
        NativeLibrary.addSearchPath(libraryname, getLibDir() + getPlatformPath() + "/" + path);
    }

    private static String getLibDir() {
        return libDir;
    }

    private static String getOsArch() {
        return Strings.nullToEmpty(System.getProperty("os.arch"));
    }

    private static Boolean is64Bit() {
        // An arch such as amd64 counts as 64-bit; one without 64 in its name, such as x86, gets
        // the 32 folder, and a missing property becomes empty and also gets 32.
        return getOsArch().contains("64");
    }

    private static Boolean isMac() {
        return RuntimeUtil.isMac();
    }

    private static Boolean isWindows() {
        return RuntimeUtil.isWindows();
    }

    private static Boolean isLinux() {
        return RuntimeUtil.isNix();
    }

    private static String getOsFolder() {
        final StringBuilder path = new StringBuilder();
        path.append(File.separator);
        // Checked in the order Windows, Linux, Mac, so the first match wins; any other system
        // throws instead of yielding a path.
        if (isWindows()) {
            path.append("Windows");
        } else if (isLinux()) {
            path.append("Linux");
        } else if (isMac()) {
            path.append("Mac_OS_X");
        } else {
            throw new IllegalStateException("Sistema Operativo no soportado");
        }
        return path.toString();
    }

    private static String getPlatformPath() {
        final StringBuilder path = new StringBuilder(getOsFolder());
        path.append(File.separator);
        if (is64Bit()) {
            path.append("64");
        } else {
            path.append("32");
        }
        return path.toString();
    }

    private JnaUtils() {
    }
}
