/*
 * Creates and checks the password strings kept for users. hashString builds the salted SHA-256
 * form, authenticateRhapsody checks that form and authenticate checks the older ones. login and
 * changePassword try those two checks in that order and ask for passwords through dialogs.
 * changePassword only returns the new stored form; login saves it through DataLogicSystem. The
 * shared SecureRandom supplies salts, and sha256, digest and hex produce the lowercase hex text of
 * the sha1 and sha256 forms.
 */
package com.telvozo.pos.util;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.JPasswordDialog;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.DataLogicSystem;

import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Password hashes as stored in PEOPLE.APPPASSWORD:
 * "sha256:&lt;salt hex&gt;:&lt;hash hex&gt;" (the current form, checked by authenticateRhapsody),
 * and the older "sha1:&lt;hash hex&gt;", "plain:&lt;text&gt;", "empty:" or no password (authenticate).
 */
public class Hashcypher {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Hashcypher() {
    }

    public static boolean authenticateRhapsody(String sPassword, String sPasswordHash) {
        // The prefix check makes every older form fail here, so callers fall back to authenticate.
        if (sPassword == null || sPasswordHash == null || !sPasswordHash.startsWith("sha256:")) {
            return false;
        }
        String[] parts = sPasswordHash.split(":");
        // A well-formed value splits into prefix, salt and hash; any other count of parts, as with
        // an extra colon, is refused.
        if (parts.length != 3) {
            return false;
        }
        // Rehashes the typed password with the stored salt text (the hex, not raw bytes) and
        // compares the two hex strings with MessageDigest.isEqual.
        return MessageDigest.isEqual(parts[2].getBytes(StandardCharsets.US_ASCII),
                sha256(parts[1], sPassword).getBytes(StandardCharsets.US_ASCII));
    }

    public static boolean authenticate(String sPassword, String sPasswordHash) {
        // No stored password (null, empty or "empty:") accepts any typed password, null included.
        if (sPasswordHash == null || sPasswordHash.isEmpty() || sPasswordHash.startsWith("empty:")) {
            return true;
        }
        if (sPassword == null) {
            return false;
        }
        if (sPasswordHash.startsWith("sha1:")) {
            // Unsalted SHA-1 of the UTF-8 bytes, compared as the whole stored string.
            return sPasswordHash.equals("sha1:" + hex(digest("SHA-1", sPassword.getBytes(StandardCharsets.UTF_8))));
        }
        if (sPasswordHash.startsWith("plain:")) {
            return sPasswordHash.equals("plain:" + sPassword);
        }
        // Unknown prefixes, "sha256:" among them, are refused here.
        return false;
    }

    /** The stored form of a password; an empty password gives "empty:". */
    public static String hashString(String sPassword) {
        if (sPassword == null || sPassword.isEmpty()) {
            return "empty:";
        }
        byte[] salt = new byte[8];
        RANDOM.nextBytes(salt);
        String sSalt = hex(salt);
        // Eight salt bytes give 16 hex characters, so the result is 7 + 16 + 1 + 64 = 88
        // characters long.
        return "sha256:" + sSalt + ":" + sha256(sSalt, sPassword);
    }

    /**
     * Checks the typed password of the user. A correct but expired password must be changed
     * (when allowed) before the login goes on.
     */
    public static boolean login(Component parent, AppUser user, String sPassword, DataLogicSystem dlSystem,
            boolean allowPasswordChange) {
        // The password is wrong only when both the current-form and the older-form checks fail.
        if (!user.authenticateRhapsody(sPassword) && !user.authenticate(sPassword)) {
            XPos.messageWarning(AppLocal.getIntString("message.BadPassword"));
            return false;
        }
        if (!user.passwordExpired()) {
            return true;
        }
        XPos.messageInfo(AppLocal.getIntString("message.ExpiredPassword"));
        // An expired password with changes not allowed ends the login as failed, after the
        // message.
        if (!allowPasswordChange) {
            return false;
        }
        // The stored value is passed as the old hash, so a user with a password must type it
        // again.
        String sNewPassword = changePassword(parent, user.getPassword());
        if (sNewPassword == null) {
            return false;
        }
        try {
            // Parameters go in the order new stored form, then user id.
            dlSystem.execChangePassword(new Object[] {sNewPassword, user.getId()});
        } catch (BasicException e) {
            XPos.messageError(AppLocal.getIntString("message.cannotchangepassword"), e);
            return false;
        }
        return true;
    }

    /**
     * Asks for the old password (when there is one), then the new one twice. Returns the stored
     * form of the new password, or null when cancelled or mistyped.
     */
    public static String changePassword(Component parent, String sOldPasswordHash) {
        String title = AppLocal.getIntString("title.changepassword");
        // Mirrors authenticate's no-password cases, so such users skip the old-password prompt.
        boolean hasPassword = sOldPasswordHash != null && !sOldPasswordHash.isEmpty() && !sOldPasswordHash.startsWith("empty:");
        if (hasPassword) {
            String sOld = JPasswordDialog.showEditPassword(parent, title, AppLocal.getIntString("label.passwordold"), null);
            if (sOld == null) {
                return null;
            }
            if (!authenticateRhapsody(sOld, sOldPasswordHash) && !authenticate(sOld, sOldPasswordHash)) {
                XPos.messageWarning(AppLocal.getIntString("message.BadPassword"));
                return null;
            }
        }
        String sNew = JPasswordDialog.showEditPassword(parent, title, AppLocal.getIntString("label.passwordnew"), null);
        if (sNew == null) {
            return null;
        }
        String sRepeat = JPasswordDialog.showEditPassword(parent, title, AppLocal.getIntString("label.passwordrepeat"), null);
        if (sRepeat == null) {
            return null;
        }
        if (!sNew.equals(sRepeat)) {
            XPos.messageWarning(AppLocal.getIntString("message.changepassworddistinct"));
            return null;
        }
        // An empty new password typed twice gives "empty:".
        return hashString(sNew);
    }

    private static String sha256(String salt, String sPassword) {
        // The salt text is prepended to the password before hashing.
        return hex(digest("SHA-256", (salt + sPassword).getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 and SHA-256 are required on every Java platform, so this is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // A signed byte prints as two unsigned digits: -1 gives "ff", 10 gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
