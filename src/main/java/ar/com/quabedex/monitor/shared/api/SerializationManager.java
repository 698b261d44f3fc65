/*
 * Converts objects to byte arrays and byte arrays back to objects.
 */
package ar.com.quabedex.monitor.shared.api;

import javax.annotation.Nonnull;

public interface SerializationManager {
  <T> T toObject(@Nonnull byte[] bytes);
  byte[] toBytes(@Nonnull Object object);
}
