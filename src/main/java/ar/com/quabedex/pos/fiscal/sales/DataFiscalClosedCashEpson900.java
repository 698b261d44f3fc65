/*
 * Builds closing-cash totals from one printer response per receipt type. The government id of the
 * receipt type decides where the response fields go: A invoices, A credits, TC/B/C tickets, or
 * TC/B/C credits. Every call adds to the running totals, so calls for several receipt types sum
 * into one set of figures. Calling twice with the same type counts it twice.
 */
package ar.com.quabedex.pos.fiscal.sales;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.pos.maintenance.ReceiptFiscalType;

public class DataFiscalClosedCashEpson900 extends DataFiscalClosedCash {

    @Override
    public void processDataWithReceiptType(ReceiptFiscalType rft, FiscalPacket response) {

        // Field positions: 9 is the count, 11 the amount, 12 the taxes and 15 the perceptions,
        // with amounts read at two decimals. Example: ids 082 (TFB) and 111 (TFC) both go to the
        // B/C ticket fields.
        if (rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TFA.getGovt_id())) {
            quantity_tickets_a += response.getInt(9);
            amount_sales += response.getBigDecimal(11, 2).doubleValue();
            amount_taxes_sales += response.getBigDecimal(12, 2).doubleValue();
            amount_perceptions_sales += response.getBigDecimal(15, 2).doubleValue();
        } else if (rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TNFA.getGovt_id())) {
            quantity_credits_a += response.getInt(9);
            amount_credits += response.getBigDecimal(11, 2).doubleValue();
            amount_taxes_credits += response.getBigDecimal(12, 2).doubleValue();
            amount_perceptions_credits += response.getBigDecimal(15, 2).doubleValue();
        } else if (rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TC.getGovt_id())
                || rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TFB.getGovt_id())
                || rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TFC.getGovt_id())) {
            quantity_tickets_b_c += response.getInt(9);
            amount_sales += response.getBigDecimal(11, 2).doubleValue();
            amount_taxes_sales += response.getBigDecimal(12, 2).doubleValue();
            amount_perceptions_sales += response.getBigDecimal(15, 2).doubleValue();
        } else if (rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TNC.getGovt_id())
                || rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TNFB.getGovt_id())
                || rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TNFC.getGovt_id())) {
            quantity_credits_b_c += response.getInt(9);
            amount_credits += response.getBigDecimal(11, 2).doubleValue();
            amount_taxes_credits += response.getBigDecimal(12, 2).doubleValue();
            amount_perceptions_credits += response.getBigDecimal(15, 2).doubleValue();
        }

        // Field 10 is added for every receipt type, including an id that matches none of the
        // branches above.
        quantity_cancel_tickets += response.getInt(10);

    }

    @Override
    public void processDataWithReceiptTypeCounter(ReceiptFiscalType rft, FiscalPacket response) {

    }

}
