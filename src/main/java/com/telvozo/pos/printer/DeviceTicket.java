/*
 * Builds this machine's display, ticket printers and fiscal printer from the machine.* settings.
 * The constructor picks the display and splits the fiscal printer setting once into model, port,
 * timeout, time difference and serial. Printers are created on the first request for each key and
 * kept in a map, and the fiscal printer is likewise created on first use and kept. Both lazy
 * getters are synchronized. The static align methods pad or cut text to a fixed width.
 */
package com.telvozo.pos.printer;

import ar.com.quabedex.fiscal.device.factory.FiscalProviders;
import ar.com.quabedex.fiscal.patterns.DeviceFiscalPrinterDecorator;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.printer.JPosPrintDevicePrinter;
import ar.com.quabedex.pos.printer.escpos.PrinterWritterHandler;

import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.printer.escpos.DevicePrinterESCPOS;
import com.telvozo.pos.util.StringParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The devices of this machine as the machine.* settings define them:
 * <ul>
 * <li>machine.printer (printer "1"), machine.printer.N (printer "N"): screen, escpos:PORT or
 * epos:ADDRESS[,cpl] (Epson ePOS network printer);</li>
 * <li>machine.fiscal.printer = MODEL:PORT,timeoutMs,timeDiffMin,serial, MODEL one of
 * FiscalProviders.FiscalModelsEnum; for the port HTTP the printer is at
 * machine.fiscal.printer.ip.</li>
 * </ul>
 * Without settings (props null) printer "1" is the screen printer and there is no fiscal printer.
 */
public class DeviceTicket {

    private static final String NOT_DEFINED = "Not defined";

    private final AppProperties props;
    /**
     * Holds one printer per key, reused by every later getDevicePrinter call with that key.
     */
    private final Map<String, DevicePrinter> printers = new HashMap<>();
    private final DeviceDisplay display;
    private DeviceFiscalPrinter fiscalPrinter;

    private final String fiscalConfig;
    private final String fiscalModel;
    private final String fiscalPort;
    private final Integer fiscalTimeOut;
    private final int fiscalTimeDiff;
    private final String fiscalSerial;

    /** Without settings: what a program with no till devices (the price checker) is given. */
    public DeviceTicket() {
        this(null);
    }

    public DeviceTicket(AppProperties props) {
        this.props = props;
        // The screen display shows its two lines; any other display setting drops what is sent.
        this.display = "screen".equals(getProperty("machine.display")) ? new DeviceDisplayWindow() : (animation, line1, line2) -> {
        };

        fiscalConfig = getProperty("machine.fiscal.printer");
        StringParser p = new StringParser(fiscalConfig);
        fiscalModel = p.nextToken(':');
        fiscalPort = p.nextToken(',');
        // The timeout in milliseconds defaults to 1000 and the time difference in minutes to 60
        // when the field is missing or not a number.
        fiscalTimeOut = parseInt(p.nextToken(','), 1000);
        fiscalTimeDiff = parseInt(p.nextToken(','), 60);
        fiscalSerial = p.nextToken(',');
    }

    private String getProperty(String key) {
        return props == null ? null : props.getProperty(key);
    }

    private static int parseInt(String value, int defaultValue) {
        // A null value fails on trim and a non-number fails with NumberFormatException, and both
        // give the default. For example, " 250 " gives 250 and "abc" gives the default.
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Built on first use; a model that is not set, not known or that fails to start gives the
     * null fiscal printer carrying the reason.
     */
    public synchronized DeviceFiscalPrinter getFiscalPrinter() {
        if (fiscalPrinter == null) {
            // A model that is empty, begins with Not or is not a FiscalModelsEnum source gets the
            // null fiscal printer without trying to start anything.
            if (fiscalModel.isEmpty() || fiscalModel.startsWith("Not")
                    || FiscalProviders.FiscalModelsEnum.getBySource(fiscalModel) == null) {
                fiscalPrinter = new DeviceFiscalPrinterNull();
            } else {
                try {
                    // The HTTP port means the printer is reached at machine.fiscal.printer.ip,
                    // which is empty text when that setting is unset.
                    if ("HTTP".equals(fiscalPort)) {
                        fiscalPrinter = new DeviceFiscalPrinterDecorator(fiscalModel, fiscalTimeOut, getFiscalPrinterUrl());
                    } else {
                        fiscalPrinter = new DeviceFiscalPrinterDecorator(fiscalModel, fiscalPort, fiscalTimeOut);
                    }
                } catch (RuntimeException e) {
                    // Whatever printer is built here is kept, including this null one with the
                    // failure message, so a failed start is not retried by later calls.
                    fiscalPrinter = new DeviceFiscalPrinterNull(e.getMessage());
                }
            }
        }
        return fiscalPrinter;
    }

    public String getFiscalPrinterPropertiesConfig() {
        return fiscalConfig;
    }

    public String getFiscalPrinterProtocol() {
        return fiscalModel;
    }

    public String getFiscalPrinterPort() {
        return fiscalPort;
    }

    public Integer getFiscalPrinterTimeOut() {
        return fiscalTimeOut;
    }

    public int getFiscalPrinterTimeDiff() {
        return fiscalTimeDiff;
    }

    public String getFiscalPrinterSerial() {
        return fiscalSerial;
    }

    public String getFiscalPrinterUrl() {
        String url = getProperty("machine.fiscal.printer.ip");
        return url == null ? "" : url;
    }

    /**
     * The serial number of the fiscal printer as configured.
     */
    public String getPrinterNumberSerial() {
        return fiscalSerial;
    }

    public DeviceDisplay getDeviceDisplay() {
        return display;
    }

    public synchronized DevicePrinter getDevicePrinter(String key) {
        DevicePrinter printer = printers.get(key);
        // Creating and storing under the lock keeps two callers from building two printers for the
        // same key.
        if (printer == null) {
            printer = createPrinter(key);
            printers.put(key, printer);
        }
        return printer;
    }

    private DevicePrinter createPrinter(String key) {
        // Printer "1" reads machine.printer, and any other key N reads machine.printer.N.
        String config = getProperty("1".equals(key) ? "machine.printer" : "machine.printer." + key);
        if (config == null) {
            // Only printer "1" without settings falls back to the screen. Any other unset printer
            // gets NOT_DEFINED, which matches no type and so yields DevicePrinterNull.
            config = (props == null && "1".equals(key)) ? "screen" : NOT_DEFINED;
        }
        StringParser p = new StringParser(config);
        String type = p.nextToken(':');
        String param = p.nextToken(',');
        String cpl = p.nextToken(',');
        if ("screen".equals(type)) {
            return new DevicePrinterPanel();
        } else if ("escpos".equals(type)) {
            PrinterWritterHandler handler = InjectorHolder.getInstance(PrinterWritterHandler.class);
            // An escpos printer needs a numeric key, because Integer.valueOf throws
            // NumberFormatException otherwise. For key "2" the printer is named Printer.ESCPOS.2.
            Integer index = Integer.valueOf(key);
            return new DevicePrinterESCPOS(handler.getPrinterWritter(param, index, 0, 0L), "Printer.ESCPOS." + key);
        } else if ("epos".equals(type)) {
            // For epos the third field is the characters per line, so epos:ADDRESS,42 gives cpl
            // "42".
            return new JPosPrintDevicePrinter(param, cpl);
        }
        return new DevicePrinterNull();
    }

    public static String alignLeft(String sLine, int iSize) {
        return alignLeft(sLine, iSize, ' ');
    }

    public static String alignRight(String sLine, int iSize) {
        return alignRight(sLine, iSize, ' ');
    }

    public static String alignCenter(String sLine, int iSize) {
        return alignCenter(sLine, iSize, ' ');
    }

    /**
     * Pads on the right to iSize, or cuts to iSize.
     */
    public static String alignLeft(String sLine, int iSize, char pad) {
        // alignLeft("abc", 5) gives "abc  ", and alignLeft("abcdef", 4) gives "abcd".
        if (sLine.length() > iSize) {
            return sLine.substring(0, iSize);
        }
        return sLine + repeat(pad, iSize - sLine.length());
    }

    public static String alignRight(String sLine, int iSize, char pad) {
        // Text that is too long keeps its end, so alignRight("abcdef", 4) gives "cdef".
        if (sLine.length() > iSize) {
            return sLine.substring(sLine.length() - iSize);
        }
        return repeat(pad, iSize - sLine.length()) + sLine;
    }

    public static String alignCenter(String sLine, int iSize, char pad) {
        if (sLine.length() > iSize) {
            // Text that is too long is cut from both sides, with any odd character taken from the
            // end. "abcdef" in 4 starts at (6 - 4) / 2 = 1 and gives "bcde".
            return alignLeft(sLine.substring((sLine.length() - iSize) / 2), iSize, pad);
        }
        // The odd pad goes to the right: "ab" in 5 has left = 3 / 2 = 1, giving " ab  ".
        int left = (iSize - sLine.length()) / 2;
        return repeat(pad, left) + sLine + repeat(pad, iSize - sLine.length() - left);
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        // A count of zero or less gives empty text.
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
