package ar.com.quabedex.prisma.core.api.business;

import ar.com.quabedex.payment.core.api.business.BasePaymentException;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This exception means the order cancellation failed on cancellation,
 * so the status should be verified.
 */
public class OrderCancellationException extends PrismaException {

  /**
   * Creates a new {@link OrderCancellationException}.
   *
   * @param exception the cause
   * @return the new OrderCancellationException
   */
  public static OrderCancellationException fromException(@Nonnull PrismaException exception) {
    // Fails fast with NullPointerException before any getter is called on the argument.
    Preconditions.checkNotNull(exception);
    // Copies the HTTP data, service class, errors and cause, so callers can tell a failed
    // cancellation apart from other PrismaException cases without losing any detail.
    return new OrderCancellationException(
            exception.getHttp(),
            exception.getServiceClass(),
            exception.getErrors(),
            exception.getCause());
  }

  /**
   * Package-private, so code outside this package gets instances only through fromException.
   */
  OrderCancellationException(@Nullable BasePaymentException.Http http,
                             @Nullable Class<?> serviceClass,
                             @Nullable List<BasePaymentException.Error> errors,
                             @Nullable Throwable cause) {
    super(http, serviceClass, errors, cause);
  }
}
