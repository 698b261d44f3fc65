package ar.com.quabedex.media;

import ar.com.quabedex.info.AppInfo;

import com.telvozo.pos.forms.BeanFactoryException;
import com.sun.jna.NativeLibrary;

import uk.co.caprica.vlcj.runtime.RuntimeUtil;

/**
 * Static helpers that tell JNA where to look for the VLC native libraries.
 */
public class MediaLibrary {

    /**
     * ar.com.quabedex.info.AppInfo.getInstallationDir()
     */
    public static final String APP_PATH = AppInfo.getInstallationDir();
    /**
     * Defaults to <install dir>/lib/media and <install dir>/lib/plugins. The "libs_path" config
     * key can replace libsPath.
     */
    private static String libsPath = APP_PATH + AppInfo.FILE_SEPARATOR + "lib" + AppInfo.FILE_SEPARATOR + "media";
    private static String pluginsPath = APP_PATH + AppInfo.FILE_SEPARATOR + "lib" + AppInfo.FILE_SEPARATOR + "plugins";

    private MediaLibrary() {
    }

    /**
     * VLC core library name
     *
     * @return String
     */
    public static String getLibraryFileCoreName() {
        return RuntimeUtil.getLibVlcCoreName();
    }

    /**
     * VLC library Name
     *
     * @return String
     */
    public static String getLibraryFileName() {
        return RuntimeUtil.getLibVlcName();
    }

    public static String getLibraryName() {
        return RuntimeUtil.getLibVlcLibraryName();
    }

    /**
     * Native libs path.
     *
     * @return String
     */
    public static String getLibsPath() {
        return libsPath;
    }
    
    /**
     * Method to set libs path. <br />
     * Needed if the application libs are saved in another location different than default
     * @param path String
     */
    public static void setLibsPath(String path) {
        // An empty path keeps the current value, so an empty config entry falls back to the
        // default. A null path throws NullPointerException.
        if (!path.isEmpty()) {
            libsPath = path;
        }
    }

    /**
     * VLC plugins path.
     *
     * @return String
     */
    public static String getPluginsPath() {
        return pluginsPath;
    }

    /**
     * Method to set plugins path. <br />
     * Needed if plugins are located in another directory than default.
     *
     * @param path String
     */
    public static void setPluginsPath(String path) {
        // Unlike setLibsPath, an empty value is stored as given.
        pluginsPath = path;
    }

    /**
     * The plugins directory name.
     *
     * @return String
     */
    public static String getPluginsDirectoryName() {
        return RuntimeUtil.getPluginsDirectoryName();
    }

    /**
     * Sets the needed path for loading application libraries.
     */
    public static void loadLibrary() {
        try {
            // Paths are registered in this order: the OS plus architecture folder, then the OS
            // folder, then the plugins directory name. The OS and architecture folders are
            // appended to libsPath, so changing it must happen before this call.
            NativeLibrary.addSearchPath(getLibraryName(), getLibsPath() + getOsArchFolderPath());
            NativeLibrary.addSearchPath(getLibraryName(), getLibsPath() + getOsFolderName());
            NativeLibrary.addSearchPath(getLibraryName(), getPluginsDirectoryName());
        } catch (Exception e) {
            // Any failure, including an unsupported OS, surfaces as BeanFactoryException.
            throw new BeanFactoryException(e);
        }
    }

    /**
     * The operative system platform associated path.
     * @return String
     */
    private static String getOsFolderName() {
        // Throws IllegalStateException for any OS other than Windows, Linux or macOS.
        StringBuilder path = new StringBuilder();
        path.append(AppInfo.FILE_SEPARATOR);
        if (AppInfo.isWindowsOS()) {
            path.append("windows");
        } else if (AppInfo.isLinuxOS()) {
            path.append("linux");
        } else if (AppInfo.isMacOS()) {
            path.append("mac_OS_X");
        } else {
            throw new IllegalStateException("Sistema Operativo no soportado");
        }
        return path.toString();
    }

    /**
     * The operative system with its architecture.
     * @return String
     */
    private static String getOsArchFolderPath() {
        // For example, on Linux this gives separator + "linux" + separator + the architecture.
        return getOsFolderName() + AppInfo.FILE_SEPARATOR + AppInfo.getOSArchitecture();
    }

}
