/*
 * Each operation reads the company, store and tokens fresh from the environment managers, and new
 * tokens are written back only through saveToken. authorize, refresh and refreshIfNeeded return
 * futures from the notification service; refreshFromServer is refresh with its failures swallowed.
 * Pushed tokens arrive on a change monitor that listenServerTokenRequests opens and a daemon timer
 * closes after the given interval. Both run under the instance lock, so the timer cannot close a
 * newer monitor.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.AccessTokenEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.OAuth2Helper;
import ar.com.quabedex.mercadopago.service.MpNotificationService;
import ar.com.quabedex.mercadopago.service.dto.CompanyKey;
import ar.com.quabedex.mercadopago.service.dto.RefreshTokenRequestDto;
import ar.com.quabedex.mercadopago.service.dto.TokenDto;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;
import ar.com.quabedex.payment.notification.client.api.service.dto.CompanyDto;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * OAuth2 of a MercadoPago account through the notification server, which holds the application
 * secret: it gives the client id for the authorization page, receives the authorization code at
 * mp/ca, renews tokens at mp/refreshca and pushes the tokens it gets to the POS of the company.
 */
public class OAuth2HelperImpl implements OAuth2Helper {

    /**
     * Authorization page of MercadoPago; the system property points it elsewhere.
     */
    private static final String AUTHORIZATION_URL =
            System.getProperty("starpos.mercadopago.auth.url", "https://auth.mercadopago.com.ar/") + "authorization";

    /**
     * A token expiring within this time is renewed by refreshIfNeeded.
     */
    private static final Duration REFRESH_MARGIN = Duration.ofDays(7);

    /**
     * Topic part of the ChangeKey built in listenServerTokenRequests.
     */
    private static final String TOKEN_TOPIC = "token";

    private final NotificationEnvironmentManager notificationEnvironmentManager;
    private final CompanyEnvironmentManager companyEnvironmentManager;
    private final AccessTokenEnvironmentManager accessTokenEnvironmentManager;
    private final ChangeMonitorFactory changeMonitorFactory;
    private final MpNotificationService notificationService;
    private final String paymentType;
    /**
     * Single thread that only runs the monitor-closing timers; as a daemon it never keeps the JVM
     * alive.
     */
    private final ScheduledExecutorService scheduler;

    /**
     * The open token monitor, or null; read and replaced only while holding this instance's lock.
     */
    private ChangeMonitor<TokenDto> tokenMonitor;

    public OAuth2HelperImpl(@Nonnull NotificationEnvironmentManager notificationEnvironmentManager,
                            @Nonnull CompanyEnvironmentManager companyEnvironmentManager,
                            @Nonnull AccessTokenEnvironmentManager accessTokenEnvironmentManager,
                            @Nonnull ChangeMonitorFactory changeMonitorFactory,
                            @Nonnull MpNotificationService notificationService,
                            @Nonnull String paymentType) {
        // Each dependency is checked up front, so bad wiring fails at construction instead of on
        // first use.
        this.notificationEnvironmentManager = Preconditions.checkNotNull(notificationEnvironmentManager);
        this.companyEnvironmentManager = Preconditions.checkNotNull(companyEnvironmentManager);
        this.accessTokenEnvironmentManager = Preconditions.checkNotNull(accessTokenEnvironmentManager);
        this.changeMonitorFactory = Preconditions.checkNotNull(changeMonitorFactory);
        this.notificationService = Preconditions.checkNotNull(notificationService);
        this.paymentType = Preconditions.checkNotNull(paymentType);
        this.scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "mp-token-listener");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * The state carries the company key, so the notification server knows whose token it gets
     * back at the redirect address.
     */
    @Nonnull
    @Override
    public CompletableFuture<String> authorize() {
        // Every parameter is URL-encoded, the redirect URI included, so its colon and slashes
        // travel as %3A and %2F inside the query string.
        return notificationService.customerAccountClientId(company())
                .thenApply(clientId -> AUTHORIZATION_URL
                        + "?client_id=" + encode(clientId)
                        + "&response_type=code&platform_id=mp"
                        + "&state=" + encode(CompanyKey.create(paymentType, companyEnvironmentManager.getCompany()))
                        + "&redirect_uri=" + encode(notificationEnvironmentManager.notificationServiceBaseUrl()
                        + MpNotificationService.CUSTOMER_ACCOUNT_PATH));
    }

    @Nonnull
    @Override
    public CompletableFuture<Void> refresh() {
        // The response's refresh token is never read, so saveToken receives null and the stored
        // refresh token is kept.
        return notificationService.refreshCustomerAccount(
                        new RefreshTokenRequestDto(company(), accessTokenEnvironmentManager.getRefreshToken()))
                .thenAccept(response -> saveToken(response.getAccessToken(), response.getExpiresIn(), null));
    }

    @Nonnull
    @Override
    public CompletableFuture<Boolean> refreshIfNeeded() {
        // Skipped when there is no refresh token, or when the token expires later than now plus
        // seven days. Expiring in 10 days returns false; expiring in 3 days refreshes and returns
        // true. The check is strict, so exactly seven days still refreshes.
        if (Strings.isNullOrEmpty(accessTokenEnvironmentManager.getRefreshToken())
                || accessTokenEnvironmentManager.getAccessTokenExpiration().isAfter(Instant.now().plus(REFRESH_MARGIN))) {
            return CompletableFuture.completedFuture(false);
        }
        return refresh().thenApply(v -> true);
    }

    @Nonnull
    @Override
    public CompletableFuture<Void> refreshFromServer() {
        // Any refresh failure completes the future normally with null, so callers cannot tell
        // success from failure.
        return refresh().exceptionally(error -> null);
    }

    /**
     * Listens for the tokens the notification server pushes for this company during the given
     * time; a new call replaces the earlier listening.
     */
    @Override
    public synchronized void listenServerTokenRequests(@Nonnull Duration interval) {
        Preconditions.checkNotNull(interval);
        // Closing first keeps at most one token monitor open per helper.
        closeTokenMonitor();
        try {
            // The company and store are read now; changing the company later does not move a
            // monitor that is already open.
            tokenMonitor = changeMonitorFactory.create(ChangeKey.create(TokenDto.class,
                    CompanyKey.create(paymentType, companyEnvironmentManager.getCompany()),
                    companyEnvironmentManager.getStoreId(), null, TOKEN_TOPIC, null));
            // A null payload is ignored. Unlike refresh, a pushed token carries its own refresh
            // token, which replaces the stored one when non-empty.
            tokenMonitor.addChangeListener((host, change) -> {
                TokenDto token = change.getChangedObject();
                if (token != null) {
                    saveToken(token.getAccessToken(), token.getExpiresIn(), token.getRefreshToken());
                }
            });
        } catch (RuntimeException e) {
            // Creation failures come out as IllegalStateException, with the original failure kept
            // as the cause.
            throw new IllegalStateException("Cannot listen for server tokens", e);
        }
        // Captured so the timer closes only this monitor. Example: a call at minute 0 for 10
        // minutes, then another at minute 5 for 10 minutes. The first timer fires at minute 10,
        // sees a different monitor and does nothing; the second closes it at minute 15.
        final ChangeMonitor<TokenDto> monitor = tokenMonitor;
        scheduler.schedule(() -> {
            synchronized (this) {
                if (tokenMonitor == monitor) {
                    closeTokenMonitor();
                }
            }
        }, interval.toMillis(), TimeUnit.MILLISECONDS);
    }

    private void closeTokenMonitor() {
        if (tokenMonitor != null) {
            tokenMonitor.close();
            tokenMonitor = null;
        }
    }

    private void saveToken(String accessToken, long expiresIn, String refreshToken) {
        accessTokenEnvironmentManager.setAccessToken(accessToken);
        // Expiry comes from the local clock at save time: expiresIn 21600 gives now plus six
        // hours.
        accessTokenEnvironmentManager.setAccessTokenExpiration(Instant.now().plusSeconds(expiresIn));
        if (!Strings.isNullOrEmpty(refreshToken)) {
            accessTokenEnvironmentManager.setRefreshToken(refreshToken);
        }
    }

    private CompanyDto company() {
        // Built on each call, so the company configured at that moment is used.
        return new CompanyDto(paymentType, companyEnvironmentManager.getCompany());
    }

    private static String encode(String value) {
        // Form encoding: spaces become '+', and other reserved characters are percent-encoded as
        // UTF-8 bytes.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
