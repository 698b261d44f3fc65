package ar.com.quabedex.prisma.core.api.business;

import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.BasePaymentException;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PrismaException extends BasePaymentException {

  public PrismaException(@Nullable BasePaymentException.Http http,
                         @Nullable Class<?> serviceClass,
                         @Nullable List<BasePaymentException.Error> errors, @Nullable Throwable cause) {
    super(http, (Class) serviceClass, errors, cause);
  }



  /**
   * Find error by type with an operation specific mapping, when finding by code is not an option.
   *
   * @param errorType the errorType to find
   * @return the error if present
   * @throws NullPointerException if the given errorType is {@code null}
   */
  public Optional<BasePaymentException.Error> findErrorByType(@Nonnull ActionStatus.ErrorType errorType) {
    // A null type throws here instead of quietly producing an empty result.
    Objects.requireNonNull(errorType);
    // mapping non-specific error types
    String errorCode = getErrorCodeForStatus(errorType);
    // Types with no specific code never match, even when the errors list is not empty.
    if (errorCode == null) {
      return Optional.empty();
    }
    return findErrorByCode(errorCode);
  }

  /**
   * Returns the errorCode to search given an {@link ar.com.quabedex.payment.core.api.business.ActionStatus.ErrorType}.
   * Returns {@code null} if there is no specific errorCode for the passed type.
   */
  @Nullable
  public static String getErrorCodeForStatus(@Nonnull ActionStatus.ErrorType errorType) {
    Objects.requireNonNull(errorType);
    // PAYMENT_IN_PROCESS is the only mapped type, so every other type returns null.
    if (errorType == ActionStatus.ErrorType.PAYMENT_IN_PROCESS) {
      return "PAY-MT-006";
    }
    return null;
  }
}
