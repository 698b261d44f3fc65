/*
 * Settlement conversation exposing an optional completed id, batch number and merchant receipt
 * lines.
 */
package ar.com.quabedex.payment.core.api.business;

import java.util.List;

import javax.annotation.Nullable;

public interface Settlement extends Conversation {

    @Nullable
    String getCompletedId();

    @Nullable
    String getBatchNumber();

    @Nullable
    List<String> getMerchantReceiptDetail();
}
