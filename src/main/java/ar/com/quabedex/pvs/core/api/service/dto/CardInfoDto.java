/*
 * Immutable holder for the card details attached to a status response. Any field may be null, and
 * there are no setters, so values arrive only through the constructor or when Gson fills the
 * fields by name while parsing a PaymentStatusResponseDto.
 */
package ar.com.quabedex.pvs.core.api.service.dto;

import javax.annotation.Nullable;

public class CardInfoDto {

    @Nullable
    private final String cardAuthorizationCode;
    @Nullable
    private final String cardNumber;
    @Nullable
    private final String ownerId;
    @Nullable
    private final String ownerName;

    public CardInfoDto(String cardAuthorizationCode, String cardNumber, String ownerId, String ownerName) {
        this.cardAuthorizationCode = cardAuthorizationCode;
        this.cardNumber = cardNumber;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    @Nullable
    public String getCardAuthorizationCode() {
        return cardAuthorizationCode;
    }

    @Nullable
    public String getCardNumber() {
        return cardNumber;
    }

    @Nullable
    public String getOwnerId() {
        return ownerId;
    }

    @Nullable
    public String getOwnerName() {
        return ownerName;
    }

}
