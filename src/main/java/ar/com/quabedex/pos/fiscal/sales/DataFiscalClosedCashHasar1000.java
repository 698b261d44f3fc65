/*
 * Fills the closing-cash totals from one printer response that holds overall figures, ignoring the
 * receipt type argument.
 */
package ar.com.quabedex.pos.fiscal.sales;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.pos.maintenance.ReceiptFiscalType;

public class DataFiscalClosedCashHasar1000 extends DataFiscalClosedCash {

    @Override
    public void processDataWithReceiptType(ReceiptFiscalType rft, FiscalPacket response) {
        // Values are assigned rather than added, so a later call replaces the earlier totals.
        // Ticket and credit counts are never set here and stay zero.
        amount_sales = response.getBigDecimal(6).doubleValue();
        amount_taxes_sales = response.getBigDecimal(10).doubleValue();
        amount_perceptions_sales = response.getBigDecimal(11).doubleValue();
        // The cancelled count is the sum of packet fields 13 and 21.
        quantity_cancel_tickets = response.getInt(13) + response.getInt(21);
        amount_credits = response.getBigDecimal(14).doubleValue();
        amount_taxes_credits = response.getBigDecimal(18).doubleValue();
        amount_perceptions_credits = response.getBigDecimal(19).doubleValue();
    }

    @Override
    public void processDataWithReceiptTypeCounter(ReceiptFiscalType rft, FiscalPacket response) {

    }
}
