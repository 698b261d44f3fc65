/*
 * Static converters from Mercado Pago service DTOs to the payment model types Order, Payment and
 * Payer. Orders come from two sources: a merchant order keyed by its external reference, or a
 * payment intent keyed by its own ID with at most one payment. Payment and payer conversion are
 * public and reused by the order converters. Fields that these sources lack are passed to the
 * model constructors as null.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.service.dto.FormatUtils;
import ar.com.quabedex.mercadopago.core.api.service.dto.IntentDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.OrderDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.PayerDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.PaymentDto;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.Payer;
import ar.com.quabedex.payment.core.api.business.model.Payment;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ModelConversion {

    private ModelConversion() {
    }

    /**
     * The external reference becomes the order ID; a null payment list stays null rather than
     * empty, and a missing payer gives a null payer.
     */
    @Nonnull
    static Order orderToModel(@Nonnull OrderDto order, @Nullable List<PaymentDto> payments) {
        return new Order(Objects.requireNonNull(order).getExternalReference(), order.getPaidAmount(),
                payments != null ? FluentIterable.from(payments).transform(ModelConversion::paymentToModel).toList() : null,
                order.getPayer() != null ? payerToModel(order.getPayer()) : null,
                order.isClosed(), order.isCancelled(), order.isReverted(), null, null, null, null, null, null);
    }

    /**
     * An intent without an ID is refused with a NullPointerException; the integer amount is
     * converted by FormatUtils.intToAmount.
     */
    @Nonnull
    static Order intentToModel(@Nonnull IntentDto intent, @Nullable PaymentDto payment) {
        Objects.requireNonNull(intent);
        Objects.requireNonNull(intent.getId(), "Can't convert to Order if the ID was not received yet");
        // Without a payment the order has an empty payment list and no payer; with payment ID 42
        // the payer ID is "mercadopagopointsmart-42".
        return new Order(intent.getId(), FormatUtils.intToAmount(intent.getAmount()), payment != null ? ImmutableList.of(paymentToModel(payment)) : ImmutableList.of(),
                payment != null ? new Payer("mercadopagopointsmart-" + payment.getId()) : null, intent.isClosed(),
                intent.isCancelled() || ((payment != null) && (payment.isCancelled() || payment.isRejected())), intent.isReverted(), null, null, null, null, null, null);
    }

    @Nonnull
    public static Payment paymentToModel(@Nonnull PaymentDto payment) {
        // The fourth Payment field is always null here; the others come straight from the DTO.
        return new Payment(Objects.requireNonNull(payment).getId(), payment.getInstallments(), payment.getPaymentMethodId(), null, payment.getAuthorizationCode());
    }

    @Nonnull
    public static Payer payerToModel(@Nonnull PayerDto payer) {
        // The payer's ID is turned into text, so a payer without an ID throws a
        // NullPointerException.
        return new Payer(Objects.requireNonNull(payer).getId().toString());
    }

}
