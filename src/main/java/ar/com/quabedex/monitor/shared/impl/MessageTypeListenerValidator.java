/*
 * Listener validator that picks a rule by the key's message class. A Builder collects the fallback
 * validator and one validator function per class. validateChangeListener looks up the function for
 * key.getMessageClass() and applies it, or defers to the fallback when no function was registered
 * for that class.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.monitor.shared.api.ListenerValidator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

import static java.util.Objects.requireNonNull;

public class MessageTypeListenerValidator implements ListenerValidator {
  private final ListenerValidator fallbackValidator;
  private final Map<Class<? extends Serializable>, BiFunction<ChangeKey<? extends Serializable>, ChangeListener<? extends Serializable>, Boolean>> validators;


  /**
   * The fallback is checked here, so build never passes a null fallback to the validator.
   */
  public static Builder builder(@Nonnull ListenerValidator fallbackValidator) {
    requireNonNull(fallbackValidator);
    return new Builder(fallbackValidator);
  }

  @SuppressWarnings("unchecked")
  public static class Builder {
    private final ListenerValidator fallbackValidator;
    private final Map<Class<? extends Serializable>, BiFunction<ChangeKey<? extends Serializable>, ChangeListener<? extends Serializable>, Boolean>> validators;

    private Builder(ListenerValidator fallbackValidator) {
      this.fallbackValidator = fallbackValidator;
      this.validators = new HashMap<>();
    }

    public <X extends Serializable> Builder addValidator(@Nonnull Class<X> messageClass, @Nonnull BiFunction<ChangeKey<? extends Serializable>, ChangeListener<? extends Serializable>, Boolean> validator) {
      requireNonNull(messageClass);
      requireNonNull(validator);
      // A second call for the same class replaces the earlier function.
      validators.put(messageClass, validator);
      return this;
    }

    public ListenerValidator build() {
      return new MessageTypeListenerValidator(fallbackValidator, validators);
    }
  }

  MessageTypeListenerValidator(ListenerValidator fallbackValidator, Map<Class<? extends Serializable>, BiFunction<ChangeKey<? extends Serializable>, ChangeListener<? extends Serializable>, Boolean>> validators) {
    this.fallbackValidator = fallbackValidator;
    this.validators = validators;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <X extends Serializable> boolean validateChangeListener(@Nonnull ChangeKey<X> key, @Nonnull ChangeListener<X> listener) {
    requireNonNull(key);
    requireNonNull(listener);

    // The lookup is by exact Class, so a subclass of a registered message class goes to the
    // fallback. The cast through the raw BiFunction restores the key's type parameter X, which the
    // wildcard-typed map cannot express.
    final BiFunction<ChangeKey<X>, ChangeListener<X>, Boolean> validator = (BiFunction<ChangeKey<X>, ChangeListener<X>, Boolean>) (BiFunction) validators.get(key.getMessageClass());
    return validator != null ? validator.apply(key, listener) : fallbackValidator.validateChangeListener(key, listener);
  }
}
