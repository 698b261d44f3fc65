/*
 * Reports payments and company status to the notification service, always identifying the company
 * by the payment type ID and the configured company. log sends the payer, optional operation ID,
 * amount, store and point of sale, and discards the response. getCompanyStatus asks the service
 * until it answers with an OK status, then keeps answering true from the cached flag without
 * calling it again. The singleton scope means the cached status lasts as long as the injector.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.notification.client.api.service.NotificationService;
import ar.com.quabedex.payment.notification.client.api.service.dto.CompanyDto;
import ar.com.quabedex.payment.notification.client.api.service.dto.LogInfoDto;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import static com.google.common.base.Preconditions.checkNotNull;

@Singleton
public class NotificationManagerImpl implements NotificationManager {

    private final NotificationService service;
    private final CompanyEnvironmentManager environmentManager;
    private final String paymentTypeId;

    // Only a positive status is remembered; otherwise the service is asked again
    private boolean cachedStatus;

    @Inject
    public NotificationManagerImpl(@Nonnull NotificationService service, @Nonnull CompanyEnvironmentManager environmentManager,
            @Nonnull String paymentTypeId) {
        this.service = checkNotNull(service);
        this.environmentManager = checkNotNull(environmentManager);
        this.paymentTypeId = checkNotNull(paymentTypeId);
    }

    @Override
    public CompletableFuture<Void> log(@Nonnull String payerId, @Nullable String operationId, @Nonnull BigDecimal amount) {
        checkNotNull(payerId);
        checkNotNull(amount);

        return service.log(new LogInfoDto(new CompanyDto(paymentTypeId, environmentManager.getCompany()), environmentManager.getStoreId(),
                environmentManager.getPosName(), payerId, operationId, amount, null))
                .thenApply(v -> null);
    }

    @Override
    public CompletableFuture<Boolean> getCompanyStatus() {
        return cachedStatus ? CompletableFuture.completedFuture(true)
                : service.getCompanyStatus(new CompanyDto(paymentTypeId, environmentManager.getCompany())).thenApply(s -> (cachedStatus = s.isOk()));
    }

}
