package http;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads OkHttp response bodies as text.
 */
public final class ResponseBodyReader {

    private ResponseBodyReader() {
    }

    /**
     * Reads the whole body with the given charset. A response without a body gives "".
     */
    public static String readString(final Response response, final String charsetName) throws IOException {
        final ResponseBody body = response.body();
        if (body == null) {
            return "";
        }
        return new String(body.bytes(), Charset.forName(charsetName));
    }
}
