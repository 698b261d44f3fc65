package ar.com.quabedex.afip.wsaa.data.api;

/**
 * VAT category of the company that bills.
 */
public enum TaxCategory {

    EXENTO,
    MONOTRIBUTO,
    RESPONSABLE_INSCRIPTO,
    RESPONSABLE_NO_INSCRIPTO

}
