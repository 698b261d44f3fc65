/*
 * Describes a store by name, external id, location and business hours, each read back through a
 * getter and bound to JSON through Gson. The constructor throws NullPointerException through
 * Preconditions.checkNotNull if any of those four is null, so a built instance always has them
 * set. Only the numeric id is left unchecked and may be null. No method changes a field after
 * construction.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("FieldCanBeLocal")
public class StoreDto {

    /**
     * The only field that may be null; the constructor stores it without a check and getId can
     * return null.
     */
    @Nullable
    private final Long id;

    @Nonnull
    private final String name;

    /**
     * Bound to the JSON key external_id; changing the annotation value breaks that binding even if
     * the Java name stays the same.
     */
    @Nonnull
    @SerializedName("external_id")
    private final String externalId;

    @Nonnull
    private final LocationDto location;

    @Nonnull
    @SerializedName("business_hours")
    private final BusinessHoursDto businessHours;

    public StoreDto(@Nullable Long id,
                    @Nonnull String name,
                    @Nonnull String externalId,
                    @Nonnull LocationDto location,
                    @Nonnull BusinessHoursDto businessHours) {
        this.id = id;
        this.name = Preconditions.checkNotNull(name);
        this.externalId = Preconditions.checkNotNull(externalId);
        this.location = Preconditions.checkNotNull(location);
        this.businessHours = Preconditions.checkNotNull(businessHours);
    }

    @Nullable
    public Long getId() {
        return id;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nonnull
    public String getExternalId() {
        return externalId;
    }

    @Nonnull
    public LocationDto getLocation() {
        return location;
    }

    @Nonnull
    public BusinessHoursDto getBusinessHours() {
        return businessHours;
    }
}
