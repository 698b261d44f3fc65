/*
 * Holds the query and path parameter names shared by the Retrofit service interfaces, so each name
 * is spelled once.
 */
package ar.com.quabedex.pluspagos.core.api.service;

public interface Constants {

    String TRANSACTION_ID_FIELD = "transaccionId";
    String DATE_FROM_FIELD = "fechaDesde";
    String DATE_TO_FIELD = "fechaHasta";
    String TRANSACTION_STATUS_FIELD = "estadoTransaccion";
    String TRANSACTION_STORE_ID_FIELD = "transaccionComercioId";
    String BRANCH_NUMBER_FIELD = "numeroSucursal";
    String POS_FIELD = "caja";
    String POS_CODE_FIELD = "codigoCaja";
    String PAGE_FIELD = "pagina";
    String COUNT_FIELD = "cantidad";
    String INTERNAL_TRANSACTION_IDENTIFIER_FIELD = "identificadorTransaccionInterno";

    /**
     * Order endpoints use this key, while transaction search uses
     * INTERNAL_TRANSACTION_IDENTIFIER_FIELD instead.
     */
    String INTERNAL_TRANSACTION_ID_FIELD = "idTransaccionInterno";
    String ORDER_ID_FIELD = "ordenId";
    /**
     * Differs from ORDER_ID_FIELD only by its capital first letter; OrderService sends it when
     * deleting by order id, while searches send the lowercase key.
     */
    String ORDER_DELETE_ID_FIELD = "OrdenId";
    String CODE_FIELD = "codigo";
    String POS_ID_FIELD = "cajaId";
}
