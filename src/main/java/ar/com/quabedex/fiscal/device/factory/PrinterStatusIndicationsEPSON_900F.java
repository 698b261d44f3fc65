/*
 * Decodes the fiscal and printer status strings of one FiscalPacket into the inherited status
 * lists, reversing each string and then calling buildStatusList once.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.fiscal.device.FiscalPacket;

import java.util.ArrayList;

public class PrinterStatusIndicationsEPSON_900F extends AbstractPrinterStatusIndications {

    public PrinterStatusIndicationsEPSON_900F(FiscalPacket fiscalPacket) {
        // Reversing moves the string's last character to index 0, so indexes count from its right
        // end; both lists exist before buildStatusList runs last.
        m_fs = new StringBuilder(fiscalPacket.fiscalStatus()).reverse().toString().toCharArray();
        m_ps = new StringBuilder(fiscalPacket.printerStatus()).reverse().toString().toCharArray();
        fiscalStatus = new ArrayList<>();
        printerStatus = new ArrayList<>();
        buildStatusList();
    }
}
