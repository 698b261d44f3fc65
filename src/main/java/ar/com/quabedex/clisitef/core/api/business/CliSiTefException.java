/*
 * Wraps a CliSiTef Result in a payment exception: the result's code and kind become a single error
 * entry for the base class, and the Result itself stays available through getResult.
 */
package ar.com.quabedex.clisitef.core.api.business;

import ar.com.quabedex.clisitef.api.lib.Result;
import ar.com.quabedex.payment.core.api.business.BasePaymentException;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class CliSiTefException extends BasePaymentException {

    private final Result result;

    /**
     * The code becomes text through String.valueOf and the kind through toString; the third field
     * of the entry is left empty.
     */
    private static List<Error> resultToErrors(final Result result) {
        return ImmutableList.of(new Error(String.valueOf(result.getCode()), result.getKind().toString(), ""));
    }

    public CliSiTefException(final @Nonnull Class<?> serviceClass, final @Nonnull Result result) {
        super(null, Objects.requireNonNull(serviceClass), resultToErrors(Objects.requireNonNull(result)), null);
        this.result = result;
    }

    public @Nonnull Result getResult() {
        return result;
    }
}
