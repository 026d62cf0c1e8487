package codec;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes Base64 text, as pages and the API send images in JSON.
 */
public final class Base64Decoder {

    private Base64Decoder() {
    }

    /**
     * @throws IOException textがBase64として不正な場合
     */
    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad base64 data", e);
        }
    }
}
