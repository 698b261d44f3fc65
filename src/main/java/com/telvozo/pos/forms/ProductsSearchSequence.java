package com.telvozo.pos.forms;

/**
 * Where a typed product code is looked up: the barcode (and the additional codes), the reference,
 * the supplier's code, or the product id.
 */
public enum ProductsSearchSequence {

    CODE(0),
    REFERENCE(1),
    SUPPLIER_CODE(2),
    ID(3);

    private final int value;

    ProductsSearchSequence(int value) {
        this.value = value;
    }

    public int toInteger() {
        return value;
    }

    public static ProductsSearchSequence fromInteger(int value) {
        for (ProductsSearchSequence s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return CODE;
    }
}
