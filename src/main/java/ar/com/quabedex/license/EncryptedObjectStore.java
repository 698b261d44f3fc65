/*
 * Saves one serialized Java object to a file, or loads one back, encrypting the file with DES
 * under a key derived from a password. initKeys must run before either I/O method because it
 * builds the static encrypt and decrypt ciphers that both methods wrap around their buffered file
 * streams. Both I/O methods log failures instead of throwing, and readObject then returns null.
 */
package ar.com.quabedex.license;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptedObjectStore {
    /**
     * These static ciphers are shared by every caller, so a later initKeys call replaces the key
     * for all further reads and writes.
     */
    private static Cipher encryptCipher;
    private static Cipher decryptCipher;
    private static SecretKey secretKey;

    private EncryptedObjectStore() {
    }

    public static void initKeys(String password) {
        try {
            // DESKeySpec uses only the first 8 bytes of the password in the platform default
            // encoding. Fewer than 8 bytes makes it throw, which leaves the ciphers as they were.
            byte[] key = password.getBytes();
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            secretKey = keyFactory.generateSecret(desKeySpec);

            encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (Exception e) {
        }

    }

    public static <T> T readObject(String file, Class<T> type) {
        T result = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            CipherInputStream cis = new CipherInputStream(bis, decryptCipher);
            ObjectInputStream ois = new ObjectInputStream(cis);

            // The cast is unchecked, so a wrong type shows up as a ClassCastException where the
            // caller assigns the result.
            result = (T) ois.readObject();
        } catch (Exception ex) {
            Logger.getLogger(EncryptedObjectStore.class.getName()).log(Level.SEVERE, null, ex);
        }

        return result;
    }

    public static void writeObject(Object object, String file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            CipherOutputStream cos = new CipherOutputStream(bos, encryptCipher);
            ObjectOutputStream oos = new ObjectOutputStream(cos);

            oos.writeObject(object);
            oos.flush();
            // Closing the object stream also closes the cipher stream, which writes the final
            // padded block; if that close is skipped, the file is left incomplete.
            oos.close();
        } catch (Exception ex) {
            Logger.getLogger(EncryptedObjectStore.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                fos.close();
            } catch (Exception ex) {
                Logger.getLogger(EncryptedObjectStore.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
