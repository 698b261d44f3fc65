package ar.com.quabedex.license;

/**
 * Enumeracion con los modulo de programas que abarca la campania.
 *
 */
public enum LicenseModule {
    SCALE,
    SERVER,
    CASH_REGISTER,
    OFFER,
    PURCHASE,
    ANDROID_QUERY_PRODUCT,
    ANDROID_ORDERS,
    ANDROID_STOCK,
    ANDROID_RESTOCK,
    CUSTOMERS_CURRENT_ACCOUNTS,
    TRANSMITION_POS,
    TRANSMITION_BRANCH,
    WEB_PDA,

}
