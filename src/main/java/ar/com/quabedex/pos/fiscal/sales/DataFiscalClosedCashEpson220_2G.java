/*
 * Closing-cash data for this printer model: its receipt-type hook is overridden with an empty
 * body, so every figure keeps the base class's zero defaults.
 */
package ar.com.quabedex.pos.fiscal.sales;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.pos.maintenance.ReceiptFiscalType;

public class DataFiscalClosedCashEpson220_2G extends DataFiscalClosedCash {

    public DataFiscalClosedCashEpson220_2G() {
        super();
    }

    @Override
    public void processDataWithReceiptType(ReceiptFiscalType rft, FiscalPacket response) {

    }

}
