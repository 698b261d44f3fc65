/*
 * Maps each receipt code to the government id string that the printer data classes compare with a
 * receipt fiscal type's id.
 */
package ar.com.quabedex.pos.fiscal.sales;

public enum ReceiptFiscalTypeEmun {

    TC("083"), TNC("110"), TFA("081"), TNFA("112"), TFB("082"), TNFB("113"), TFC("111"), TNFC("114");

    private final String govt_id;

    ReceiptFiscalTypeEmun(String govt_id) {
        this.govt_id = govt_id;
    }

    public String getGovt_id() {
        return govt_id;
    }
}
