/*
 * Status answer from the service for status, cancel and reverse calls, and also the shape parsed
 * from error bodies. getPaymentStatus prefers the numeric status and falls back to the message.
 * isOk and isConflict compare the code text exactly, case included.
 */
package ar.com.quabedex.pvs.core.api.service.dto;

import ar.com.quabedex.payment.core.api.business.BasePaymentException;

import com.google.common.base.Strings;

import javax.annotation.Nullable;

public class PaymentStatusResponseDto {

    @Nullable
    private final String code;
    @Nullable
    private final Integer status;
    @Nullable
    private final String txe;
    @Nullable
    private final String message;
    @Nullable
    private final CardInfoDto cardInfo;

    public PaymentStatusResponseDto(@Nullable String code, @Nullable Integer status, @Nullable String txe, @Nullable String message, @Nullable CardInfoDto cardInfo) {
        this.code = code;
        this.status = status;
        this.txe = txe;
        this.message = message;
        this.cardInfo = cardInfo;
    }

    @Nullable
    public String getCode() {
        return code;
    }

    @Nullable
    public Integer getStatus() {
        return status;
    }

    @Nullable
    public PaymentStatus getPaymentStatus() {
        // With status 5 the result is CONFIRMED whatever the message. With a null status and the
        // message pending the result is PENDING, and an unknown message gives null.
        return status == null ? PaymentStatus.fromMessage(message) : PaymentStatus.fromStatus(status);
    }

    @Nullable
    public String getTxe() {
        return txe;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public CardInfoDto getCardInfo() {
        return cardInfo;
    }

    public BasePaymentException.Error toExceptionError() {
        // A null code or message becomes an empty string in the error, and the status is turned
        // into text with String.valueOf.
        return new BasePaymentException.Error(Strings.nullToEmpty(getCode()), String.valueOf(getStatus()), Strings.nullToEmpty(getMessage()));
    }

    public boolean isOk() {
        return "OK".equals(code);
    }

    public boolean isConflict() {
        return "Conflict".equals(code);
    }

}
