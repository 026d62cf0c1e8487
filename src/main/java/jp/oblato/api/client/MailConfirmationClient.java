/*
 * Sends a confirmation-email request as a URL-encoded form to the login endpoint through the
 * wrapped API client, and returns the string that postBody gives back. The request object carries
 * the address and post key, which are read through its static accessors. Closing this client
 * closes the wrapped one.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import proguard.annotation.KeepClassMembers;

public final class MailConfirmationClient implements Closeable {

    private final MixiApiClient client;

    @KeepClassMembers
    public static class ConfirmationEmailRequest {

        private final String email;

        private final String postKey;

        public ConfirmationEmailRequest(String inputEmail, String inputKey) {
            this.email = inputEmail;
            this.postKey = inputKey;
        }

        static String getEmail(ConfirmationEmailRequest request) {
            return request.email;
        }

        static String getPostKey(ConfirmationEmailRequest request) {
            return request.postKey;
        }
    }

    public MailConfirmationClient(MixiApiClient inputClient) {
        this.client = inputClient;
    }

    @Override // java.io.Closeable
    public void close() {
        try {
            this.client.close();
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword here only satisfies the
            // compiler, and checked exceptions from the wrapped close escape unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public String sendConfirmationEmail(ConfirmationEmailRequest data) throws UnsupportedEncodingException, MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // The email is encoded as EUC-JP, and each '+' that URLEncoder makes for a space is
        // replaced by %20, so "a b@x" becomes a%20b%40x. The post key is appended as given.
        String requestBodyString = new StringBuilder("email=")
                .append(URLEncoder.encode(ConfirmationEmailRequest.getEmail(data), "EUC-JP").replace("+", "%20")).append("&postkey=")
                .append(ConfirmationEmailRequest.getPostKey(data)).append("&mode=send_confirmation_email").toString();

        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), requestBodyString);
        return this.client.postBody("https://sns.example/login.pl", body);
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
