/*
 * Immutable street address with geographic coordinates, built either directly or from a
 * payment-model Location through fromModel. Gson writes the four address parts under the
 * snake_case keys named in the annotations, while latitude, longitude and reference keep their
 * field names. Every field is required, and the constructor rejects any null with a
 * NullPointerException, so a Location with a missing part cannot be converted. Coordinates are
 * BigDecimal, so values pass through without the rounding a double could add.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import ar.com.quabedex.payment.core.api.business.model.Location;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import javax.annotation.Nonnull;

public class LocationDto {

    @Nonnull
    @SerializedName(value = "street_number")
    private final String streetNumber;
    @Nonnull
    @SerializedName(value = "street_name")
    private final String streetName;
    @Nonnull
    @SerializedName(value = "city_name")
    private final String cityName;
    @Nonnull
    @SerializedName(value = "state_name")
    private final String stateName;
    @Nonnull
    private final BigDecimal latitude;
    @Nonnull
    private final BigDecimal longitude;
    @Nonnull
    private final String reference;

    /**
     * Copies the seven Location values in the same order the constructor declares them; swapping
     * two String arguments would compile but store the wrong field.
     */
    public static LocationDto fromModel(@Nonnull Location location) {
        Preconditions.checkNotNull(location);
        return new LocationDto(location.getStreetNumber(), location.getStreetName(), location.getCityName(), location.getStateName(),
                location.getLatitude(), location.getLongitude(), location.getReference());
    }

    public LocationDto(@Nonnull String streetNumber, @Nonnull String streetName,
            @Nonnull String cityName, @Nonnull String stateName, @Nonnull BigDecimal latitude,
            @Nonnull BigDecimal longitude, @Nonnull String reference) {
        // The checks run in field order, so the first null argument raises the exception and no
        // object is created.
        this.streetNumber = Preconditions.checkNotNull(streetNumber);
        this.streetName = Preconditions.checkNotNull(streetName);
        this.cityName = Preconditions.checkNotNull(cityName);
        this.stateName = Preconditions.checkNotNull(stateName);
        this.latitude = Preconditions.checkNotNull(latitude);
        this.longitude = Preconditions.checkNotNull(longitude);
        this.reference = Preconditions.checkNotNull(reference);
    }

    @Nonnull
    public String getStreetNumber() {
        return streetNumber;
    }

    @Nonnull
    public String getStreetName() {
        return streetName;
    }

    @Nonnull
    public String getCityName() {
        return cityName;
    }

    @Nonnull
    public String getStateName() {
        return stateName;
    }

    @Nonnull
    public BigDecimal getLatitude() {
        return latitude;
    }

    @Nonnull
    public BigDecimal getLongitude() {
        return longitude;
    }

    @Nonnull
    public String getReference() {
        return reference;
    }

}
