/*
 * Builds closing-cash totals from one printer response per receipt type. The receipt type's
 * government id decides whether the fields go to the A invoice, A credit, TC/B/C ticket or TC/B/C
 * credit fields. Each call adds to the running totals, so several receipt types sum into one set
 * of figures, and repeating a type counts it again.
 */
package ar.com.quabedex.pos.fiscal.sales;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.pos.maintenance.ReceiptFiscalType;

public class DataFiscalClosedCashSam4sEllix40 extends DataFiscalClosedCash {

    @Override
    public void processDataWithReceiptType(ReceiptFiscalType rft, FiscalPacket response) {

        // This printer's field positions are shifted from the Epson900 layout: 7 is the count, 9
        // the amount, 10 the taxes and 13 the perceptions, with amounts read at two decimals.
        // Example: id 113 (TNFB) goes to the B/C credit fields.
        if (rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TFA.getGovt_id())) {
            quantity_tickets_a += response.getInt(7);
            amount_sales += response.getBigDecimal(9, 2).doubleValue();
            amount_taxes_sales += response.getBigDecimal(10, 2).doubleValue();
            amount_perceptions_sales += response.getBigDecimal(13, 2).doubleValue();
        } else if (rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TNFA.getGovt_id())) {
            quantity_credits_a += response.getInt(7);
            amount_credits += response.getBigDecimal(9, 2).doubleValue();
            amount_taxes_credits += response.getBigDecimal(10, 2).doubleValue();
            amount_perceptions_credits += response.getBigDecimal(13, 2).doubleValue();
        } else if (rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TC.getGovt_id())
                || rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TFB.getGovt_id())
                || rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TFC.getGovt_id())) {
            quantity_tickets_b_c += response.getInt(7);
            amount_sales += response.getBigDecimal(9, 2).doubleValue();
            amount_taxes_sales += response.getBigDecimal(10, 2).doubleValue();
            amount_perceptions_sales += response.getBigDecimal(13, 2).doubleValue();
        } else if (rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TNC.getGovt_id())
                || rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TNFB.getGovt_id())
                || rft.getGovt_id().equals(ReceiptFiscalTypeEmun.TNFC.getGovt_id())) {
            quantity_credits_b_c += response.getInt(7);
            amount_credits += response.getBigDecimal(9, 2).doubleValue();
            amount_taxes_credits += response.getBigDecimal(10, 2).doubleValue();
            amount_perceptions_credits += response.getBigDecimal(13, 2).doubleValue();
        }

        // Field 8 is added for every receipt type, even when no branch above matched the id.
        quantity_cancel_tickets += response.getInt(8);

    }

    @Override
    public void processDataWithReceiptTypeCounter(ReceiptFiscalType rft, FiscalPacket response) {

    }
}
