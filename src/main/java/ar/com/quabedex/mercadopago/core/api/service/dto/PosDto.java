/*
 * Immutable Gson-mapped POS record. Annotated fields map to the snake_case JSON keys; the others
 * use their field names.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

/**
 * POS (caja) of a store. The id and the QR are given by MercadoPago, so they are null when
 * creating.
 */
@SuppressWarnings("FieldCanBeLocal")
public class PosDto {

    /**
     * Boxed so it can be null when creating; Gson leaves null fields out by default, so no id key
     * is sent.
     */
    @Nullable
    private final Long id;

    /**
     * Only id, storeId and qr have getters; the other fields are read only through serialization.
     */
    private final String name;

    /**
     * A primitive, so it is always written, false included.
     */
    @SerializedName("fixed_amount")
    private final boolean fixedAmount;

    @SerializedName("external_id")
    private final String externalId;

    @SerializedName("store_id")
    private final String storeId;

    @SerializedName("external_store_id")
    private final String externalStoreId;

    @Nullable
    private final QrDto qr;

    public PosDto(@Nullable Long id, String name, boolean fixedAmount, String externalId, String storeId,
                  String externalStoreId, @Nullable QrDto qr) {
        this.id = id;
        this.name = name;
        this.fixedAmount = fixedAmount;
        this.externalId = externalId;
        this.storeId = storeId;
        this.externalStoreId = externalStoreId;
        this.qr = qr;
    }

    @Nullable
    public Long getId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

    @Nullable
    public QrDto getQr() {
        return qr;
    }
}
