/*
 * Gathers diagnostic facts about the running installation and machine into static helpers:
 * version, business type, license holder, host, warehouse, branch, database URL, fiscal printer
 * and, optionally, OS and hardware details, most of them read on Windows by launching PowerShell.
 * Collaborators are pulled from InjectorHolder on first use and cached in static fields that every
 * method shares. buildInfo calls the helpers in a fixed order into an Info buffer kept statically,
 * and getInfoAndCopy turns that buffer into plain text on the clipboard. Other helpers detect OS
 * and bitness, build install-relative library paths and clamp window sizes to the screen.
 */
package ar.com.quabedex.info;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.license.LicenseManager;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSystem;
import com.sun.jna.Native;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.FileSystems;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class AppInfo {

	/**
	 * These collaborators are looked up lazily on first use and then cached for the life of the
	 * class; info holds the report from the latest buildInfo call.
	 */
	private static AppView appView;
	private static AppProperties appProperties;
	private static Session session;
	private static DataLogicSystem dataLogicSystem;
	private static Info info;

	/**
	 * Separator of the default file system, used by the path builders below to join the install
	 * directory, folder names and architecture.
	 */
	public final static String FILE_SEPARATOR = FileSystems.getDefault().getSeparator();
	public final static String LOG_FIELD_SEPARATOR = "|";

	private final static String OS_NAME_WINDOWS = "Windows";
	private final static String OS_NAME_LINUX = "Linux";
	private final static String OS_NAME_MACOS = "MacOS";

	/**
	 * Each getter here resolves its dependency only once: AppView and DataLogicSystem come from
	 * the injector, properties and session from the AppView, and later calls reuse the first
	 * instance.
	 */
	private static AppView getAppView() {
		if (appView == null) {
			appView = InjectorHolder.getInstance(AppView.class);
		}
		return appView;
	}

	private static AppProperties getAppProperties() {
		if (appProperties == null) {
			appProperties = getAppView().getProperties();
		}
		return appProperties;
	}

	private static Session getSession() {
		if (session == null) {
			session = getAppView().getSession();
		}
		return session;
	}

	private static DataLogicSystem getDataLogicSystem() {
		if (dataLogicSystem == null) {
			dataLogicSystem = InjectorHolder.getInstance(DataLogicSystem.class);
		}
		return dataLogicSystem;
	}

	/**
	 * Same as getInfoAndCopy(false), so the report has no hardware section.
	 */
	public static void getInfoAndCopy() {
		getInfoAndCopy(false);
	}

	/**
	 * Rebuilds the report, then copies it as plain text. The report can carry HTML font markup
	 * from the database line, so it goes through DataFormatter to drop tags before reaching the
	 * clipboard. withPCData adds the hardware section, whose disk, board, CPU, memory and network
	 * lines are only filled on Windows.
	 */
	public static void getInfoAndCopy(boolean withPCData) {
		// Crea info
		buildInfo(withPCData);
		// Copia al portapapeles
		DataUtils.copyTextToClipboard(DataFormatter.parseTextAndRemoveTagsFromHtml(getInfo().toString()));
	}

	/**
	 * Returns the report from the last buildInfo call, or null if none has run yet.
	 */
	private static Info getInfo() {
		return info;
	}

	/**
	 * Lines are appended in a fixed order, and any part that yields null or empty is skipped
	 * together with its label, so an unlicensed host gives a shorter report. The shared info field
	 * is replaced before anything is appended.
	 */
	private static Info buildInfo(boolean withPCData) {
		info = new Info();
		// Aplicación
		info.append2(getBusinessType());
		info.appendTagged(" ", getVersion());
		info.appendTagged("-", getCompilation());
		info.appendTagged(" | JAVA: ", getJavaVersion()).appendLine();
		// Carpeta de instalación
		info.appendTagged("DIR: ", getInstallationDir()).appendLine();
		// Licencia
		if (isLicensed()) {
			info.append2("LICENCIA: ").appendLine();
			info.appendTagged("ID: ", getLicenseCompanyID());
			info.appendTagged("| RAZÓN SOCIAL: ", getLicenseCompanyName());
			info.appendTagged("| CUIT: ", getLicenseCompanyDoc());
		} else {
			info.append2("LICENCIA: Sin licencia válida o activa").appendLine();
		}
		// Almacén/Hostname
		info.appendTagged("HOST: ", getHostFromProperties());
		info.appendTagged(" | ALMACEN: ", getWarehouseID());
		info.append2(" - " + getWarehouseName());
		// Su propio número de sucursal
		info.appendTagged(" | SUC: ", getBranchFromDB()).appendLine();
		// Base de datos: <host/base>
		info.appendTagged("BD: ", getConnectionURLfromSession()).appendLine();
		// Impresora fiscal
		info.appendTagged("FISCAL: ", getFiscalPrinter()).appendLine();
		// Any exception while collecting hardware data is swallowed, so the report keeps whatever
		// lines were appended before the failure and is still returned.
		try {
			if (withPCData) {
				// Horizontal rule
				info.append2(Strings.repeat("-", 50)).appendLine();
				// Sistema operativo
				info.appendTagged("SO: ", getOS());
				info.appendTagged(" (", getOSArchitecture() + " bits)");
				info.appendTagged(" | RAM: ", getPhysicalMemory()).appendLine();
				// Procesador
				info.appendTagged("PROCESADOR: ", getProcessor()).appendLine();
				// Motherboard
				info.appendTagged("MOTHER: ", getMotherboard()).appendLine();
				// Unidades físicas
				info.appendTagged("DISCO/S RÍGIDO/S: ", getPhysicalDisks()).appendLine();
				// Unidades lógicas
				info.appendTagged("VOLÚMEN/ES: ", getLogicalDisks()).appendLine();
				// Adaptadores de red
				info.appendTagged("RED: ", getNetworkAdapterConfig());
			}
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Thin wrapper around a StringBuilder whose appends drop null or empty values, letting
	 * buildInfo chain calls without checking each piece.
	 */
	private static class Info {

		private final StringBuilder buffer = new StringBuilder();

		protected Info() {
		}

		protected Info append2(String value) {
			// Si el valor es válido, lo agrega
			appendTagged("", value);
			return this;
		}

		/**
		 * The label is written only together with a non-empty value, e.g. (" | SUC: ", "") adds
		 * nothing while (" | SUC: ", "3") adds " | SUC: 3".
		 */
		protected Info appendTagged(String tagName, String value) {
			// Si el valor no es válido, lo ignora
			if (!Strings.isNullOrEmpty(value)) {
				// Si el nombre de etiqueta es válido, lo agrega
				if (!Strings.isNullOrEmpty(tagName)) {
					buffer.append(tagName);
				}
				// Agrega el valor
				buffer.append(value);
			}
			return this;
		}

		/**
		 * Returns void, so it has to be the last call in a chain.
		 */
		protected void appendLine() {
			buffer.append("\n");
		}

		@Override
		public String toString() {
			return buffer.toString();
		}

	}

	/**
	 * Licensed only when a host license row exists for machine.hostname and
	 * LicenseManager.checkLicense also passes; a BasicException from the lookup counts as
	 * unlicensed. Each call queries again, with nothing cached.
	 */
	private static boolean isLicensed() {
		// ¿Firma para hostname?
		try {
			// ¿Licencia válida?
			return Objects.nonNull(getDataLogicSystem().findHostLicense(getAppProperties().getProperty("machine.hostname")))
					&& ((LicenseManager) InjectorHolder.getInjector().getInstance(LicenseManager.class)).checkLicense();
		} catch (BasicException e) {
			return false;
		}
	}

	public static String getName() {
		return "Star POS";
	}

	public static String getVersion() {
		return "1.6.0";
	}

	/**
	 * Version and compilation joined by a dash, the same pair buildInfo writes in its header line.
	 */
	public static String getFullVersion() {
		return getVersion() + "-" + getCompilation();
	}

	public static String getCompilation() {
		return "006";
	}

	/**
	 * Market takes priority when machine.ticketsbag matches both; an unmatched value gives an
	 * empty string, which buildInfo then skips.
	 */
	public static String getBusinessType() {
		if (isMarket()) {
			return "MARKET";
		} else if (isResto()) {
			return "RESTO";
		}
		return "";
	}

	/**
	 * Substring test on machine.ticketsbag; that property must be set, since contains is called on
	 * it directly.
	 */
	public static boolean isMarket() {
		return getAppProperties().getProperty("machine.ticketsbag").contains("retail");
	}

	public static boolean isResto() {
		return getAppProperties().getProperty("machine.ticketsbag").contains("restaurant");
	}

	public static String getInstallationDir() {
		return Strings.nullToEmpty(System.getProperty("user.dir"));
	}

	/**
	 * Starts from the company.id property and replaces it with the license value when licensed; if
	 * that lookup throws, the property value stays.
	 */
	public static String getLicenseCompanyID() {
		String companyId = getAppProperties().getProperty("company.id");
		if (isLicensed()) {
			try {
				companyId = getDataLogicSystem().getCompanyIdFromLic(getAppProperties().getProperty("machine.hostname"));
			} catch (BasicException e) {
			}
		}
		return Strings.nullToEmpty(companyId);
	}

	/**
	 * Unlike the ID and document getters there is no property default here: an unlicensed host
	 * gets an empty name, and company.name is used only when the license lookup throws.
	 */
	public static String getLicenseCompanyName() {
		String companyName = null;
		if (isLicensed()) {
			try {
				companyName = getDataLogicSystem().getCompanyNameFromLic(getAppProperties().getProperty("machine.hostname"));
			} catch (BasicException ignored) {
				companyName = getAppProperties().getProperty("company.name");
			}
		}
		return Strings.nullToEmpty(companyName);
	}

	/**
	 * An empty name, meaning no valid license, becomes a bold red HTML notice built from the
	 * localized message.withoutlicence text.
	 */
	public static String getLicenceCompanyNameForTitleBar() {
		String companyName = getLicenseCompanyName();
		return companyName.isEmpty()
				? "<html><font color=red><b>" + AppLocal.getIntString("message.withoutlicence") + "</b></font>"
				: companyName;
	}

	/**
	 * Same fallback as getLicenseCompanyID, using company.document and the license document.
	 */
	public static String getLicenseCompanyDoc() {
		String companyDoc = getAppProperties().getProperty("company.document");
		if (isLicensed()) {
			try {
				companyDoc = getDataLogicSystem().getCompanyDocFromLic(getAppProperties().getProperty("machine.hostname"));
			} catch (BasicException e) {
			}
		}
		return Strings.nullToEmpty(companyDoc);
	}

	public static String getHostFromProperties() {
		return Strings.nullToEmpty(getAppProperties().getProperty("machine.hostname"));
	}

	/**
	 * Looks up the branch for AppProperties.getHost and, as a side effect, writes a found value
	 * into machine.branchid; a BasicException yields an empty string and leaves properties
	 * untouched.
	 */
	public static String getBranchFromDB() {
		String branchId;
		try {
			branchId = getDataLogicSystem().findIDPOSControl(getAppProperties().getHost());
			storeBranchId(branchId);
		} catch (BasicException e) {
			branchId = "";
		}
		return Strings.nullToEmpty(branchId);
	}

	/**
	 * Server mode lists every id in the branch table; hub mode lists the branch of the machine row
	 * whose id is this hostname. Any SQLException is ignored and the rows read so far are
	 * returned.
	 */
	public static List<String> getBranchList() {
		List<String> branchList = new ArrayList<>();
		String qry = "";
		boolean bindHostname = false;
		if (XPos.isServer()) {
			qry = "SELECT id FROM branch";
		} else if (XPos.isHub()) {
			qry = "SELECT branch FROM v_machines WHERE id = ?";
			bindHostname = true;
		}
		// The statement is closed by try-with-resources when the loop ends or throws.
		try (PreparedStatement ps = getSession().getConnection().prepareStatement(qry)) {
			if (bindHostname) {
				ps.setString(1, String.valueOf(getAppProperties().getProperty("machine.hostname")));
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				branchList.add(rs.getString(1));
			}
		} catch (SQLException e) {
		}
		return branchList;
	}

	public static String getBranchFromProperties() {
		return Strings.nullToEmpty(getAppProperties().getProperty("machine.branchid"));
	}

	/**
	 * Writes machine.branchid only for a non-empty branch that differs from the stored one, so
	 * repeated calls don't rewrite the same value.
	 */
	private static void storeBranchId(String branch) {
		if (!Strings.isNullOrEmpty(branch) && (Strings.isNullOrEmpty(getBranchFromProperties()) || !getBranchFromProperties().equals(branch))) {
			getAppProperties().setProperty("machine.branchid", branch);
		}
	}

	/**
	 * Three outcomes: the found ID, "0" when the lookup returns null, and "" when it throws.
	 */
	public static String getWarehouseID() {
		// Almacén en el que estoy
		String warehouseId;
		try {
			warehouseId = getDataLogicSystem().findLocationID(getHostFromProperties());
		} catch (BasicException ex) {
			warehouseId = "";
		}
		return Objects.isNull(warehouseId) ? "0" : warehouseId;
	}

	/**
	 * Chains on getWarehouseID, so a host without a location looks up the name for ID "0".
	 */
	public static String getWarehouseName() {
		// Obtengo el nombre de mi almacén actual
		String warehouseName;
		try {
			warehouseName = getDataLogicSystem().findLocationName(getWarehouseID());
		} catch (BasicException e) {
			warehouseName = "";
		}
		return Strings.nullToEmpty(warehouseName);
	}

	public static String getConnectionURLfromSession() {
		String url;
		try {
			url = getSession().getURL().split("/")[2] + "/" + getSession().getURL().split("/")[3];
			// A host containing "amazonaws" is replaced by a grey HTML label followed by the
			// database name; this markup is what getInfoAndCopy strips.
			if (url.contains("amazonaws")) {
				url = "<font color=\"#AAAAAA\">Amazon AWS/</font>" + getSession().getURL().split("/")[3];
			}
		} catch (SQLException ex) {
			url = "";
		}
		return url;
	}

	/**
	 * Returns "" when machine.fiscal.printer is unset or contains "not defined" in any case; a
	 * value containing "HTTP", in any case, also gets " | " and machine.fiscal.printer.ip
	 * appended.
	 */
	public static String getFiscalPrinter() {
		String result = "";
		String fp = getAppProperties().getProperty("machine.fiscal.printer");
		if (!Strings.isNullOrEmpty(fp) && !fp.toLowerCase().contains("not defined")) {
			result = getAppProperties().getProperty("machine.fiscal.printer");
			if (fp.toUpperCase().contains("HTTP")) {
				result = result + " | " + getAppProperties().getProperty("machine.fiscal.printer.ip");
			}
		}
		return result;
	}

	/**
	 * Example: with user.dir "/opt/app" and folder "lib" on Linux the result is "/opt/app/lib/",
	 * always ending with a separator.
	 */
	public static String getSubFolderPath(String folder) {
		return getInstallationDir() + AppInfo.FILE_SEPARATOR + folder + AppInfo.FILE_SEPARATOR;
	}

	/**
	 * Extends the lib path with the OS folder and bitness, e.g. "/opt/app/lib/Linux/64/"; it
	 * throws for an OS that none of the checks match.
	 */
	public static String getSubFolderLibraryPathByOS() {
		return getSubFolderPath("lib") + getOSLibraryFolder() + AppInfo.FILE_SEPARATOR + getOSArchitecture() + AppInfo.FILE_SEPARATOR;
	}

	/**
	 * Windows is tested first, then Linux, then macOS; anything else throws BeanFactoryException.
	 */
	private static String getOSLibraryFolder() {
		if (isWindowsOS()) {
			return OS_NAME_WINDOWS;
		} else if (isLinuxOS()) {
			return OS_NAME_LINUX;
		} else if (isMacOS()) {
			return OS_NAME_MACOS;
		}
		throw new BeanFactoryException("Sistema operativo no soportado.");
	}

	private static Process execCommand(String command) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(command);
		} catch (IOException e) {
		}
		return process;
	}

	/**
	 * Runs the command through powershell.exe wrapped in double quotes; an IOException at launch
	 * yields null, which readProcessOutput turns into an empty string.
	 */
	private static Process execPowerShell(String command) {
		Process process = null;
		String psCmd = "powershell.exe \"" + command + "\"";
		try {
			process = Runtime.getRuntime().exec(psCmd);
		} catch (IOException e) {
		}
		return process;
	}

	/**
	 * Reads standard output to end of stream, blocking until the process closes it, and
	 * re-terminates each line with "\n", so a later split on "\n" drops the trailing empty piece.
	 * Standard error is not read. An IOException mid-read keeps the lines collected so far.
	 */
	private static String readProcessOutput(Process process) {
		StringBuilder output = null;
		if (Objects.nonNull(process)) {
			// Deja en buffer la salida estándar (stdout)
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				output = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					output.append(line).append("\n");
				}
			} catch (IOException e) {
			}
		}
		return Objects.nonNull(output) ? output.toString() : "";
	}

	public static String getOS() {
		return Strings.nullToEmpty(System.getProperty("os.name"));
	}

	public static boolean isWindowsOS() {
		return getOS().toLowerCase().contains("win");
	}

	public static boolean isFreeBsdOS() {
		return getOS().toLowerCase().contains("freebsd");
	}

	public static boolean isUnixOS() {
		return getOS().toLowerCase().contains("nix");
	}

	public static boolean isLinuxOS() {
		return getOS().toLowerCase().contains("nux");
	}

	public static boolean isMacOS() {
		return getOS().toLowerCase().contains("mac");
	}

	/**
	 * Tries three sources in order until one answers: sun.arch.data.model if it is "64" or "32",
	 * then os.arch against a list of 64-bit names, then JNA's pointer size, where 8 gives "64" and
	 * 4 gives "32". Example: model unset and os.arch "amd64" gives "64"; os.arch "x86" passes step
	 * two and falls to the pointer size. If all fail the result is "".
	 */
	public static String getOSArchitecture() {
		final String x64 = "64";
		final String x32 = "32";
		String result = null;
		String model = getJavaArchitecture();
		if (!Strings.isNullOrEmpty(model)) {
			result = x64.equals(model) ? x64 : x32.equals(model) ? x32 : null;
		}
		if (Objects.isNull(result)) {
			String ARCH = getCanonicalArchitecture();
			if ("x86-64".equals(ARCH)
					|| "ia64".equals(ARCH)
					|| "ppc64".equals(ARCH)
					|| "ppc64le".equals(ARCH)
					|| "sparcv9".equals(ARCH)
					|| "mips64".equals(ARCH)
					|| "mips64el".equals(ARCH)
					|| "amd64".equals(ARCH)
					|| "aarch64".equals(ARCH)) {
				result = x64;
			}
		}
		if (Objects.isNull(result)) {
			result = Native.POINTER_SIZE == 8 ? x64 : Native.POINTER_SIZE == 4 ? x32 : null;
		}
		// Turns a still-null result into the empty string.
		return Strings.isNullOrEmpty(result) ? Strings.nullToEmpty(result) : result;
	}

	public static boolean is64BitsOS() {
		return Objects.equals(getOSArchitecture(), "64");
	}

	public static String getCanonicalArchitecture() {
		return System.getProperty("os.arch");
	}

	public static String getJavaVersion() {
		return Strings.nullToEmpty(System.getProperty("java.version"));
	}

	public static String getJavaArchitecture() {
		return Strings.nullToEmpty(System.getProperty("sun.arch.data.model"));
	}

	public static String getPostgreSQLVersion() {
		String version = "";
		try {
			version = getDataLogicSystem().getPostgreSQLVersion();
		} catch (BasicException be) {
			XPos.addLoggerDebug(be.getMessage());
		}
		return Strings.nullToEmpty(version);
	}

	public static String getPostgreSQLPath() {
		String path = "";
		try {
			path = getDataLogicSystem().getPostgreSQLPath();
		} catch (BasicException be) {
			XPos.addLoggerDebug(be.getMessage());
		}
		return Strings.nullToEmpty(path);
	}

	/**
	 * Runs three PowerShell queries and pairs their lines by index, so it relies on each one
	 * listing the disks in the same order and count; the indices come from the friendly-name list.
	 * Non-Windows hosts get an empty string.
	 */
	public static String getPhysicalDisks() {
		String result = "";
		if (isWindowsOS()) {
			// "Usando Stream + Lambda + Mapping"
			String cmdFriendlyName = "Get-PhysicalDisk | Select -Expand FriendlyName";
			String friendlyName = readProcessOutput(execPowerShell(cmdFriendlyName));
			// Crear una lista de Strings a partir del String original
			List<String> friendlyNameList = Arrays.asList(friendlyName.split("\\n"));

			String cmdSerialNumber = "Get-PhysicalDisk | Select -Expand SerialNumber";
			String serialNumber = readProcessOutput(execPowerShell(cmdSerialNumber));
			// Crear una lista de Strings a partir del String original
			List<String> serialNumberList = Arrays.asList(serialNumber.split("\\n"));

			String cmdSize = "Get-PhysicalDisk | Select -Expand Size";
			String sizeInBytes = readProcessOutput(execPowerShell(cmdSize));
			String[] sizeList = sizeInBytes.split("\\n");
			// Pasar los tamaños a enteros, dividir el tamaño entre 1073741824 (1 GiB) y redondear
			List<Long> listaGigabytes = new ArrayList<>();
			for (String byteString : sizeList) {
				// Each size line must be a decimal byte count; a non-numeric line throws
				// NumberFormatException out of this method.
				long byteLong = Long.parseLong(byteString);
				// Bytes divided by 2^30 and rounded: 500107862016 / 1073741824 ≈ 465.76, reported
				// as 466 GB.
				long gigabyteLong = Math.round(byteLong / 1_073_741_824.0);
				listaGigabytes.add(gigabyteLong);
			}
			// Concatenar los elementos de cada lista en una nueva lista
			List<String> listaCombinada = IntStream
					.range(0, friendlyNameList.size())
					.mapToObj(i -> friendlyNameList.get(i) + " | S/N: " + serialNumberList.get(i) + " | " + listaGigabytes.get(i) + " GB")
					.collect(Collectors.toList());
			// Convertir la nueva lista en un string
			result = String.join("\n", listaCombinada);
		}
		return result;
	}

	/**
	 * Pairs drive letter and volume serial by index with no separator between them, e.g. "C:" and
	 * "ABCD1234" become "C:ABCD1234"; drives are joined with " | ".
	 */
	public static String getLogicalDisks() {
		String result = "";
		if (isWindowsOS()) {
			// "Usando Stream + Lambda + Mapping"
			String cmdName = "Get-WmiObject Win32_logicaldisk | Select -Expand Name";
			String name = readProcessOutput(execPowerShell(cmdName));
			// Crear una lista de Strings a partir del String original
			List<String> nameList = Arrays.asList(name.split("\\n"));

			String cmdVolumeSerialNumber = "Get-WmiObject Win32_logicaldisk | Select -Expand volumeserialnumber";
			String volumeSerialNumber = readProcessOutput(execPowerShell(cmdVolumeSerialNumber));
			// Crear una lista de Strings a partir del String original
			List<String> volumeSerialNumberList = Arrays.asList(volumeSerialNumber.split("\\n"));

			// Concatenar los elementos de cada lista en una nueva lista
			List<String> listaCombinada = IntStream
					.range(0, nameList.size())
					.mapToObj(i -> nameList.get(i) + volumeSerialNumberList.get(i))
					.collect(Collectors.toList());
			// Convertir la nueva lista en un string
			result = String.join(" | ", listaCombinada);
		}
		return result;
	}

	/**
	 * One line per board taken from the manufacturer list; product and serial are added only when
	 * the line at the same index in their own list is non-empty.
	 */
	public static String getMotherboard() {
		String result = "";
		if (isWindowsOS()) {
			// Obtiene fabricante
			String cmdManufacturer = "Get-WmiObject win32_baseboard | Select -Expand Manufacturer";
			String manufacturer = readProcessOutput(execPowerShell(cmdManufacturer));
			// Crear una lista de Strings a partir del String original
			List<String> manufacturerList = Arrays.asList(manufacturer.split("\\n"));
			// Obtiene nombre de producto
			String cmdProduct = "Get-WmiObject win32_baseboard | Select -Expand Product";
			String product = readProcessOutput(execPowerShell(cmdProduct));
			// Crear lista de Strings a partir del String original
			List<String> productList = Arrays.asList(product.split("\\n"));
			// Obtiene número de serie
			String cmdSerialNumber = "Get-WmiObject win32_baseboard | Select -Expand SerialNumber";
			String serialNumber = readProcessOutput(execPowerShell(cmdSerialNumber));
			// Crear lista de Strings a partir del String original
			List<String> serialNumberList = Arrays.asList(serialNumber.split("\\n"));
			// Concatenar los elementos de cada lista en una nueva lista
			List<String> listaCombinada = IntStream
					.range(0, manufacturerList.size())
					.mapToObj(i -> manufacturerList.get(i)
							+ (Strings.isNullOrEmpty(productList.get(i)) ? "" : " | " + productList.get(i))
							+ (Strings.isNullOrEmpty(serialNumberList.get(i)) ? "" : " | S/N: " + serialNumberList.get(i)))
					.collect(Collectors.toList());
			// Convertir la nueva lista en un String
			result = String.join("\n", listaCombinada);
		}
		return result;
	}

	/**
	 * Each processor name gets " | ID: " and its ProcessorId from the same index when that line is
	 * non-empty; processors are joined with " | ".
	 */
	public static String getProcessor() {
		String result = "";
		if (isWindowsOS()) {
			// "Usando Stream + Lambda + Mapping"
			String cmdName = "Get-WmiObject -Class Win32_Processor -ComputerName. | Select -Expand Name";
			String name = readProcessOutput(execPowerShell(cmdName));
			// Crear una lista de Strings a partir del String original
			List<String> nameList = Arrays.asList(name.split("\\n"));

			String cmdProcessorId = "Get-WmiObject -Class Win32_Processor -ComputerName. | Select -Expand ProcessorId";
			String processorId = readProcessOutput(execPowerShell(cmdProcessorId));
			// Crear una lista de Strings a partir del String original
			List<String> processorIdList = Arrays.asList(processorId.split("\\n"));

			// Concatenar los elementos de cada lista en una nueva lista
			List<String> listaCombinada = IntStream
					.range(0, nameList.size())
					.mapToObj(i -> nameList.get(i)
							+ (Strings.isNullOrEmpty(processorIdList.get(i)) ? "" : " | ID: " + processorIdList.get(i)))
					.collect(Collectors.toList());
			// Convertir la nueva lista en un string
			result = String.join(" | ", listaCombinada);
		}
		return result;
	}

	/**
	 * PowerShell sums the capacity of every memory module and divides by 1gb; all line breaks are
	 * then removed and " GB" appended, e.g. output "16\n" becomes "16 GB".
	 */
	public static String getPhysicalMemory() {
		String result = "";
		if (isWindowsOS()) {
			String command = "(Get-CimInstance Win32_PhysicalMemory | Measure-Object -Property capacity -Sum).sum /1gb";
			result = readProcessOutput(execPowerShell(command));
			result = !Strings.isNullOrEmpty(result) ? (result.replaceAll("\n\r|\r\n|\r|\n", "") + " GB") : "";
		}
		return result;
	}

	/**
	 * Resolves the string and accepts it only when the result is an Inet4Address; a string that
	 * cannot be resolved counts as false.
	 */
	private static boolean isIPv4Address(String ip) {
		try {
			InetAddress address = InetAddress.getByName(ip);
			return address instanceof Inet4Address;
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/**
	 * IPAddress lists both IPv4 and IPv6 addresses for each adapter, so entries that are not IPv4
	 * are removed before pairing. The DHCP list has one line per adapter and is matched by index
	 * to the filtered IPs, which lines up when each adapter has exactly one IPv4 address.
	 */
	public static String getNetworkAdapterConfig() {
		String result = "";
		if (isWindowsOS()) {
			// Crear una lista de Strings a partir del String original
			String cmdIPAddress = "Get-WmiObject -Class Win32_NetworkAdapterConfiguration -Filter IPEnabled=TRUE -ComputerName . | Select -Expand IPAddress";
			String ipAddress = readProcessOutput(execPowerShell(cmdIPAddress));
			List<String> ipAddressList = new ArrayList<>(Arrays.asList(ipAddress.split("\\n")));
			// Eliminando todos los items que no sean direcciones IPv4
			ipAddressList.removeIf(ip -> !isIPv4Address(ip));

			// Crear una lista de Strings a partir del String original
			String cmdDHCPEnabled = "Get-WmiObject -Class Win32_NetworkAdapterConfiguration -Filter IPEnabled=TRUE -ComputerName . | Select -Expand DHCPEnabled";
			String dhcpEnabled = readProcessOutput(execPowerShell(cmdDHCPEnabled));
			List<String> dhcpEnabledList = new ArrayList<>(Arrays.asList(dhcpEnabled.toLowerCase().split("\\n")));
			// Lowercased "true" maps to DHCP; every other line, including an empty one, maps to
			// ESTÁTICA.
			dhcpEnabledList.replaceAll(s -> s.equals("true") ? "DHCP" : "ESTÁTICA");

			// Concatenar los elementos de cada lista en una nueva lista
			List<String> listaCombinada = IntStream
					.range(0, ipAddressList.size())
					.mapToObj(i -> ipAddressList.get(i) + " (" + dhcpEnabledList.get(i) + ")")
					.collect(Collectors.toList());
			// Convertir la nueva lista en un String
			result = String.join(" | ", listaCombinada);
		}
		return result;
	}

	public static Dimension getScreenResolution() {
		// Detección de resolución de pantalla
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Falls back to a 0×0 size rather than returning null.
		return screenSize != null ? screenSize : new Dimension(0, 0);
	}

	public static double getScreenHeight() {
		return getScreenResolution()
				.getHeight();
	}

	public static double getScreenWidth() {
		return getScreenResolution()
				.getWidth();
	}

	/**
	 * Example: on a 768 px tall screen a requested 900 px is cut to 768 − 200 = 568, while 500 px
	 * stays 500.
	 */
	public static double validateScreenHeight(int height) {
		// 200 px de diferencia con el alto de la resolución de la PC
		return validateScreenHeight(height, 200);
	}

	/**
	 * Returns the smaller of the request and the screen height less the border; on a screen
	 * shorter than the border the result is negative.
	 */
	public static double validateScreenHeight(int height, int emptyBorderSize) {
		return Math.min(getScreenHeight() - emptyBorderSize, height);
	}

	public static double validateScreenWidth(int width) {
		// 200 px de diferencia con el ancho de la resolución de la PC
		return validateScreenWidth(width, 200);
	}

	/**
	 * Width counterpart of the height check, using the screen width less the border.
	 */
	public static double validateScreenWidth(int width, int emptyBorderSize) {
		return Math.min(getScreenWidth() - emptyBorderSize, width);
	}

}
