/*
 * Runs callbacks while holding a private ReentrantLock and releases it in finally, even when the
 * callback throws. Because the lock is reentrant, a callback can call run again on the same
 * instance and thread without blocking.
 */
package ar.com.quabedex.monitor.shared.impl;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

import static java.util.Objects.requireNonNull;

public class Synchronized {
  private final Lock lock;

  public Synchronized() {
    this.lock = new ReentrantLock();
  }

  public void run(Runnable callback) {
    requireNonNull(callback);

    run(() -> {
      callback.run();
      return null;
    });
  }

  public <X> X run(Supplier<X> callback) {
    requireNonNull(callback);

    lock.lock();
    try {
      return callback.get();
    } finally {
      lock.unlock();
    }
  }
}
