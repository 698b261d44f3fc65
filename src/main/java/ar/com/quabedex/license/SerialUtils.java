/*
 * Builds a machine identifier from hardware and OS data and turns identifiers into a numeric
 * serial. getDefaultIdentifier checks os.name and gathers a key-to-value map. On Windows it runs
 * WMI queries through COM. On Linux it reads DMI files, /etc/machine-id and udevadm disk
 * properties. The map's entries become Items in an ID. getSerial folds the hashes of the given IDs
 * into a CRC32 value, in array order. Sources that fail are logged or skipped.
 */
package ar.com.quabedex.license;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.Variant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class SerialUtils {
	
	/**
	 * Matches udevadm property lines such as "E: ID_SERIAL=abc". The first group is greedy, so
	 * when a value contains '=' the key runs to the last '=' and no longer matches the kept keys.
	 */
	private static final Pattern UDEVADM_LINE = Pattern.compile("E: (.+)=(.+)");
	private static final Set<String> UDEVADM_KEYS = new HashSet<String>();
	static {
		UDEVADM_KEYS.add("ID_SERIAL");
		UDEVADM_KEYS.add("ID_SERIAL_SHORT");
	}
	
	private static final Logger logger = Logger.getLogger(SerialUtils.class.getName());
	
	private SerialUtils() {
		// No se permite instanciar objetos, por las dudas
	}
	
	/**
	 * Retorna el número de serie de un conjunto de identificadores
	 * @param identifiers Identificadores
	 * @return Número de serie
	 */
	public static long getSerial(ID[] identifiers) {
		Objects.requireNonNull(identifiers);
		// Each ID's hash updates the CRC in array order, so the same IDs in another order can give
		// another serial; an empty array yields 0.
		CRC32 crc = new CRC32();
		for (ID id : identifiers) {
			crc.update(id.getHash());
		}
		// The CRC is an unsigned 32-bit value, so the long lies between 0 and 4294967295.
		return crc.getValue();
	}

	/**
	 * Retorna el identificador del equipo actual.
	 * Debe llamarse a este método para obtener un identificador para el equipo.
	 * Según el sistema operativo un distinto identificador se obtendrá.
	 * 
	 * @return Identificador del equipo.
	 */
	public static ID getDefaultIdentifier() {
		String os = System.getProperty("os.name");
		// These are case-insensitive substring checks, and exactly one must match. For example,
		// "Windows 10" picks Windows, "Linux" picks Linux and "Mac OS X" throws.
		boolean linux = contains(os, "linux");
		boolean windows = contains(os, "windows");
		
		Map<String, String> identifier;
		if (windows && !linux) {
			identifier = createWindowsIdentifier();
		} else if (linux && !windows) {
			identifier = createLinuxIdentifier();
		} else {
			throw new IllegalStateException("OS no soportado: " + os);
		}
		
		int n = 0;
		// Items follow the HashMap's iteration order, not the order the keys were added.
		Item[] items = new Item[identifier.size()];
		boolean allEmpty = true;
		for (Map.Entry<String, String> entry : identifier.entrySet()) {
			// This stays true only if every value is null or empty, and an empty map also leaves
			// it true.
			allEmpty &= entry.getValue() == null || entry.getValue().isEmpty();
			items[n] = new Item(entry.getKey(), entry.getValue());
			n++;
		}
		
		if (allEmpty) {
			throw new IllegalStateException("Imposible crear un identificador para el equipo");
		}
		
		return new ID(items);
	}
	
	private static boolean contains(String data, String contained) {
		return data.toLowerCase().indexOf(contained) >= 0;
	}
	
	/**
	 * Keys are added only for non-blank results. Each value concatenates that property over every
	 * matching WMI instance.
	 */
	private static Map<String, String> createWindowsIdentifier() {
		Map<String, String> values = new HashMap<String, String>();
		
		// Obtengo la raíz del sistema
		String windowsDisk = readWmiData("SELECT * FROM Win32_OperatingSystem", "SystemDrive");
		
		// Obtengo el identificador del disco de booteo
		int bootDriveIndex = getBootDriveIndex();
		
		put(values, "ProcessorID", readWmiData("SELECT * FROM Win32_Processor", "ProcessorID"));
		put(values, "DiskSerialNumber", readWmiData("SELECT * FROM Win32_DiskDrive WHERE MediaType LIKE '%Fixed%' AND Index=" + bootDriveIndex, "SerialNumber"));
		// windowsDisk is the system drive name, such as C:, quoted into the WQL filter; DriveType
		// 3 selects local disks.
		put(values, "VolumeSerialNumber", readWmiData("SELECT * FROM Win32_LogicalDisk WHERE DriveType = 3 and Name=\"" + windowsDisk + "\"", "VolumeSerialNumber"));
		
		return values;
	}
	
	/**
	 * Returns the DiskIndex of the first partition whose BootPartition is true. A COM failure
	 * aborts the search, and finding no boot partition ends in a RuntimeException.
	 */
	private static int getBootDriveIndex() {
		ActiveXComponent axWMI = new ActiveXComponent("winmgmts:");
		Variant vCollection = axWMI.invoke("ExecQuery",
				new Variant("SELECT * FROM Win32_DiskPartition"));

		EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());

		while (enumVariant.hasMoreElements()) {
			Dispatch item = enumVariant.nextElement().toDispatch();
			try {
				Object bootPartition = Dispatch.call(item, "BootPartition").toJavaObject();
				if (!Boolean.TRUE.equals(bootPartition)) {
					continue;
				}
				Number diskIndex = (Number) Dispatch.call(item, "DiskIndex").toJavaObject();
				return diskIndex.intValue();
			} catch (ComFailException e) {
				throw new RuntimeException(e);
			}
		}
		
		throw new RuntimeException("Unable to find boot partition");
	}
	
	/**
	 * Runs the query and appends the trimmed field of every result with no separator, so "A" and
	 * "B" give "AB". An instance whose field fails is logged and skipped, and no results give an
	 * empty string.
	 */
	private static String readWmiData(String query, String field) {
		StringBuilder data = new StringBuilder();

		ActiveXComponent axWMI = new ActiveXComponent("winmgmts:");
		Variant vCollection = axWMI.invoke("ExecQuery",
				new Variant(query));

		EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());

		while (enumVariant.hasMoreElements()) {
			Dispatch item = enumVariant.nextElement().toDispatch();
			try {
				String value = Dispatch.call(item, field).toString().trim();
				logger.info(String.format("Procesando campo %s con valor %s", field, value));
				data.append(value);
			} catch (ComFailException e) {
				logger.warning(String.format("No se pudo leer el campo %s. Ignorando este valor", field));
			}
		}
		return data.toString();
	}
	
	/**
	 * Unreadable files give an empty string, which put drops, but udevadm matches are stored
	 * directly.
	 */
	private static Map<String, String> createLinuxIdentifier() {
		Map<String, String> values = new HashMap<String, String>();
		
		put(values, "product_uuid", readFile("/sys/class/dmi/id/product_uuid"));
		put(values, "product_name", readFile("/sys/class/dmi/id/product_name"));
		put(values, "product_serial", readFile("/sys/class/dmi/id/product_serial"));
		put(values, "machine-id", readFile("/etc/machine-id"));
		
		File devDir = new File("/dev");
		// Tendría que ver cómo discriminar con los CD/DVD/USBs para que le pongan serie...
		for (File device : devDir.listFiles()) {
			// Pregunto si es un dispositivo de tipo disco
			if ((!device.getName().startsWith("sd") && !device.getName().startsWith("hd")) || Character.isDigit(device.getName().charAt(device.getName().length() - 1))) {
				// Only whole sd/hd disks are kept: sda and hdb pass, while partitions like sda1
				// and devices like sr0 are skipped.
				continue;
			}
			
			// Obtengo los datos con udevadm
			try {
				// Starts one udevadm process per disk and parses its standard output line by line.
				// An IOException stops reading that disk.
				Process udevadm = Runtime.getRuntime().exec(new String[] { "udevadm", "info", "--query=all", "--name=" + device.getAbsolutePath() });
				BufferedReader in = new BufferedReader(new InputStreamReader(udevadm.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					Matcher matcher = UDEVADM_LINE.matcher(line);
					if (!matcher.matches()) {
						// Omito salidas raras
						continue;
					}
					String key = matcher.group(1);
					if (UDEVADM_KEYS.contains(key)) {
						// The device prefix, as in sda_ID_SERIAL, keeps the serials of different
						// disks apart.
						values.put(device.getName() + "_" + key, matcher.group(2));
					}
				}
			} catch (IOException ex) {
				// Sin comentarios si no ejecutó...
			}
		}
		
		return values;
	}
	
	/**
	 * Returns only the first line. An empty file gives null and any exception gives an empty
	 * string.
	 */
	private static String readFile(String file) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String value = reader.readLine();
			logger.info(String.format("Procesando archivo %s con valor %s", file, value));
			return value;
		} catch (Exception ex) {
			logger.warning(String.format("No se pudo leer el archivo %s. Ignorando este valor", file));
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignoreEx) {
					// Simplemente se ignora
				}
			}
		}
	}

	/**
	 * Drops null and whitespace-only values, but stores accepted values untrimmed.
	 */
	private static void put(Map<String, String> map, String key, String value) {
		if (value != null && !value.trim().isEmpty()) {
			map.put(key, value);
		}
	}
}
