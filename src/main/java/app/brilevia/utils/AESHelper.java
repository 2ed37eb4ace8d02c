/*
 * Encrypts and decrypts strings with AES under a key derived from a password, converts between
 * byte arrays and lowercase hex text, and hashes a file's contents with SHA-1. The public string
 * methods derive the key with getRawKey, run the cipher through the private byte overloads, and
 * hex-encode the ciphertext so it can be carried as text. decrypt reverses that path by
 * hex-decoding first. Encrypted text can be read back only if decrypt derives the same key bytes
 * from the same password.
 */
package app.brilevia.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    public static String encrypt(String password, String content) throws Exception {
        // The ciphertext is hex-encoded, so the string is twice as long as the cipher output. Both
        // sides take string bytes in the platform default charset.
        return toHex(encrypt(getRawKey(password.getBytes()), content.getBytes()));
    }

    public static String decrypt(String password, String content) throws Exception {
        final byte[] decrypt = decrypt(getRawKey(password.getBytes()), toByte(content));
        return new String(decrypt);
    }

    /**
     * The generator is seeded with the password bytes so that the same password gives the same
     * 128-bit key on every call, and decrypt depends on that.
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        secureRandom.setSeed(seed);
        keyGenerator.init(128, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        return secretKey.getEncoded();
    }

    @SuppressWarnings("SameParameterValue")
    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    @SuppressWarnings("SameParameterValue")
    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    @SuppressWarnings("WeakerAccess")
    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    @SuppressWarnings("unused")
    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    public static byte[] toByte(String hexString) {
        // An odd-length string loses its last character, so "abc" yields the single byte 0xab. A
        // pair that is not hex throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    @SuppressWarnings("WeakerAccess")
    public static String toHex(byte[] buf) {
        if (buf == null) return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (byte aBuf : buf) {
            appendHex(result, aBuf);
        }
        return result.toString();
    }

    private final static String HEX = "0123456789abcdef";

    private static void appendHex(StringBuffer sb, byte b) {
        // The mask removes sign extension: for byte -1, (b >> 4) is -1 and masks to 15, so both
        // nibbles map to 'f' and the result is "ff".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static String getSHA1FromFileContent(String filePath) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] byteBuffer = new byte[1024];
            int byteCount = 0;
            InputStream is = new FileInputStream(filePath);
            while (byteCount != -1) {
                byteCount = is.read(byteBuffer);
                if (byteCount > 0) {
                    messageDigest.update(byteBuffer, 0, byteCount);
                }
            }
            is.close();
            return toHex(messageDigest.digest());
        } catch (Exception ignored) {
        }
        // Any failure, such as a missing file or a read error, yields null instead of a hash.
        return null;
    }
}
