/*
 * Display modes for the payment dialog; SimpleMode keeps add and OK enabled.
 */
package ar.com.quabedex.cash;

public enum PaymentViewModesEnum {

    SimpleMode,
    SupplierMode,
    StandarMode,
    CustomersPaymentMode;
}
