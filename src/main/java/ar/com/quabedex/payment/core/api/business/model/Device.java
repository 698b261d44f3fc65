/*
 * Immutable holder for a device's identifiers: a required id plus optional POS, store and external
 * POS ids and an operating mode, all set once in the constructor and read back through getters.
 */
package ar.com.quabedex.payment.core.api.business.model;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Device {
    @Nonnull
    private final String id;

    @Nullable
    private final String posId;

    @Nullable
    private final String storeId;

    @Nullable
    private final String externalPosId;

    @Nullable
    private final String operatingMode;

    /**
     * Stores each argument as given; unlike the other model classes, id is not passed through a
     * not-null check here.
     */
    public Device(
            @Nonnull String id,
            @Nullable String posId,
            @Nullable String storeId,
            @Nullable String externalPosId,
            @Nullable String operatingMode) {
        this.id = id;
        this.posId = posId;
        this.storeId = storeId;
        this.externalPosId = externalPosId;
        this.operatingMode = operatingMode;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nullable
    public String getPosId() {
        return posId;
    }

    @Nullable
    public String getStoreId() {
        return storeId;
    }

    @Nullable
    public String getExternalPosId() {
        return externalPosId;
    }

    @Nullable
    public String getOperatingMode() {
        return operatingMode;
    }
}
