package ar.com.quabedex.resource;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.logger.ConfigLoggerLevel;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceUtils {

    private static final String classpathPrefix = "classpath://";
    private static final String filePrefix = "file://";
    private static final String reportPrefix = "report://";

    private ResourceUtils() {
    }

    public static InputStream openResourceStream(String url) {

        Preconditions.checkNotNull(url);

        try {
            
            if (url.startsWith(filePrefix)) {
                
                return new FileInputStream(url.substring(filePrefix.length()));
                
            } else if (url.startsWith(reportPrefix)) {
                
                // The path is relative to the working directory, not to the classpath.
                return new FileInputStream("reports/" + url.substring(filePrefix.length()));
                
            } else {
                
                if (url.startsWith(classpathPrefix)) {
                    url = url.substring(classpathPrefix.length());
                }
                
                // Class.getResourceAsStream resolves a name with no leading slash relative to this
                // class's package. It returns null rather than throwing when the resource is not
                // found.
                return ResourceUtils.class.getResourceAsStream(url);
            }
            
        } catch (FileNotFoundException ex){
            
            // A missing ".ser" file is not logged, but null is still returned.
            if(!url.endsWith(".ser")){
                
                XPos.addLoggerDebug(ConfigLoggerLevel.DETAILED.getLoggerLevel(), ex.getMessage());
            }
            
            return null;
        }

    }

    public static ResourceBundle getBundle(String url) {

        Preconditions.checkNotNull(url);

        try {
            
            if (url.startsWith(filePrefix)) {
                
                return loadBundleFromFile(new File(url.substring(filePrefix.length())));
                
            } else if (url.startsWith(reportPrefix)) {
                
                return loadBundleFromFile(new File("reports/" + url.substring(filePrefix.length())));
                
            } else {
                
                if (url.startsWith(classpathPrefix)) {
                    url = url.substring(classpathPrefix.length());
                }
                
                // Uses the default locale and this class's loader. A missing bundle throws
                // MissingResourceException, which the catch below turns into null.
                return ResourceBundle.getBundle(url);
                
            }
            
        } catch (MalformedURLException | MissingResourceException ex) {
            
            // A missing bundle whose url ends with this one name is not logged; null is returned
            // as for any other.
            if(!url.endsWith("factura-electr\u00f3nica"))
                
                XPos.addLoggerDebug(ConfigLoggerLevel.DETAILED.getLoggerLevel(), ex.getMessage());
            
            return null;
        }
    }

    private static ResourceBundle loadBundleFromFile(File file) throws MalformedURLException {

        final URL[] urls = new URL[]{file.getParentFile().toURI().toURL()};
        final ClassLoader loader = new URLClassLoader(urls);

        return ResourceBundle.getBundle(file.getName(), Locale.getDefault(), loader);
        
    }
}
