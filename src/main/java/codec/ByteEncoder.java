package codec;

import android.util.Base64;

import java.io.IOException;

/**
 * Encodes bytes as Base64 text (no line breaks), as pages take images in JSON.
 */
public final class ByteEncoder {

    private ByteEncoder() {
    }

    /**
     * @param length 先頭から何バイトを使うか
     * @throws IOException lengthがデータより長い場合
     */
    public static String encode(int length, byte[] bytes) throws IOException {
        if (length < 0 || length > bytes.length) {
            throw new IOException("length " + length + " out of " + bytes.length + " bytes");
        }
        return Base64.encodeToString(bytes, 0, length, Base64.NO_WRAP);
    }
}
