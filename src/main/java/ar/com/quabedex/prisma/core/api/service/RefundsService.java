/*
 * Retrofit calls for terminal refunds under v1/paystore_terminals/terminal_refunds/, each
 * returning a CompletableFuture. Searching and starting a refund are POSTs with a JSON body and
 * only cuit_cuil in the query. Reading or cancelling a refund addresses it by id in the path and
 * adds subnet_acquirer_id.
 */
package ar.com.quabedex.prisma.core.api.service;

import ar.com.quabedex.prisma.core.api.service.dto.EchoResponse;
import ar.com.quabedex.prisma.core.api.service.dto.RefundList;
import ar.com.quabedex.prisma.core.api.service.dto.RefundRequest;
import ar.com.quabedex.prisma.core.api.service.dto.RefundResponse;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequest;
import ar.com.quabedex.prisma.core.api.service.dto.StartRefundResponse;

import java.util.concurrent.CompletableFuture;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RefundsService {

  /**
   * This resolves to v1/paystore_terminals/terminal_refunds/, relative to the base URL's path.
   */
  String BASE_PATH = Constants.PAYSTORE_PATH + "terminal_refunds/";

  @GET(BASE_PATH + "echo/{message}")
  CompletableFuture<EchoResponse> echo(@Path("message") String message);

  @Headers({"Content-Type:application/json"})
  @POST(BASE_PATH + "refunds/searches")
  CompletableFuture<RefundList> getRefunds(@Body SearchesRequest request,
                                              @Query("cuit_cuil") String cuitCuil);

  /**
   * Starting a refund returns a StartRefundResponse, while reading or cancelling one returns a
   * RefundResponse.
   */
  @Headers({"Content-Type:application/json"})
  @POST(BASE_PATH+"refunds")
  CompletableFuture<StartRefundResponse> startRefund(@Body RefundRequest request,
                                                                @Query("cuit_cuil") String cuitCuil);

  @GET(BASE_PATH + "refunds/{refund_id}")
  CompletableFuture<RefundResponse> getRefund(@Path("refund_id") String refundId,
                                                         @Query("cuit_cuil") String cuitCuil,
                                                         @Query("subnet_acquirer_id") String subnetAcquirerId);

  /**
   * Cancellation is a PUT with no body, so the refund is picked only by its path id and the two
   * query values.
   */
  @PUT(BASE_PATH+"refunds/{refund_id}/cancellations")
  CompletableFuture<RefundResponse> undoRefund(@Path("refund_id") String refundId,
                                                          @Query("cuit_cuil") String cuitCuil,
                                                          @Query("subnet_acquirer_id") String subnetAcquirerId);

}
