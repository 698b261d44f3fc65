/*
 * Immutable postal and geographic location: street number and name, city, state, latitude,
 * longitude and a free-text reference. Every value is required, and the constructor rejects nulls
 * through Guava's checkNotNull, which throws NullPointerException, so each getter can return its
 * field without further checks.
 */
package ar.com.quabedex.payment.core.api.business.model;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;

import javax.annotation.Nonnull;

public class Location {
    @Nonnull
    private final String streetNumber;

    @Nonnull
    private final String streetName;

    @Nonnull
    private final String cityName;

    @Nonnull
    private final String stateName;

    /**
     * Coordinates are kept as BigDecimal so the given decimal digits are stored exactly; there is
     * no range check on either value.
     */
    @Nonnull
    private final BigDecimal latitude;

    @Nonnull
    private final BigDecimal longitude;

    @Nonnull
    private final String reference;

    /**
     * Parameter order matters because the first four and the last are all Strings: swapping
     * streetNumber and streetName, for example, compiles but stores them in the wrong fields.
     */
    public Location(
            @Nonnull String streetNumber,
            @Nonnull String streetName,
            @Nonnull String cityName,
            @Nonnull String stateName,
            @Nonnull BigDecimal latitude,
            @Nonnull BigDecimal longitude,
            @Nonnull String reference) {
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
