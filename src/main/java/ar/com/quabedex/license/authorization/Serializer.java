/*
 * Licence text pipeline: writing runs serialize (stream protocol 2, or 1 for the legacy variant),
 * then encrypt, then toBase64. Reading runs fromBase64, decrypt and deserialize, in that reverse
 * order. Each step that can fail with a checked exception wraps it in IllegalArgumentException, so
 * callers handle one unchecked type.
 */
package ar.com.quabedex.license.authorization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamConstants;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Pasos con que se guarda una licencia: serializacion Java, cifrado y Base64.
 */
public class Serializer {

    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    public byte[] serialize(Object object) {
        return serialize(object, ObjectStreamConstants.PROTOCOL_VERSION_2);
    }

    /** The same object in the older Java serialization stream protocol (version 1). */
    public byte[] serializeLegacy(Object object) {
        return serialize(object, ObjectStreamConstants.PROTOCOL_VERSION_1);
    }

    private byte[] serialize(Object object, int protocol) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // useProtocolVersion has to come before any object is written, or the stream throws
            // IllegalStateException. Closing the stream before toByteArray flushes its buffered
            // block data.
            try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.useProtocolVersion(protocol);
                oos.writeObject(object);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <T> T deserialize(byte[] data, Class<T> type) {
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // A stream holding some other class is read successfully, but type.cast then throws
            // ClassCastException, which is not wrapped.
            return type.cast(ois.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] encrypt(byte[] data) {
        return cipher(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return cipher(Cipher.DECRYPT_MODE, data);
    }

    private byte[] cipher(int mode, byte[] data) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(Serializer.class.getName().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            // Input whose length is not a block multiple, or whose padding does not check out,
            // fails in doFinal and ends up as IllegalArgumentException.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] fromBase64(String base64) {
        // The MIME decoder skips line breaks and other characters outside the alphabet, so wrapped
        // or pasted text decodes; trim drops surrounding whitespace.
        return Base64.getMimeDecoder().decode(base64.trim());
    }
}
