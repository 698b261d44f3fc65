/*
 * Reads the list of authorised fiscal printers from the stored "Config.Printers" XML and answers
 * questions against it. Serials are split into two maps, X accounts and Z accounts, each mapping a
 * serial to its emitter number. The lookup methods and the two validators, validateSales and
 * validateDate, all read these maps. The maps are filled once, in the constructor, and never
 * changed after that.
 */
package ar.com.quabedex.fiscal.patterns;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.data.DateTime;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.xml.SimpleParser;
import ar.com.quabedex.xml.SimpleParserElementHandlerExt;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.config.JPanelConfigFiscalPrinter;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.printer.DeviceFiscalPrinter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class FiscalMasterControl {
    /**
     * Serial to emitter number for the "x" attribute, stored negated so X entries can be told
     * apart by sign.
     */
    private HashMap<String, Integer> tagXPrinters;
    /**
     * Serial to emitter number for every other attribute key, stored as parsed.
     */
    private HashMap<String, Integer> tagZPrinters;

    public FiscalMasterControl(DataLogicSystem source) {
        loadPrinters(source);
    }

    private void loadPrinters(DataLogicSystem source) {
        tagXPrinters = new HashMap<String, Integer>();
        tagZPrinters = new HashMap<String, Integer>();

        // Each attribute of an "informe" element is handled separately: the attribute name chooses
        // the map and its value holds the serial list.
        SimpleParser parser = new SimpleParser()
                .addHandler("informe", new SimpleParserElementHandlerExt(){
                    @Override
                    public void handle(Map<String, String> attributes) {
                        for (String key : attributes.keySet()) {
                            addElement(key, attributes.get(key));
                        }
                    }

                    @Override
                    public void addElement(String key, String source) {
                        if (source.length() > 0) {
                            // Consumes source one entry at a time until it is empty. Example: key
                            // "x" with "ABC:12,DEF:7" stores ABC as -12 and DEF as -7.
                            do {
                                String serial = "";
                                Integer afip = 0;
                                // {serial}:{afip}[,{serial}:{afip}...]
                                if (source.indexOf(",") > 0) {
                                    serial = source.substring(0, source.indexOf(","));
                                    source = source.substring(source.indexOf(",")+1);
                                } else {
                                    serial = source;
                                    source = "";
                                }

                                // Text after the colon must be an integer, or parseInt throws and
                                // loading stops.
                                afip = Integer.parseInt(serial.substring(serial.indexOf(":")+1));
                                serial = serial.substring(0, serial.indexOf(":"));

                                if ("x".equalsIgnoreCase(key)) {
                                    // Store negative if is a X account only
                                    tagXPrinters.put(serial, -afip);
                                } else {
                                    tagZPrinters.put(serial, afip);
                                }
                            } while (source.length() > 0);
                        }
                    }
                });

        // Parsing runs on the whole resource at once. With no matching elements, both maps stay
        // empty and the module reports itself disabled.
        String nodes = source.getResourceAsXML("Config.Printers");
        parser.parse(nodes);
    }

    public Boolean exists(String serial) {
        if (tagXPrinters.containsKey(serial)) {
            return true;
        }
        if (tagZPrinters.containsKey(serial)) {
            return true;
        }
        return false;
    }

    /**
     * Checks the X map before the Z map, so a serial listed in both returns the negative X value.
     * Returns -1 when the serial is in neither map.
     */
    public Integer getAFIPNumber(String serial) {
        if (exists(serial)) {
            for(HashMap.Entry<String, Integer> element : tagXPrinters.entrySet()) {
                if (element.getKey().equals(serial)) {
                    return element.getValue();
                }
            }
            for(HashMap.Entry<String, Integer> element : tagZPrinters.entrySet()) {
                if (element.getKey().equals(serial)) {
                    return element.getValue();
                }
            }
        }
        return -1;
    }

    /**
     * X values are stored negated, so they are compared against -afipNumber, while Z values are
     * compared as given. Returns an empty string when nothing matches.
     */
    public String getSerial(Integer afipNumber) {
        for (HashMap.Entry<String, Integer> element : tagXPrinters.entrySet()) {
            if (element.getValue() == -afipNumber) {
                return element.getKey();
            }
        }
        for (HashMap.Entry<String, Integer> element : tagZPrinters.entrySet()) {
            if (element.getValue().equals(afipNumber)) {
                return element.getKey();
            }
        }
        return "";
    }

    public Boolean isEnabled() {
        // True when at least one serial of either kind was configured.
        return !tagXPrinters.isEmpty() | !tagZPrinters.isEmpty();
    }

    public Boolean isFiscalized(DeviceFiscalPrinter fp) {
        return isFiscalized(fp.getSerial());
    }

    /**
     * With no X entries, every printer counts as fiscalized. Otherwise a missing serial, or one
     * listed as X, does not count.
     */
    public Boolean isFiscalized(String serial) {
        // If tag x empty, cash register is valid
        if (isEmptyTagX()) {
            return true;
        }
        if (serial == null || serial.isEmpty()) {
            return false;
        }
        if (tagXPrinters.containsKey(serial)) {
            return false;
        }
        return true;
    }

    public Boolean isEmptyTagX() {
        return tagXPrinters.isEmpty();
    }

    public Boolean isEmptyTagZ() {
        return tagZPrinters.isEmpty();
    }

    public Boolean isValidPrinter(DeviceFiscalPrinter fp) {
        return isValidPrinter(fp.getSerial());
    }

    /**
     * Checks run in this order: no configuration at all, an empty serial, a "*" wildcard in either
     * map, and finally an exact serial match. Any earlier pass accepts the printer.
     */
    public Boolean isValidPrinter(String serial) {
        // Empty tag X and tag Z, cash register is valid
        if (isEmptyTagX() & isEmptyTagZ()) {
            return true;
        }
        // Not verify if serial printer is empty value
        if (serial.isEmpty()) {
            return true;
        }
        // Not verify if has available virtual printer
        if ((!isEmptyTagX() | !isEmptyTagZ()) && isWildcardPresent()) {
            return true;
        }
        // Not verify if exists serial printer in X or Z accounts
        return exists(serial);
    }

    public Boolean isWildcardPresent() {
        return exists("*");
    }

    /**
     * Returns false after showing a message to the user, so callers only need to test the result.
     */
    public Boolean validateSales(Session s, DeviceFiscalPrinter fp) {
        String sr = "";
        // Not verify if has available virtual printer or module disabled
        if (isWildcardPresent() | !isEnabled()) {
            return true;
        }
        // Get serial from printer converter instance
        sr = fp.getSerial();

        // Validate printer serial
        if (!isValidPrinter(sr)) {
            String m = AppLocal.getIntString("fiscal.printer.invalid");
            m = m + "\n" + "SERIAL No.: [" + sr + "]";
            XPos.messageError(m);
            return false;
        }

        // Verify opened cash are from this printer other emitter
        String qry = "select tickets.emitter, receipts.id, receipts.money ";
        qry = qry + "from tickets inner join receipts on tickets.id = receipts.id ";
        qry = qry + "where tickets.emitter > 0 and tickets.emitter <> ? ";
        qry = qry + "and receipts.money = ?";

        try (PreparedStatement p = s.getConnection().prepareStatement(qry)) {
            // Math.abs undoes the negation used for X entries, so -12 is compared as emitter 12.
            p.setObject(1, Math.abs(getAFIPNumber(sr)));
            p.setObject(2, XPos.getActiveCashId());
            ResultSet r = p.executeQuery();
            if (r.next()) {
                String m = AppLocal.getIntString("fiscal.printer.mustemit.report");
                // Turns the offending emitter number back into a serial for the message. When no
                // serial is found, the raw emitter number is shown instead.
                sr = getSerial(r.getInt(1));
                if (sr == null | sr.isEmpty()) {
                    m = m + "\n" + "EMITTER No.: [ " + String.valueOf(r.getInt(1)) + " ]";
                } else {
                    m = m + "\n" + "SERIAL No.: [" + sr + "]";
                }
                XPos.messageWarning(m);
                return false;
            }
        } catch (Exception ex) {
            // Database failures are rethrown unchecked with the original cause attached.
            throw new RuntimeException(ex.getMessage(), ex);
        }
        return true;
    }

    public Boolean validateDate(DeviceFiscalPrinter fp) {
        // Avoid check in not fiscal printers
        if (fp.getFiscalModel() == null) {
            return true;
        }

        // The printer clock is compared only when its calendar date differs from the local one.
        // The tolerance check inside is skipped when the dates match.
        DateTime dp = DataUtils.DateTimeComparator(fp.getDateTime());
        DateTime ds = DataUtils.getCurrentDateTime();

        //not compares hours and minutes fiscal printers
        if (!ds.compare(dp.getDate()).equals(DateTime.DifferenceIs.NONE)) {
            try {
                JPanelConfigFiscalPrinter jpc = new JPanelConfigFiscalPrinter();
                jpc.loadProperties(InjectorHolder.getInstance(AppConfig.class));
                // Tolerance is read from the fiscal printer settings in minutes. Example: a
                // setting of "5" and a 12-minute gap exceeds it.
                Long diff = Math.abs(ds.getDiferenceIn(DateTime.DifferenceIn.MINUTES));
                if (diff > Math.abs(Long.parseLong(jpc.getFiscalTimeDiff()))) { //in minutes
                    // Only users granted CHANGE_FISCAL_DATE get past this point. Anyone else is
                    // stopped with an error.
                    if (!XPos.getFunctionManager().userIsGranted(XPos.getRootApp().getAppUserView().getUser(), PosFunctionsEnum.CHANGE_FISCAL_DATE)) {
                        XPos.messageError(AppLocal.getIntString("fiscal.printer.must.verify.datetime"));
                        return false;
                    }
                    // The printer clock is set only when no fiscal journal is open, the active
                    // cash has no movements and the user confirms. Declining still returns true.
                    if (!fp.isFiscalJournalOpen() && !XPos.cashHasMovements(XPos.getActiveCashId())) {
                        if (XPos.confirmDialog("want.to.set.fiscal.datetime")) {
                            fp.setDateTime(ds.getDate());
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading settings or talking to the printer lets the sale go
                // ahead rather than block it.
                return true;
            }
        }
        return true;
    }
}
