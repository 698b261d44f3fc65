/*
 * Write-side form of a payment company, sent as the body of updatePaymentCompany. It refers to the
 * payment type and customer by numeric id, while PaymentCompanyDetailDto carries the full objects.
 * Name and createdAt are mandatory; the id goes to IdDto and may be null.
 */
package ar.com.quabedex.payment.notification.client.api.service.dto;

import ar.com.quabedex.error.shared.service.dto.IdDto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.ZonedDateTime;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentCompanyDto extends IdDto {

    private static final String NAME = "name";
    private static final String ACTIVE = "active";
    /**
     * These JSON names differ from the detail form: paymentTypeId and customerId here, against
     * paymentType and customer there.
     */
    private static final String PAYMENT_TYPE_ID = "paymentTypeId";
    private static final String CUSTOMER_ID = "customerId";
    private static final String CREATED_AT = "createdAt";

    @Nonnull
    @JsonProperty(NAME)
    private final String name;

    @JsonProperty(ACTIVE)
    private final boolean active;

    /**
     * This is a primitive, so under Jackson's defaults a missing paymentTypeId is read as 0, and
     * it is always written.
     */
    @JsonProperty(PAYMENT_TYPE_ID)
    private final int paymentTypeId;

    /**
     * A boxed Integer, so an absent customer (null) stays distinct from a customer id of 0.
     */
    @Nullable
    @JsonProperty(CUSTOMER_ID)
    private final Integer customerId;

    @Nonnull
    @JsonProperty(CREATED_AT)
    private final ZonedDateTime createdAt;


    @JsonCreator
    public PaymentCompanyDto( @Nullable @JsonProperty("id") Integer id,
                              @Nonnull @JsonProperty(NAME) String name,
                              @JsonProperty(ACTIVE) boolean active,
                              @JsonProperty(PAYMENT_TYPE_ID) int paymentTypeId,
                              @Nullable @JsonProperty(CUSTOMER_ID) Integer customerId,
                              @Nonnull @JsonProperty(CREATED_AT) ZonedDateTime createdAt){
        super(id);
        this.name = Objects.requireNonNull(name);
        this.active = active;
        this.paymentTypeId = paymentTypeId;
        this.customerId = customerId;
        // A null createdAt throws here, which Jackson reports as a failed deserialization.
        this.createdAt = Objects.requireNonNull(createdAt);
    }

    @Nonnull
    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    @Nullable
    public Integer getCustomerId() {
        return customerId;
    }

    @Nonnull
    public ZonedDateTime getCreatedAt() {
        return createdAt;
    }


}
