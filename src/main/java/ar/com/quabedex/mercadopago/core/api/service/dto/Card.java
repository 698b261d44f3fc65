/*
 * Read-only card details that come with a payment, with snake_case JSON names mapped by Gson. It
 * holds the cardholder, timestamps for creation and last update, the expiry month and year, the
 * first six and last four digits, and an id. Every field is nullable, so any part may be missing
 * from a reply.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

public class Card {
    private final @Nullable Cardholder cardholder;
    /**
     * Timestamps stay as raw strings, so any conversion to a date type is left to the caller.
     */
    @SerializedName("date_created") private final @Nullable String dateCreated;
    @SerializedName("date_last_updated") private final @Nullable String dateLastUpdated;
    /**
     * Expiry parts are boxed Integers, so a missing value reads as null rather than zero.
     */
    @SerializedName("expiration_month") private final @Nullable Integer expirationMonth;
    @SerializedName("expiration_year") private final @Nullable Integer expirationYear;
    /**
     * Digits are kept as strings, which keeps the leading zeros that a number would drop.
     */
    @SerializedName("first_six_digits") private final @Nullable String firstSixDigits;
    private final @Nullable String id;
    @SerializedName("last_four_digits") private final @Nullable String lastFourDigits;

    public Card(@Nullable Cardholder cardholder, @Nullable String dateCreated, @Nullable String dateLastUpdated, @Nullable Integer expirationMonth, @Nullable Integer expirationYear, @Nullable String firstSixDigits, @Nullable String id, @Nullable String lastFourDigits) {
        this.cardholder = cardholder;
        this.dateCreated = dateCreated;
        this.dateLastUpdated = dateLastUpdated;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.firstSixDigits = firstSixDigits;
        this.id = id;
        this.lastFourDigits = lastFourDigits;
    }

    public @Nullable Cardholder getCardholder() {
        return cardholder;
    }

    public @Nullable String getDateCreated() {
        return dateCreated;
    }

    public @Nullable String getDateLastUpdated() {
        return dateLastUpdated;
    }

    public @Nullable Integer getExpirationMonth() {
        return expirationMonth;
    }

    public @Nullable Integer getExpirationYear() {
        return expirationYear;
    }

    public @Nullable String getFirstSixDigits() {
        return firstSixDigits;
    }

    public @Nullable String getId() {
        return id;
    }

    public @Nullable String getLastFourDigits() {
        return lastFourDigits;
    }
}
