package ar.com.quabedex.monitor.shared.impl;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One-shot handoff. The first set() releases every waiting get(). Later set() calls replace the
 * value, but the latch stays open.
 */
public class Waiter<T> {
  private T value;

  private final CountDownLatch listenerLatch = new CountDownLatch(1);

  public void set(@Nonnull T value) {
    this.value = Objects.requireNonNull(value);
    listenerLatch.countDown();
  }

  /**
   * This is a blocking call.
   * It will wait for the value to be set.
   * @return The value, or null if the timeout was exceeded.
   */
  @Nullable
  public T get() {
    try {
      // After set() has run this returns at once. The boolean result of await is not checked.
      listenerLatch.await(1, TimeUnit.MINUTES);
    } catch (InterruptedException e) {
      // An interruption surfaces as a RuntimeException that wraps the InterruptedException.
      throw new RuntimeException(e);
    }

    return value;
  }
}
