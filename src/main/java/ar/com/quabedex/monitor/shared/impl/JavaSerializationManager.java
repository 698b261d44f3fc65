/*
 * Stateless round trip between objects and Java serialization bytes: toBytes writes one object,
 * and toObject reads one back and casts it to the type the caller expects.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.shared.api.SerializationManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

import javax.annotation.Nonnull;

/**
 * Java serialization of the monitor's messages: keys, change messages and the server's answers.
 */
public class JavaSerializationManager implements SerializationManager {

  @Override
  @SuppressWarnings("unchecked")
  public <T> T toObject(@Nonnull byte[] bytes) {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
      // The cast is unchecked, so a wrong expected type fails only later, with ClassCastException
      // at the point where the value is used.
      return (T) in.readObject();
    } catch (IOException e) {
      // Stream errors become UncheckedIOException and an unknown class becomes
      // IllegalArgumentException, so callers can tell corrupt bytes from a class missing on this
      // side.
      throw new UncheckedIOException(e);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public byte[] toBytes(@Nonnull Object object) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(object);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Read after the try, so the stream has been closed and has flushed everything it buffered.
    return bytes.toByteArray();
  }
}
