/*
 * Fills closing-cash totals from a Z-closing response DTO whose values arrive as strings. It does
 * this through its own method rather than the packet hooks, which stay empty here.
 */
package ar.com.quabedex.pos.fiscal.sales;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto.CerrarJornadaFiscalZResponseDto;

import com.google.common.base.Strings;

public class DataFiscalClosedCashJsonHasar250 extends DataFiscalClosedCash {

    public void processData(CerrarJornadaFiscalZResponseDto data) {
        amount_sales = parseAmount(data.getDf_Total());
        amount_taxes_sales = parseAmount(data.getDf_TotalIVA());
        amount_perceptions_sales = parseAmount(data.getDf_TotalTributos());
        amount_credits = parseAmount(data.getNc_Total());
        amount_taxes_credits = parseAmount(data.getNc_TotalIVA());
        amount_perceptions_credits = parseAmount(data.getNc_TotalTributos());
        // Adds the document and credit-note cancellation counts. A missing part counts as zero.
        quantity_cancel_tickets = parseQuantity(data.getDf_CantidadCancelados()) + parseQuantity(data.getNc_CantidadCancelados());
    }

    /**
     * Null or empty text becomes zero. Non-numeric text throws NumberFormatException from
     * Double.valueOf.
     */
    private Double parseAmount(String value) {
        if (Strings.isNullOrEmpty(value)) {
            return 0d;
        }
        return Double.valueOf(value);
    }

    /**
     * Behaves the same way for counts: empty means 0, and non-integer text throws from
     * Integer.valueOf.
     */
    private Integer parseQuantity(String value) {
        if (Strings.isNullOrEmpty(value)) {
            return 0;
        }
        return Integer.valueOf(value);
    }
}
