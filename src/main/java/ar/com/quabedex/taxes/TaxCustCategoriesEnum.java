/*
 * Enumerates thirteen categories, each with a fixed integer key from 1 to 13 in declaration order,
 * exposed through getKey. The constructor's Integer argument is unboxed into the int field.
 */
package ar.com.quabedex.taxes;

public enum TaxCustCategoriesEnum {

    CONSUMIDOR_FINAL(1),
    IVA_EXENTO(2),
    CONTRIBUYENTE_EVENTUAL(3),
    CONTRIBUYENTE_EVENTUAL_SOCIAL(4),
    MONOTRIBUTO(5),
    MONOTRIBUTO_SOCIAL(6),
    NO_CATEGORIZADO(7),
    NO_RESPONSABLE(8),
    RESPONSABLE_INSCRIPTO(9),
    RESPONSABLE_NO_INSCRIPTO(10),
    RESPONSABLE_NO_INSCRIPTOBU(11),
    CLIENTE_DEL_EXTERIOR(12),
    IVA_NO_ALCANZADO(13);
    private final int key;

    private TaxCustCategoriesEnum(Integer key) {
        this.key = key;
    }

    public int getKey() {
        return this.key;
    }
}
