/*
 * Retrofit calls for terminal payments, each resolved under
 * v1/paystore_terminals/terminal_payments/ and returning a CompletableFuture of its response
 * object. Payments are searched and started by POST with a JSON body, and a single payment is
 * read, confirmed or cancelled by the id in its path. Every call except echo sends cuit_cuil as a
 * query parameter, and the three calls on one payment also send subnet_acquirer_id.
 */
package ar.com.quabedex.prisma.core.api.service;

import ar.com.quabedex.prisma.core.api.service.dto.EchoResponse;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsConfirmationsRequest;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsConfirmationsResponse;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsRequest;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsResponse;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsSearchesResponse;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequest;

import java.util.concurrent.CompletableFuture;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PaymentService {

  /**
   * The prefix has no leading slash, so Retrofit appends it to the base URL's path instead of the
   * host root.
   */
  String BASE_PATH = Constants.PAYSTORE_PATH + "terminal_payments/";

  /**
   * The message is placed in the path and encoded by Retrofit, so echo("ping") requests
   * terminal_payments/echo/ping.
   */
  @GET(BASE_PATH + "echo/{message}")
  CompletableFuture<EchoResponse> echo(@Path("message") String message);

  @Headers({"Content-Type:application/json"})
  @POST(BASE_PATH + "payments/searches")
  CompletableFuture<PaymentsSearchesResponse> getPayments(@Body SearchesRequest request,
                                                          @Query("cuit_cuil") String cuitCuil);

  /**
   * For example, startPayment(req, "123") posts the JSON body to
   * v1/paystore_terminals/terminal_payments/payments?cuit_cuil=123.
   */
  @Headers({"Content-Type:application/json"})
  @POST(BASE_PATH + "payments")
  CompletableFuture<PaymentsResponse> startPayment(@Body PaymentsRequest request,
                                                   @Query("cuit_cuil") String cuitCuil);

  @GET(BASE_PATH + "payments/{payment_id}")
  CompletableFuture<PaymentsResponse> getPayment(@Path("payment_id") String paymentId,
                                                 @Query("cuit_cuil") String cuitCuil,
                                                 @Query("subnet_acquirer_id") String subnetAcquirerId);

  /**
   * Cancellation is a PUT with no body, and Retrofit leaves out the order_notes parameter when
   * orderNotes is null.
   */
  @PUT(BASE_PATH + "payments/{payment_id}/cancellations")
  CompletableFuture<PaymentsResponse> undoPayment(@Path("payment_id") String paymentId,
                                                  @Query("cuit_cuil") String cuitCuil,
                                                  @Query("subnet_acquirer_id") String subnetAcquirerId,
                                                  @Query("order_notes") String orderNotes);

  /**
   * Confirmation sends a request body along with the same identifying query parameters that
   * getPayment and undoPayment use.
   */
  @PUT(BASE_PATH + "payments/{payment_id}/confirmations")
  CompletableFuture<PaymentsConfirmationsResponse> confirmPayment(@Path("payment_id") String paymentId,
                                                                  @Body PaymentsConfirmationsRequest request,
                                                                  @Query("cuit_cuil") String cuitCuil,
                                                                  @Query("subnet_acquirer_id") String subnetAcquirerId);

}
