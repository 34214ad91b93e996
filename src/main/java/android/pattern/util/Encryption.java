/*
 * Encrypts and decrypts short strings with AES-CBC. encrypt draws a new 16-byte IV for each call
 * and prepends it to the cipher text before Base64 encoding. decrypt splits that layout back
 * apart. Both rebuild the same 128-bit key from key() on every call, and both return an empty
 * string instead of throwing on failure.
 */
package android.pattern.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the saved account: AES-CBC with a random IV, stored as Base64 of
 * IV + cipher text. The key is derived from a fixed phrase.
 */
public class Encryption {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String plain) {
        if (plain == null) {
            // Null maps to an empty string, as does any encryption error in the catch below.
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // Because the IV is random, the same text encrypts to a different string each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.d("Encryption: " + e);
            return "";
        }
    }

    /** The plain text, or "" when the input cannot be decrypted. */
    public static String decrypt(String stored) {
        if (stored == null || stored.length() == 0) {
            return "";
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            // Input no longer than the IV carries no cipher block, so it is rejected before
            // decryption.
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            // A wrong key or damaged data usually fails the padding check in doFinal and ends in
            // the catch.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
        } catch (Exception e) {
            LogUtil.d("Encryption: " + e);
            return "";
        }
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("android.pattern.account".getBytes("UTF-8"));
        // Keeps the first 16 of the 32 SHA-256 bytes, which gives an AES-128 key.
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }
}
