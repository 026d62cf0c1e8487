/*
 * Provides the two KeyProvider keys by decrypting fixed byte arrays with AES. Each getter parses a
 * comma-separated literal into bytes and passes them to KeyDecryptor.decrypt. decrypt rebuilds the
 * AES key by XORing a stored masked array with a stream from a linear congruential generator whose
 * four parameters come from keyParams. Nothing is cached: every call re-parses, re-derives and
 * re-decrypts, and a failed decryption yields null.
 */
package app.crypto;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化された文字列を復号して返す実装。
 */
public class EncryptedKeys implements KeyProvider {
    @Override
    public final String getFirstKey() {
        // A malformed literal throws NumberFormatException during parsing, before decrypt runs;
        // only decryption errors turn into null.
        return KeyDecryptor.decrypt(KeyDecryptor.toBytes(
                "58,112,22,106,59,113,71,-16,75,-19,-12,11," +
                        "95,-74,-70,17,119,102,93,100,-95,-120,8,-35,-118,81,125,-77,116,41,6,86,69,-25,-121,-82,-65,115," +
                        "-31,-18,-115,83,51,97,-49,-31,4,123"
        ));
    }

    @Override
    public final String getSecondKey() {
        return KeyDecryptor.decrypt(KeyDecryptor.toBytes(
                "-43,-96,-77,68,89,19,65,72,127,-91,53,92,28,3,123,-86,-29,-81,0,123,75,94,-52,-62,-116,117,61," +
                        "-64,-115,-53,-33,9"
        ));
    }

    private static class KeyDecryptor {
        static byte[] toBytes(String encoded) {
            return parseCsvBytes(encoded);
        }

        /**
         * AESで復号する。
         *
         * @param encryptedKey 暗号化されたバイト配列
         * @return 復号された文字列。失敗した場合はnull
         */
        public static String decrypt(byte[] encryptedKey) {
            String decrypted = null;
            try {
                // Uses the provider's default mode and padding for plain "AES". The derived key
                // must be 16, 24 or 32 bytes or init fails, and any listed exception leaves the
                // result null.
                SecretKeySpec keySpec = new SecretKeySpec(deriveKey(), "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
                byte[] decodedBytes = cipher.doFinal(encryptedKey);
                decrypted = new String(decodedBytes, Charset.forName("UTF-8"));
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException ignored) {
            }
            return decrypted;
        }

        /** カンマ区切りの数値をバイト配列に変換する。 */
        private static byte[] parseCsvBytes(String csv) {
            String[] encodedKeys = csv.split(",");
            byte[] encoded = new byte[encodedKeys.length];
            int i = 0;
            for (String digitString : encodedKeys) {
                // Each token must be a base-10 integer in -128..127 with no spaces; anything else
                // throws NumberFormatException.
                encoded[i++] = Byte.parseByte(digitString);
            }
            return encoded;
        }

        /** 疑似乱数とのXORでマスクされた復号用キー。 */
        private static final byte[] encryptedKey = parseCsvBytes("-39,10,-112,31,-59,-26,68,-43,31,-54,17,9,-32,-76," +
                "-123,117,-32,-123,122,-120,-5,19,119,119,63,-115,-34,4,-9,-28,37,65");

        /** 疑似乱数生成式の定数（初期値、乗数、増分、法）。 */
        static final int[] keyParams;

        static {
            String csv = "45,69,91,256";
            String[] strings = csv.split(",");
            int[] digits = new int[strings.length];
            int i = 0;
            for (String digitString : strings) {
                digits[i++] = Integer.parseInt(digitString);
            }
            keyParams = digits;
        }

        /** 復号に使用するキーを疑似乱数で生成する。 */
        private static byte[] deriveKey() {
            int seed = KeyDecryptor.keyParams[0];
            byte[] derivedKey = new byte[encryptedKey.length];
            int index = 0;
            for (byte bite : encryptedKey) {
                // seed = (seed * keyParams[1] + keyParams[2]) mod keyParams[3] on non-negative
                // ints, so seed stays in 0..255 without overflow. Each key byte is the masked byte
                // XOR seed, cut to 8 bits, and the key is as long as the masked array.
                seed = (seed * keyParams[1] + keyParams[2]) % keyParams[3];
                derivedKey[index++] = (byte) ((bite ^ seed) & 0xff);
            }
            return derivedKey;
        }
    }
}
