/*
 * Returns a response's first Location header or, when there is none, its body read as text in the
 * charset named by Content-Type, with UTF-8 as the default.
 */
package jp.oblato.api.core;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import http.ResponseBodyReader;

import okhttp3.MediaType;
import okhttp3.Response;

public class RedirectLocationConverter implements ResponseConverter {
    @Override
    public Object convert(Response response) {
        String responseString = null;
        List<String> headers = response.headers("Location");
        if (!headers.isEmpty()) {
            responseString = headers.get(0);
        } else {
            try {
                // E.g. "text/html; charset=Shift_JIS" reads as Shift_JIS, while an unparseable
                // type or one without a charset keeps UTF-8.
                String charsetName = "UTF-8";
                if (!response.headers("Content-Type").isEmpty()) {
                    String contentType = response.headers("Content-Type").get(0);
                    MediaType mediaType = MediaType.parse(contentType);
                    if (mediaType != null) {
                        Charset charset = mediaType.charset();
                        if (charset != null) {
                            charsetName = charset.name();
                        }
                    }
                }
                // An IOException here is swallowed, so the method returns null.
                responseString = ResponseBodyReader.readString(response, charsetName);
            } catch (IOException e) {
            }
        }
        return responseString;
    }
}
