/*
 * One Point device, holding its id, the point of sale and store it belongs to, the external point
 * of sale id, and its operating mode. All of these are set once in the constructor and only read
 * after that.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class DeviceDto {
    /**
     * This is the device id that a caller passes as deviceId in the PointSmartService paths.
     */
    private final @Nonnull String id;
    @SerializedName("pos_id") private final @Nonnull String posId;
    @SerializedName("store_id") private final @Nonnull String storeId;
    @SerializedName("external_pos_id") private final @Nonnull String externalPosId;
    @SerializedName("operating_mode") private final @Nonnull OperatingMode operatingMode;

    public DeviceDto(@Nonnull String id,
                     @Nonnull String posId,
                     @Nonnull String storeId,
                     @Nonnull String externalPosId,
                     @Nonnull OperatingMode operatingMode) {
        this.id = id;
        this.posId = posId;
        this.storeId = storeId;
        this.externalPosId = externalPosId;
        this.operatingMode = operatingMode;
    }

    public @Nonnull String getId() {
        return id;
    }

    public @Nonnull String getPosId() {
        return posId;
    }

    public @Nonnull String getStoreId() {
        return storeId;
    }

    public @Nonnull String getExternalPosId() {
        return externalPosId;
    }

    public @Nonnull OperatingMode getOperatingMode() {
        return operatingMode;
    }
}
