/*
 * Byte channel contract: sendData sends bytes, and onData registers the callback that receives
 * incoming bytes.
 */
package ar.com.quabedex.monitor.shared.api;

import java.util.function.Consumer;

import javax.annotation.Nonnull;

public interface Connection {
  void sendData(@Nonnull byte[] bytes);

  void onData(@Nonnull Consumer<byte[]> callback);
}
