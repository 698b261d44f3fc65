/*
 * Builds a machine fingerprint from hardware and OS identifiers and reduces sets of fingerprints
 * to a CRC32 number. collect picks a Windows or Linux reader by the os.name property; each reader
 * fills a name-to-value map, dropping blank values through putIfPresent. The map entries become
 * the Items of one ID. Windows values come from WMI queries through JACOB; Linux values come from
 * files under /sys and /etc plus udevadm output for whole disks.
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
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class HardwareId {
    /**
     * Matches udevadm lines such as "E: ID_SERIAL=ABC", giving key ID_SERIAL and value ABC;
     * because the first group is greedy, the split falls at the last '=' that still leaves a
     * non-empty value.
     */
    private static final Pattern entryPattern = Pattern.compile("E: (.+)=(.+)");
    /**
     * Only these udev properties are kept for each disk.
     */
    private static final Set<String> udevKeys = new HashSet<String>();

    static {
        udevKeys.add("ID_SERIAL");
        udevKeys.add("ID_SERIAL_SHORT");
    }

    private HardwareId() {
    }

    /**
     * The CRC is fed each ID's hash in array order, so order affects the result; an empty array
     * gives 0, since no bytes are added.
     */
    public static long checksum(ID[] identifiers) {
        NullChecks.requireNonNull(identifiers);

        CRC32 crc = new CRC32();
        for (ID id : identifiers) {
            crc.update(id.getHash());
        }

        return crc.getValue();
    }

    public static ID collect() {
        Map<String, String> identifier;
        String os = System.getProperty("os.name");
        // Both flags are worked out so that an os.name matching neither word, or both, is refused
        // below.
        boolean linux = containsIgnoreCase(os, "linux");
        boolean windows = containsIgnoreCase(os, "windows");

        if (windows && !linux) {
            identifier = readWindowsIds();
        } else if (linux && !windows) {
            identifier = readLinuxIds();
        } else {
            throw new IllegalStateException("OS no soportado: " + os);
        }

        // Item order follows the HashMap's iteration order, not insertion order.
        Item[] items = new Item[identifier.size()];
        int n = 0;
        boolean allEmpty = true;
        for (Map.Entry<String, String> entry : identifier.entrySet()) {
            // Blank named values are already filtered by putIfPresent and udev values are
            // non-empty by the pattern, so in practice this stays true only when the map is empty
            // and the loop never runs.
            allEmpty &= entry.getValue() == null || entry.getValue().isEmpty();
            items[n] = new Item(entry.getKey(), entry.getValue());
            n++;
        }

        if (allEmpty) {
            throw new IllegalStateException("Imposible crear un identificador para el equipo");
        } else {
            return new ID(items);
        }
    }

    /**
     * Only data is lowercased, so contained must already be given in lowercase.
     */
    private static boolean containsIgnoreCase(String data, String contained) {
        return data.toLowerCase().indexOf(contained) >= 0;
    }

    private static Map<String, String> readWindowsIds() {
        Map<String, String> values = new HashMap<String, String>();

        // SystemDrive, for example "C:", is put into the logical disk query so the volume serial
        // comes from the system drive.
        final String windowsDisk = queryWmiField("SELECT * FROM Win32_OperatingSystem", "SystemDrive");
        final int bootDriveIndex = findBootDiskIndex();
        putIfPresent(values, "ProcessorID", queryWmiField("SELECT * FROM Win32_Processor", "ProcessorID"));
        // The disk serial is taken only from the disk that holds the boot partition;
        // findBootDiskIndex throws if there is none.
        putIfPresent(values, "DiskSerialNumber", queryWmiField("SELECT * FROM Win32_DiskDrive WHERE MediaType LIKE '%Fixed%' AND Index=" + bootDriveIndex, "SerialNumber"));
        putIfPresent(values, "VolumeSerialNumber", queryWmiField("SELECT * FROM Win32_LogicalDisk WHERE DriveType = 3 and Name=\"" + windowsDisk + "\"", "VolumeSerialNumber"));

        return values;
    }

    /**
     * Returns the DiskIndex of the first partition whose BootPartition is true; COM failures are
     * rethrown unchecked.
     */
    private static int findBootDiskIndex() {
        ActiveXComponent axWMI = new ActiveXComponent("winmgmts:");
        Variant vCollection = axWMI.invoke("ExecQuery",
                new Variant[] { new Variant("SELECT * FROM Win32_DiskPartition") });
        EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());
        while (enumVariant.hasMoreElements()) {
            Dispatch item = enumVariant.nextElement().toDispatch();
            try {
                if (!Boolean.TRUE.equals(Dispatch.call(item, "BootPartition").toJavaObject())) {
                    continue;
                }

                Number index = (Number) Dispatch.call(item, "DiskIndex").toJavaObject();
                return index.intValue();
            } catch (ComFailException e) {
                throw new RuntimeException(e);
            }
        }

        throw new RuntimeException("Unable to find boot partition");
    }

    private static final Logger logger = Logger.getLogger(HardwareId.class.getName());

    /**
     * Runs a WMI query and joins the field's value from every returned row, trimmed and with no
     * separator; rows whose field cannot be read are skipped, and no rows give "", which
     * putIfPresent then drops.
     */
    private static String queryWmiField(String query, String field) {
        StringBuilder data = new StringBuilder();
        ActiveXComponent axWMI = new ActiveXComponent("winmgmts:");
        Variant vCollection = axWMI.invoke("ExecQuery",
                new Variant[] { new Variant(query) });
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

    private static Map<String, String> readLinuxIds() {
        Map<String, String> values = new HashMap<String, String>();

        putIfPresent(values, "product_uuid", readFileLine("/sys/class/dmi/id/product_uuid"));
        putIfPresent(values, "product_name", readFileLine("/sys/class/dmi/id/product_name"));
        putIfPresent(values, "product_serial", readFileLine("/sys/class/dmi/id/product_serial"));
        putIfPresent(values, "machine-id", readFileLine("/etc/machine-id"));

        File devDir = new File("/dev");
        Matcher matcher;
        for (File device : devDir.listFiles()) {
            // Keeps whole-disk nodes such as sda or hdb and skips partitions such as sda1, whose
            // names end in a digit.
            if (!(device.getName().startsWith("sd") || device.getName().startsWith("hd")) || Character.isDigit(device.getName().charAt(device.getName().length() - 1))) {
                continue;
            }

            try {
                Process udevadm = Runtime.getRuntime().exec(new String[] { "udevadm", "info", "--query=all", "--name=" + device.getAbsolutePath() });
                BufferedReader in = new BufferedReader(new InputStreamReader(udevadm.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    matcher = entryPattern.matcher(line);
                    if (matcher.matches()) {
                        String key = matcher.group(1);
                        if (udevKeys.contains(key)) {
                            // Keys are prefixed with the device name, for example sda_ID_SERIAL,
                            // so several disks do not overwrite each other.
                            values.put(device.getName() + "_" + key, matcher.group(2));
                        }
                    }
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        return values;
    }

    /**
     * Returns the file's first line, null for an empty file, or "" on any failure; both null and
     * "" are dropped by putIfPresent.
     */
    private static String readFileLine(String file) {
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
                } catch (IOException e) {
                    //Leave it
                }
            }
        }
    }

    private static void putIfPresent(Map<String, String> map, String key, String value) {
        // Whitespace-only values are rejected, but an accepted value is stored untrimmed.
        if (value != null && !value.trim().isEmpty()) {
            map.put(key, value);
        }
    }
}
