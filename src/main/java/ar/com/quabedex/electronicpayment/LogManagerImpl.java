/*
 * Checks that the six required event fields are present, then passes the event to the payment
 * logger that LoggerFactory returns for the payment type.
 */
package ar.com.quabedex.electronicpayment;

import ar.com.quabedex.logger.LoggerFactory;
import ar.com.quabedex.payment.core.api.business.LogManager;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * {@link LogManager} implementation that logs payment events through the payment logger
 */
public class LogManagerImpl implements LogManager {

    @Override
    public void log(@Nonnull final EventType eventType, @Nonnull final String eventId, @Nonnull final String paymentType, @Nonnull final String company, 
            @Nonnull final String branch, @Nonnull final String host, @Nullable final BigDecimal amount, @Nullable final Object extraData) {
        // Each missing required argument throws NullPointerException before anything is logged;
        // amount and extraData may be null and are passed through.
        Objects.requireNonNull(eventType);
        Objects.requireNonNull(eventId);
        Objects.requireNonNull(paymentType);
        Objects.requireNonNull(company);
        Objects.requireNonNull(branch);
        Objects.requireNonNull(host);
        
        // paymentType only selects the logger and is not among the values handed to
        // logPaymentEvent.
        LoggerFactory.getPaymentLogger(paymentType).logPaymentEvent(eventType, eventId, company, branch, 
                host, amount, extraData);
    }
    
}
