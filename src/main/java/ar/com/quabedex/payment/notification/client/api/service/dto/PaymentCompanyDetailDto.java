/*
 * Read-side view of a payment company as returned by allPaymentCompanies. Unlike
 * PaymentCompanyDto, it embeds the full PaymentTypeDto and CustomerDto instead of their ids. The
 * id goes to IdDto, and the rest is held in fields that cannot change, with name and createdAt
 * mandatory.
 */
package ar.com.quabedex.payment.notification.client.api.service.dto;

import ar.com.quabedex.customer.shared.service.dto.CustomerDto;
import ar.com.quabedex.error.shared.service.dto.IdDto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.ZonedDateTime;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 * This is a very rudimentarily dto class used as  payload in some
 * web service calls
 */
public class PaymentCompanyDetailDto extends IdDto {

    /**
     * The field and creator annotations share these JSON property names; id is written as a
     * literal in the constructor instead.
     */
    private static final String NAME = "name";
    private static final String ACTIVE = "active";
    private static final String PAYMENT_TYPE = "paymentType";
    private static final String CUSTOMER = "customer";
    private static final String CREATED_AT = "createdAt";

    @Nonnull
    @JsonProperty(NAME)
    private final String name;

    @JsonProperty(ACTIVE)
    private final boolean active;

    /**
     * Unlike name and createdAt, this is not null-checked, so an absent paymentType is stored as
     * null.
     */
    @JsonProperty(PAYMENT_TYPE)
    private final PaymentTypeDto paymentType;

    @Nullable
    @JsonProperty(CUSTOMER)
    private final CustomerDto customer;

    @Nonnull
    @JsonProperty(CREATED_AT)
    private final ZonedDateTime createdAt;


    /**
     * Under Jackson's defaults, a missing active property is passed as false. The parameter named
     * customerId carries the whole CustomerDto and is stored in customer.
     */
    @JsonCreator
    public PaymentCompanyDetailDto( @Nullable @JsonProperty("id") Integer id,
                                    @Nonnull @JsonProperty(NAME) String name,
                                    @JsonProperty(ACTIVE) boolean active,
                                    @JsonProperty(PAYMENT_TYPE) PaymentTypeDto paymentType,
                                    @Nullable @JsonProperty(CUSTOMER) CustomerDto customerId,
                                    @Nonnull @JsonProperty(CREATED_AT) ZonedDateTime createdAt){
        super(id);
        this.name = Objects.requireNonNull(name);
        this.active = active;
        this.paymentType = paymentType;
        this.customer = customerId;
        // createdAt is required, and reading it needs a mapper that handles ZonedDateTime.
        this.createdAt = Objects.requireNonNull(createdAt);
    }

    @Nonnull
    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public PaymentTypeDto getPaymentType() {
        return paymentType;
    }

    @Nullable
    public CustomerDto getCustomer() {
        return customer;
    }

    @Nonnull
    public ZonedDateTime getCreatedAt() {
        return createdAt;
    }


}
