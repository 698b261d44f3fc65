package ar.com.quabedex.logger;

public enum LogTagsEnum {
    MESSAGE,
    THROW,
    TRACE,

    // Tags vinculados a eventos específicos
    PAYMENT,
    METHOD,
    TYPED,
    PRESSED,
    PRINTED,
    RAN,
    SAVED,
    KM_LAST,
    KM_LOAD,
    KM_QUIT,
    KM_EXIT
}
