/*
 * Static helpers that map Plus Pagos service DTOs to the shared payment model, used by the order
 * manager when it builds an Order from an order and its optional transaction.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.Payer;
import ar.com.quabedex.payment.core.api.business.model.Payment;
import ar.com.quabedex.pluspagos.core.api.service.dto.OrderDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.PersonDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.TransactionDto;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Plus Pagos model conversion.
 */
public final class ModelConversion {

    private ModelConversion() {

    }

    /**
     * With a transaction, the order gets a one-item payment list and the transaction's payer;
     * without one, both are null. The internal transaction id becomes the order id, and the
     * trailing fields stay null.
     */
    static Order orderToModel(@Nonnull final OrderDto dto, @Nullable final TransactionDto transaction) {
        Preconditions.checkNotNull(dto);
        return new Order(
                dto.getInternalTransactionId(),
                dto.getTotalAmount(),
                transaction != null ? ImmutableList.of(transactionToModel(transaction)) : null,
                transaction != null ? personToModel(transaction.getPayer()) : null,
                dto.isClosed(),
                dto.isCancelled(),
                dto.isReverted(),
                null,
                null,
                null,
                null,
                null,
                null);
    }

    static Payment transactionToModel(@Nonnull final TransactionDto dto) {
        Preconditions.checkNotNull(dto);
        // Only the numeric transaction id is kept, as text, e.g. 123 becomes "123".
        return new Payment(String.valueOf(dto.getTransactionId()), null, null, null, null);
    }

    static Payer personToModel(@Nonnull final PersonDto dto) {
        Preconditions.checkNotNull(dto);
        // The payer id joins document type and number with a slash, e.g. type X and number 42 give
        // "X/42".
        return new Payer(dto.getDocumentType() + "/" + dto.getDocumentNumber());
    }
}
