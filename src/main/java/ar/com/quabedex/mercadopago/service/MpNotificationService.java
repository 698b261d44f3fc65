/*
 * Retrofit interface for the notification backend, with two POST endpoints that return their
 * responses asynchronously, plus string constants for paths and parameter names.
 */
package ar.com.quabedex.mercadopago.service;

import ar.com.quabedex.mercadopago.service.dto.RefreshTokenRequestDto;
import ar.com.quabedex.mercadopago.service.dto.RefreshTokenResponseDto;
import ar.com.quabedex.payment.notification.client.api.service.dto.CompanyDto;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MpNotificationService {

    String PAYMENT_TYPE_PARAMETER = "paymentType";

    String COMPANY_PARAMETER = "company";

    String BASE_MP_PATH = "mp";

    /**
     * The paths have no leading slash, so Retrofit resolves them against the path of its base URL;
     * for example, NOTIFY_PATH becomes "mp/notify".
     */
    String NOTIFY_PATH = BASE_MP_PATH + "/notify";

    String CUSTOMER_ACCOUNT_PATH = BASE_MP_PATH + "/ca";

    String REFRESH_CUSTOMER_ACCOUNT_PATH = BASE_MP_PATH + "/refreshca";

    String CUSTOMER_ACCOUNT_CLIENT_ID_PATH = BASE_MP_PATH + "/caclientid";

    /**
     * Sends the refresh request as the body and completes with the parsed RefreshTokenResponseDto.
     */
    @POST(REFRESH_CUSTOMER_ACCOUNT_PATH)
    CompletableFuture<RefreshTokenResponseDto> refreshCustomerAccount(@Body @Nonnull RefreshTokenRequestDto refreshTokenRequestDto);

    /**
     * Sends the company as the body and completes with the response read as a single String.
     */
    @POST(CUSTOMER_ACCOUNT_CLIENT_ID_PATH)
    CompletableFuture<String> customerAccountClientId(@Body @Nonnull CompanyDto company);
}
