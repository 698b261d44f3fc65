/*
 * Builds the database Session from the db.user, db.password, db.driver and db.URL settings, first
 * turning a password stored in "crypt:" form back into plain text. encrypt and decrypt are
 * inverses: both use AES in ECB mode with PKCS5 padding under the key that key derives from the
 * user name, and the hex text encrypt puts after the prefix is what createSession strips and
 * decrypts. A failure while decrypting, loading the driver or connecting comes out as one
 * BasicException carrying the localised connection error message.
 */
package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens the database session from the db.* settings. A db.password written as "crypt:&lt;hex&gt;"
 * is decrypted with a key made from the db.user.
 */
public class AppViewConnection {

    private AppViewConnection() {
    }

    public static Session createSession(AppProperties props) throws BasicException {
        try {
            String sDBUser = props.getProperty("db.user");
            String sDBPassword = props.getProperty("db.password");
            if (sDBUser != null && sDBPassword != null && sDBPassword.startsWith("crypt:")) {
                // substring(6) drops the six-character "crypt:" prefix; hex text that is malformed
                // makes parseHex throw IllegalArgumentException, which the catch below also turns
                // into BasicException.
                sDBPassword = decrypt(sDBUser, sDBPassword.substring(6));
            }
            String driver = props.getProperty("db.driver");
            if (driver != null && !driver.isEmpty()) {
                Class.forName(driver);
            }
            return new Session(props.getProperty("db.URL"), sDBUser, sDBPassword);
        } catch (SQLException | ClassNotFoundException | GeneralSecurityException | IllegalArgumentException e) {
            throw new BasicException(AppLocal.getIntString("message.databaseconnectionerror"), e);
        }
    }

    /** The "crypt:" form of a password for the given db.user. */
    public static String encrypt(String user, String password) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, key(user));
        return "crypt:" + HexFormat.of().formatHex(c.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String user, String hex) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key(user));
        return new String(c.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String user) throws GeneralSecurityException {
        // The key is the first 16 bytes of the SHA-256 digest of a fixed prefix joined with the
        // user name, so it is an AES-128 key that changes whenever db.user changes.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("cypherkey" + user).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
