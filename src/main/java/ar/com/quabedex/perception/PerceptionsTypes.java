/*
 * Pairs each perception kind with the tax type string returned by getTaxType.
 */
package ar.com.quabedex.perception;

public enum PerceptionsTypes {

    PERC("IVA"),
    PERCIIBB("PERCIIBB");

    private final String taxType;

    PerceptionsTypes(String taxType) {
        this.taxType = taxType;
    }

    public String getTaxType() {
        return taxType;
    }
}
