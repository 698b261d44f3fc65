/*
 * Contract through which a printer response, tagged with its receipt fiscal type, is fed into
 * closing-cash data.
 */
package ar.com.quabedex.pos.fiscal.sales;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.pos.maintenance.ReceiptFiscalType;

public interface InterfaceDataFiscalClosedCash {

    void processDataWithReceiptType(ReceiptFiscalType rft, FiscalPacket response);

    void processDataWithReceiptTypeCounter(ReceiptFiscalType rft, FiscalPacket response);

}
