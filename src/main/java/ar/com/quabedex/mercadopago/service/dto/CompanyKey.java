/*
 * Builds a lookup key by joining a payment type and a company with an underscore.
 */
package ar.com.quabedex.mercadopago.service.dto;

import java.util.Objects;

import javax.annotation.Nonnull;

public class CompanyKey {

    private CompanyKey() {
    }

    public static String create(@Nonnull final String paymentType, @Nonnull final String company) {
        // Null input fails here instead of yielding a "null" key segment.
        Objects.requireNonNull(paymentType);
        Objects.requireNonNull(company);

        // Example: "card" and "42" give "card_42".
        return paymentType + "_" + company;
    }
}
