/*
 * Declares the notification service's HTTP API as a Retrofit interface. Each annotated method
 * becomes a request whose path is relative to the base URL built by
 * NotificationEnvironmentManager, and each returns a CompletableFuture of the decoded response.
 * The path and parameter constants are shared, so the annotations and the base URL use one
 * spelling. Logging, company status, and listing, updating and deleting payment types and payment
 * companies all go through it.
 */
package ar.com.quabedex.payment.notification.client.api.service;

import ar.com.quabedex.error.shared.service.dto.PayloadDto;
import ar.com.quabedex.payment.notification.client.api.service.dto.CompanyDto;
import ar.com.quabedex.payment.notification.client.api.service.dto.LogInfoDto;
import ar.com.quabedex.payment.notification.client.api.service.dto.PaymentCompanyDetailDto;
import ar.com.quabedex.payment.notification.client.api.service.dto.PaymentCompanyDto;
import ar.com.quabedex.payment.notification.client.api.service.dto.PaymentTypeDto;
import ar.com.quabedex.payment.notification.client.api.service.dto.StatusDto;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NotificationService {
    /**
     * The one segment joined into the base URL rather than used as an endpoint path, so changing
     * it moves every endpoint.
     */
    public static final String NOTIFICATION_PATH = "notification";
    public static final String LOG_PATH = "log";
    public static final String GET_LOG_PATH = "getLog";
    public static final String COMPANY_STATUS_PATH = "companyStatus";

    public static final String ALL_PAYMENT_TYPES_PATH = "allPaymentTypes";
    public static final String UPDATE_PAYMENT_TYPE_PATH = "updatePaymentType";
    public static final String DELETE_PAYMENT_TYPE_PATH = "deletePaymentType";
    public static final String ALL_PAYMENT_COMPANIES_PATH = "allPaymentCompanies";
    public static final String UPDATE_PAYMENT_COMPANY_PATH = "updatePaymentCompany";
    public static final String DELETE_PAYMENT_COMPANY_PATH = "deletePaymentCompany";


    public static final String ID_PARAM = "id";
    public static final String FROM_PARAM = "from";
    public static final String TO_PARAM = "to";
    public static final String COMPANY_ID_PARAM = "companyId";
    public static final String BRANCH_PARAM = "branch";
    public static final String HOST_PARAM = "host";

    /**
     * Sends one log entry as the JSON body; the future carries no value.
     */
    @POST(LOG_PATH)
    CompletableFuture<Void> log(@Nonnull @Body LogInfoDto logInfo);

    /**
     * A POST whose filters travel only as query parameters. Retrofit leaves out a Query whose
     * value is null, so an unset companyId, branch or host drops that parameter, while the dates
     * go in their string form, ISO year-month-day by default.
     */
    @POST(GET_LOG_PATH)
    CompletableFuture<PayloadDto<List<LogInfoDto>>> getLog(@Nonnull @Query(FROM_PARAM) LocalDate from,
                                                           @Nonnull @Query(TO_PARAM) LocalDate to,
                                                           @Nullable @Query(COMPANY_ID_PARAM) Integer companyId,
                                                           @Nullable @Query(BRANCH_PARAM) String branch,
                                                           @Nullable @Query(HOST_PARAM) String host);

    /**
     * Posts the company as JSON and reads back a StatusDto.
     */
    @POST(COMPANY_STATUS_PATH)
    CompletableFuture<StatusDto> getCompanyStatus(@Nonnull @Body CompanyDto company);



    @GET(NotificationService.ALL_PAYMENT_TYPES_PATH)
    CompletableFuture<PayloadDto<List<PaymentTypeDto>>> allPaymentTypes();

    @POST(NotificationService.UPDATE_PAYMENT_TYPE_PATH)
    CompletableFuture<PayloadDto<Void>> updatePaymentType(@Body @Nonnull PaymentTypeDto paymentType);

    /**
     * The id is a primitive int, so it is always present in the query; deletePaymentCompany uses
     * the same id parameter name.
     */
    @DELETE(NotificationService.DELETE_PAYMENT_TYPE_PATH)
    CompletableFuture<PayloadDto<Void>> deletePaymentType(@Query(NotificationService.ID_PARAM) int id);

    @GET(NotificationService.ALL_PAYMENT_COMPANIES_PATH)
    CompletableFuture<PayloadDto<List<PaymentCompanyDetailDto>>> allPaymentCompanies();

    /**
     * Takes the id-based PaymentCompanyDto, while allPaymentCompanies returns the richer
     * PaymentCompanyDetailDto.
     */
    @POST(NotificationService.UPDATE_PAYMENT_COMPANY_PATH)
    CompletableFuture<PayloadDto<Void>> updatePaymentCompany(@Body @Nonnull PaymentCompanyDto paymentCompany);


    @DELETE(NotificationService.DELETE_PAYMENT_COMPANY_PATH)
     CompletableFuture<PayloadDto<Void>> deletePaymentCompany(@Query(NotificationService.ID_PARAM) int id);

}
