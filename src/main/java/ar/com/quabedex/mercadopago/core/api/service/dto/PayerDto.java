/*
 * Immutable payer record in which only the numeric id is marked as required. The first and last
 * names use the snake_case keys first_name and last_name, and every other field keeps its own name
 * when Gson reads or writes it. Identification and Phone are nested types held by reference.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.math.BigInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PayerDto {

    /**
     * BigInteger holds an id of any length without overflow.
     */
    @Nonnull
    private final BigInteger id;
    @Nullable
    private final String email;
    @Nullable
    private final Identification identification;
    @Nullable
    private final String type;
    @Nullable
    @SerializedName(value = "first_name")
    private final String firstName;
    @Nullable
    @SerializedName(value = "last_name")
    private final String lastName;
    @Nullable
    private final Phone phone;

    public PayerDto(@Nonnull BigInteger id, @Nullable String email,
            @Nullable Identification identification, @Nullable String type,
            @Nullable String firstName, @Nullable String lastName, @Nullable Phone phone) {
        this.id = id;
        this.email = email;
        // The nested objects are stored by reference, not copied, so later changes to them show
        // through this object's getters.
        this.identification = identification;
        this.type = type;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
    }

    @Nonnull
    public BigInteger getId() {
        return id;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public Identification getIdentification() {
        return identification;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    @Nullable
    public Phone getPhone() {
        return phone;
    }

}
