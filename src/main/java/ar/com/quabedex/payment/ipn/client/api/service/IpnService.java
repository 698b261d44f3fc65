/*
 * Declares a Retrofit HTTP client for an IPN server. It posts a log record in the request body and
 * queries a company's status by a query parameter. Each call returns a CompletableFuture that
 * completes asynchronously with the decoded response.
 */
package ar.com.quabedex.payment.ipn.client.api.service;

import ar.com.quabedex.payment.ipn.client.api.service.dto.LogInfoDto;
import ar.com.quabedex.payment.ipn.client.api.service.dto.StatusDto;
import ar.com.quabedex.payment.ipn.client.api.service.dto.VoidResponseDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IpnService {
    String DOMAIN_AND_PATH = "ipn-server.example:8080/ipn/";
    /**
     * The trailing slash in DOMAIN_AND_PATH lets Retrofit resolve the relative paths below under
     * ipn/, so LOG_PATH resolves to .../ipn/log.
     */
    String BASE_HTTP_URL = "http://" + DOMAIN_AND_PATH;
    String BASE_WS_URL = "ws://" + DOMAIN_AND_PATH;
    String COMPANY_PARAMETER = "company";
    String LOG_PATH = "log";
    String COMPANY_STATUS_PATH = "companyStatus";

    @POST(LOG_PATH)
    CompletableFuture<VoidResponseDto> log(@Nonnull @Body LogInfoDto logInfo);

    @GET(COMPANY_STATUS_PATH)
    CompletableFuture<StatusDto> getCompanyStatus(@Nonnull @Query(COMPANY_PARAMETER) String company);
}
