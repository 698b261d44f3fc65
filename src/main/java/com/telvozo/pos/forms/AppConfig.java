/*
 * Holds the point-of-sale settings as key/value properties in memory, backed by a primary
 * properties file and an optional copy in a "config" folder under the installation directory.
 * Callers normally call load(), which installs built-in defaults and then overlays values from the
 * primary file, or from the copy when the primary is missing. Reads and writes go through the
 * shared properties object, and save() writes only the primary file while saveAndBackUp() writes
 * both. The constructor reads from disk only when the primary file is absent and the copy exists,
 * and then writes that copy out as the new primary.
 */
package com.telvozo.pos.forms;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.info.AppInfo;

import com.telvozo.pos.config.JPanelConfigGeneral;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AppConfig implements AppProperties {

    private static final Logger logger = Logger.getLogger(AppConfig.class.getName());

    /**
     * Replaced by a new object on every resetToDefaults(). It stays empty after construction until
     * load() runs, except when initialize restores from the copy.
     */
    private Properties properties;
    private File configFile;
    /**
     * Copy of the settings file inside the installation "config" folder, with the same file name
     * as configFile; null when that folder cannot be created.
     */
    private File backupConfigFile;

    /** Creates a new instance of AppConfig */
	public AppConfig(String[] args) {
        // Only the first argument is used, as the path of the settings file; with no arguments the
        // file in the installation directory is used.
        if (args.length == 0) {
            initialize(getDefaultConfigFile());
        } else {
            initialize(new File(args[0]));
        }
    }
	
	public AppConfig(File configfile) {
		initialize(configfile);
	}

    private void initialize(File configfile) {
        this.configFile = configfile;
        this.properties = new Properties();
        // Resolving the copy may create the "config" folder as a side effect.
        this.backupConfigFile = getConfigFileInInstallDir(configfile.getName());
        
        logger.log(Level.INFO, "Reading configuration file: {0}", configfile.getAbsolutePath());
        
        // Restores a missing primary file from the copy: load() reads the copy through its own
        // fallback, and save() writes it to configFile. In every other case nothing is read here,
        // so properties stays empty.
        if(!configfile.exists() && backupConfigFile != null && backupConfigFile.exists()) {
        	load();
            try {
                save();
            } catch (IOException ex) {
                logger.log(Level.INFO, "Reading configuration file: {0}", configfile.getAbsolutePath());
            }
		}		
	}

    private File getDefaultConfigFile() {
        return new File(new File(AppInfo.getInstallationDir()), "starpos.properties");
    }

	/**
	 * Returns a file named fileNme inside "<installdir>/config", creating that folder first if
	 * needed. If "config" exists as a plain file, mkdirs() fails and null is returned, so callers
	 * must cope with having no copy.
	 */
	private File getConfigFileInInstallDir(String fileNme) {
		
		File configBKFile = new File(AppInfo.getInstallationDir()
				+ AppInfo.FILE_SEPARATOR + "config");
		
		if (configBKFile.exists() && configBKFile.isDirectory()) {
			return new File(configBKFile, fileNme);
		} else if (!configBKFile.mkdirs()) {
			logger.info("Can not create file: "
					+ configBKFile.getAbsolutePath() + fileNme);
			return null;
		} else {
			return new File(configBKFile, fileNme);
		}		
	}

    @Override
	public String getProperty(String sKey) {
        // A missing key yields an empty string rather than null, so callers can test isEmpty()
        // without a null check.
        if (properties.containsKey(sKey)) {
            return properties.getProperty(sKey); 
        } else {
            return "";
        }
    }
    
    /**
     * Falls back to defaultValue when the key is missing or blank, because a missing key comes
     * back as "" and fails the isEmpty() test. A key whose stored value is not a String makes
     * Properties.getProperty return null, which also falls back.
     */
    public Object getProperty(String sKey, Object defaultValue) {
		
    	Object ret = null;
    	
		try {
			
			ret = getProperty(sKey);
			ret = ret != null && !((String)ret).isEmpty() ? ret : defaultValue;
			
		} catch (Exception e) {
			ret = defaultValue;
		}

		return ret;
	}
    
    @Override
    public String getHost() {
        // Reads the configured machine name, not the operating system host name.
        return getProperty("machine.hostname");
    }
    
    @Override
    public File getConfigFile() {
        return configFile;
    }
    
    @Override
	public void setProperty(String sKey, String sValue) {
        // Passing null deletes the key entirely, including any default set by resetToDefaults(),
        // so later reads return "" until load() runs again.
        if (sValue == null) {
            properties.remove(sKey);
        } else {
            properties.setProperty(sKey, sValue);
        }
    }
    
    private String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException eUH){
            return "localhost";
        }
    }
    
    /**
     * Resets in-memory settings to defaults and deletes only the primary file. The copy in the
     * config folder is kept, so a later load() reads from it.
     */
    public boolean delete() {
        resetToDefaults();
        return configFile.delete();
    }
    
    public void load() {
        // Defaults go in first, so keys absent from the file keep their default values while keys
        // present in the file override them.
        resetToDefaults();
        File file = configFile;
        // Falls back to the copy only when the primary file does not exist, not when it exists but
        // cannot be read.
        if(!configFile.exists() && backupConfigFile != null && backupConfigFile.exists()) {
        	file = backupConfigFile;
		}
        try (InputStream in = Files.newInputStream(file.toPath())) {
            // Read through a UTF-8 Reader instead of the InputStream overload of Properties.load,
            // which would assume ISO 8859-1.
            InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            properties.load(reader);
            in.close();
            
        } catch (IOException e) {
            // lets set default values
            resetToDefaults();
        }   
    }
    
    @Override
	public void save() throws IOException {

		storeProperties(configFile, "Star POS");
    }

	/**
	 * Writes every current property to file, with a header built from comments. A target that
	 * cannot be opened (FileNotFoundException) is reported to the user as a warning and swallowed,
	 * so the method returns normally; other I/O errors propagate to the caller.
	 */
	private void storeProperties(File file, String comments) throws IOException {
		
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, comments + ". Configuration file.");
		} catch (FileNotFoundException fileNotFoundException) {

			XPos.messageWarning("<html>" + AppLocal.getIntString("message.error.savefile") 
			+ "<br>" + fileNotFoundException.getMessage(), fileNotFoundException);

		}
	}
    
    @Override
    public void saveAndBackUp() throws IOException {
    	// The primary file is written first; if it throws, the copy is not written. The copy's
    	// header is its own absolute path.
    	save();
    	if (backupConfigFile != null)
    		storeProperties(backupConfigFile, backupConfigFile.getAbsolutePath());
    }
    
    /**
     * Builds a new Properties holding the built-in defaults. Both load() and delete() call it, and
     * load() then overlays the file values. Language and variant come from the JVM default locale,
     * while the country is fixed.
     */
    private void resetToDefaults() {
        properties = new Properties();

        String dirname = System.getProperty("dirname.path") ;
        dirname = dirname == null ? "./" : dirname ;
        
        properties.setProperty("db.driver", "org.postgresql.Driver");
        properties.setProperty("db.URL", "jdbc:postgresql://localhost:5432/starpos");
        properties.setProperty("db.user", "admin");
        properties.setProperty("db.password", "crypt\\:YOUR_ENCRYPTED_PASSWORD");
        properties.setProperty("machine.hostname", "POS001");
        
        Locale l = Locale.getDefault();
        properties.setProperty("user.language", l.getLanguage());
        properties.setProperty("user.country", "US");
        properties.setProperty("user.variant", l.getVariant());
        properties.setProperty("format.time", "HH:mm:ss");
        properties.setProperty("format.date", "dd/MM/yyyy");
        properties.setProperty("format.datetime", "dd/MM/yyyy HH:mm:ss");
        properties.setProperty("format.double", "#0.##");
        properties.setProperty("format.currency", "'$' ###0.00");
        properties.setProperty("format.currencycost", "'$' ###0.0000");
        // A look-and-feel class name given as a JVM system property takes precedence over the
        // built-in one.
        properties.setProperty("swing.defaultlaf",
        		System.getProperty("swing.defaultlaf",
        				"ar.com.quabedex.swing.lookandfeel.StarPosLookAndFeel"));
        properties.setProperty("machine.printer", "screen");
        properties.setProperty("machine.printer.2", "Not defined");
        properties.setProperty("machine.printer.3", "Not defined");
        properties.setProperty("machine.display", "screen");
        properties.setProperty("machine.scale", "Not defined");
        properties.setProperty("machine.screenmode", "window");
        properties.setProperty("machine.ticketsbag", "retail");
        properties.setProperty("machine.scanner", "Not defined");
        properties.setProperty("machine.scanner.port", "9600,8,1,NONE,NONE");
        properties.setProperty("payment.gateway", "external");
        properties.setProperty("payment.magcardreader", "Not defined");
        properties.setProperty("payment.testmode", "false");
        properties.setProperty("payment.commerceid", "");
        properties.setProperty("payment.commercepassword", "password");

        properties.setProperty("machine.printername", "(Default)");
        properties.setProperty("paper.receipt.x", "10");
        properties.setProperty("paper.receipt.y", "287");
        properties.setProperty("paper.receipt.width", "190");
        properties.setProperty("paper.receipt.height", "546");
        properties.setProperty("paper.receipt.mediasizename", "A4");
        properties.setProperty("paper.standard.x", "72");
        properties.setProperty("paper.standard.y", "72");
        properties.setProperty("paper.standard.width", "451");
        properties.setProperty("paper.standard.height", "698");
        properties.setProperty("paper.standard.mediasizename", "A4");
        properties.setProperty("machine.uniqueinstance", "false");
        properties.setProperty("product.searchSequence", "4");
        properties.setProperty("touch.enabled", "true");
        properties.setProperty("functionality", "server-pos");
        properties.setProperty("change.visible.enabled", "false");
        properties.setProperty("logging.path", "logs") ;
        properties.setProperty("logger.level", "BASIC") ;
        properties.setProperty("scale.flagcodes.withtax", "") ;
        properties.setProperty("scale.flagcodes.withouttax", "") ;
        properties.setProperty("scale.digitcodes.import", "4") ;
        properties.setProperty("scale.digitcodes.weight", "4") ;
        properties.setProperty("scale.digitimport", "6") ;
        properties.setProperty("scale.digitweight", "6") ;
        properties.setProperty("scale.decimalquantity.import", "2") ;
        properties.setProperty("scale.decimalquantity.weight", "2") ;
        properties.setProperty("machine.scale.port", "9600,8,1,NONE,NONE") ;
        properties.setProperty("printer1.serial.port", "9600,8,1,NONE,NONE") ;
        properties.setProperty("printer2.serial.port", "9600,8,1,NONE,NONE") ;
        properties.setProperty("printer3.serial.port", "9600,8,1,NONE,NONE") ;
        properties.setProperty("printer.network", "\\\\127.0.0.1\\generic") ;
        properties.setProperty("printer.network2", "") ;
        // fiscal printer
        properties.setProperty("machine.fiscal.printer", "Not defined") ;
        properties.setProperty("machine.fiscal.port", "9600,8,1,NONE,NONE") ;
        // invalid characters for fiscal printer
        properties.setProperty("machine.fiscal.invalid_characters", "áéíóúÁÉÍÓÚñÑÜüº^ª|") ;
        properties.setProperty("round.tolerance", "1.0");
        properties.setProperty("machine.fiscalMaxAmount", "5000") ;
        // default document lines to print
        properties.setProperty("machine.fiscal.lines", "1") ;
        // max text (in chars) for the fiscal printer
        properties.setProperty("machine.fiscal.textlen", "20") ;
        properties.setProperty("machine.fiscal.units", "false") ;
        // configuration layout orientation split pane
        properties.setProperty("config.splithorientation", "horizontal") ;
        // path to download fiscal reports
        properties.setProperty("path.download.fiscal.report", AppInfo.getSubFolderPath("export"));
        // no key modifier by default
        properties.setProperty("quick.key.modifier", JPanelConfigGeneral.Modifier.NONE.toString());
        properties.setProperty("warning.days.last.report.download", "7");
        properties.setProperty("touchmenu.enabled", "true");
        // electronic invoice report path
        properties.setProperty("electronic.invoice.report.path", AppInfo.getSubFolderPath("reports"));

    }
}
