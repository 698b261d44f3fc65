/*
 * Retrofit declaration of transaction queries: a filtered, paged list, a lookup by store
 * transaction id in the path, and a search endpoint keyed by either internal identifier or order
 * id. Every parameter name comes from Constants, so the keys stay in line with the other services.
 */
package ar.com.quabedex.pluspagos.core.api.service;

import ar.com.quabedex.pluspagos.core.api.service.dto.ResponseDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.TransactionDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.TransactionHolderDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.TransactionListDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import static ar.com.quabedex.pluspagos.core.api.service.Constants.BRANCH_NUMBER_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.COUNT_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.DATE_FROM_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.DATE_TO_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.INTERNAL_TRANSACTION_IDENTIFIER_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.ORDER_ID_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.PAGE_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.POS_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.TRANSACTION_ID_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.TRANSACTION_STATUS_FIELD;
import static ar.com.quabedex.pluspagos.core.api.service.Constants.TRANSACTION_STORE_ID_FIELD;

public interface TransactionService {

    String URL = "transaction";

    /**
     * Retrofit leaves out any query parameter passed as null, so the Nullable filters are
     * optional. Page and count are strings, so a caller asking for the second page of 50 passes
     * "2" and "50". The Nonnull annotations do not stop a null, and Retrofit would drop that key
     * as well.
     */
    @GET("transactions")
    CompletableFuture<ResponseDto<TransactionListDto>> transactions(@Nullable @Query(TRANSACTION_ID_FIELD) String transactionId,
                                                                    @Nonnull @Query(DATE_FROM_FIELD) String dateFrom,
                                                                    @Nonnull @Query(DATE_TO_FIELD) String dateTo,
                                                                    @Nullable @Query(TRANSACTION_STATUS_FIELD) String transactionStatus,
                                                                    @Nonnull @Query(TRANSACTION_STORE_ID_FIELD) String storeTransactionId,
                                                                    @Nullable @Query(BRANCH_NUMBER_FIELD) String branchNumber,
                                                                    @Nullable @Query(POS_FIELD) String pos,
                                                                    @Nullable @Query(PAGE_FIELD) String page,
                                                                    @Nullable @Query(COUNT_FIELD) String count);

    /**
     * The Path name is the constant transaccionComercioId and must match the placeholder in the
     * template; if they differ, Retrofit rejects the method with an IllegalArgumentException.
     */
    @GET("transaction/{transaccionComercioId}")
    CompletableFuture<ResponseDto<TransactionDto>> searchByTransactionStoreId(
            @Nonnull @Path(TRANSACTION_STORE_ID_FIELD) String storeTransactionId);

    /**
     * Shares its path and verb with searchByOrderId and differs only in the query key; both
     * complete with a TransactionHolderDto rather than a single TransactionDto.
     */
    @GET("transaction/search")
    CompletableFuture<ResponseDto<TransactionHolderDto>> searchByInternalId(
            @Nonnull @Query(INTERNAL_TRANSACTION_IDENTIFIER_FIELD) String internalId);

    /**
     * The int order id is always sent, so 0 is queried as a value.
     */
    @GET("transaction/search")
    CompletableFuture<ResponseDto<TransactionHolderDto>> searchByOrderId(@Query(ORDER_ID_FIELD) int orderId);
}
