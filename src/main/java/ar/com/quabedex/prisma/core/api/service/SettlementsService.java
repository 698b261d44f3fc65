/*
 * Retrofit calls for terminal settlements under v1/paystore_terminals/terminal_settlements/, each
 * returning a CompletableFuture. Settlements are searched with a JSON body, started with query
 * parameters only, and read back by the id in the path.
 */
package ar.com.quabedex.prisma.core.api.service;

import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequest;
import ar.com.quabedex.prisma.core.api.service.dto.SettlementResponse;
import ar.com.quabedex.prisma.core.api.service.dto.SettlementsList;

import java.util.concurrent.CompletableFuture;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SettlementsService {

  String BASE_PATH = Constants.PAYSTORE_PATH + "terminal_settlements/";

  @Headers({"Content-Type:application/json"})
  @POST(BASE_PATH + "settlements/searches")
  CompletableFuture<SettlementsList> getSettlements(@Body SearchesRequest request,
                                                        @Query("cuit_cuil") String cuitCuil);

  /**
   * This POST has no body, so every input travels in the query, and Retrofit omits print_receipt
   * when the Boolean is null and otherwise sends true or false.
   */
  @POST(BASE_PATH + "settlements")
  CompletableFuture<SettlementResponse> startSettlements(@Query("cuit_cuil") String cuitCuil,
                                                             @Query("subnet_acquirer_id") String subnetAcquirerId,
                                                             @Query("terminal_id") String terminalId,
                                                             @Query("print_receipt") Boolean printReceipt);

  /**
   * Reads one settlement by its id along with cuit_cuil and subnet_acquirer_id, the same pair the
   * start call sends.
   */
  @GET(BASE_PATH + "settlements/{settlement_id}")
  CompletableFuture<SettlementResponse> getSettlement(@Path("settlement_id") String settlementdId,
                                                             @Query("cuit_cuil") String cuitCuil,
                                                             @Query("subnet_acquirer_id") String subnetAcquirerId);

}
