/*
 * Retrofit calls for terminal reversals under v1/paystore_terminals/terminal_reversals/, each
 * returning a CompletableFuture of its response object. Searching and starting a reversal are
 * POSTs with a JSON body and cuit_cuil. Reading and cancelling put the caller's id into the
 * payment_id path placeholder and add subnet_acquirer_id.
 */
package ar.com.quabedex.prisma.core.api.service;

import ar.com.quabedex.prisma.core.api.service.dto.EchoResponse;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalsRequest;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalsResponse;
import ar.com.quabedex.prisma.core.api.service.dto.ReversalsSearchesResponse;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequest;

import java.util.concurrent.CompletableFuture;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ReversalsService {

  /**
   * Relative prefix, so startReversal posts to v1/paystore_terminals/terminal_reversals/reversals
   * below the base URL.
   */
  String BASE_PATH = Constants.PAYSTORE_PATH + "terminal_reversals/";

  @GET(BASE_PATH + "echo/{message}")
  CompletableFuture<EchoResponse> echo(@Path("message") String message);

  @Headers({"Content-Type:application/json"})
  @POST(BASE_PATH + "reversals/searches")
  CompletableFuture<ReversalsSearchesResponse> getReversals(@Body SearchesRequest request,
                                                          @Query("cuit_cuil") String cuitCuil);

  @Headers({"Content-Type:application/json"})
  @POST(BASE_PATH+"reversals")
  CompletableFuture<ReversalsResponse> startReversal(@Body ReversalsRequest request,
                                                         @Query("cuit_cuil") String cuitCuil);

  /**
   * The paymentId argument fills the payment_id placeholder, so getReversal("7", …) requests
   * reversals/7.
   */
  @GET(BASE_PATH + "reversals/{payment_id}")
  CompletableFuture<ReversalsResponse> getReversal(@Path("payment_id") String paymentId,
                                                       @Query("cuit_cuil") String cuitCuil,
                                                       @Query("subnet_acquirer_id") String subnetAcquirerId);

  /**
   * Cancellation is a PUT with no body, addressed the same way as getReversal.
   */
  @PUT(BASE_PATH+"reversals/{payment_id}/cancellations")
  CompletableFuture<ReversalsResponse> undoReversal(@Path("payment_id") String paymentId,
                                                        @Query("cuit_cuil") String cuitCuil,
                                                        @Query("subnet_acquirer_id") String subnetAcquirerId);

}
