/*
 * Immutable JSON pair of payment type and id, sent as the body of getCompanyStatus and nested in
 * LogInfoDto; both values are mandatory.
 */
package ar.com.quabedex.payment.notification.client.api.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * This is a very rudimentarily dto class used as  payload in some
 * web service calls
 *
 */
public class CompanyDto {
    /**
     * The field and creator parameter annotations share these names, so the written and read
     * property names cannot drift apart.
     */
    private static final String PAYMENT_TYPE_FIELD ="paymentType";
    private static final String ID ="id";

    @Nonnull
    @JsonProperty(PAYMENT_TYPE_FIELD)
    private final String paymentType;

    @Nonnull
    @JsonProperty(ID)
    private final String id;


    @JsonCreator
    public CompanyDto(@Nonnull @JsonProperty(PAYMENT_TYPE_FIELD) final String paymentType,
                      @Nonnull @JsonProperty(ID) final String id) {

        // A missing or null property arrives here as null and throws, which Jackson reports as a
        // failed deserialization.
        this.paymentType = Objects.requireNonNull(paymentType);
        this.id = Objects.requireNonNull(id);
    }

    @Nonnull
    public String getPaymentType() {
        return paymentType;
    }

    @Nonnull
    public String getId() {
        return id;
    }
}
