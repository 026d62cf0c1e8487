package jp.oblato.oauth;

import android.text.TextUtils;

import device.DeviceInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Objects;

import jp.oblato.oauth.exception.OAuthNetworkException;
import jp.oblato.oauth.exception.OAuthResponseException;
import jp.oblato.oauth.exception.OAuthUnauthorizedResponseException;

import fileutil.IoUtils;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * OAuth認証のリクエスト発行クラス
 */
public class OAuthRequests {
	public static final int NONE = 0;

	/**
	 * Creates OauthAttributes for Client Application
	 * 
	 * @param tokenUrl
	 *            token url
	 * @param consumerKey
	 *            consumer key
	 * @param consumerSecret
	 *            consumer secret
	 * @return OauthAttributes
	 * @throws OAuthNetworkException
	 *             OAuth network request failed
	 * @throws OAuthResponseException
	 *             OAuth failed to parse response
	 * @throws OAuthUnauthorizedResponseException
	 *             OAuth endpoint responded unauthorized
	 */
	public static OAuthAttributes requestClientCredentials(final String tokenUrl, final String consumerKey, final String consumerSecret) throws OAuthNetworkException, OAuthResponseException,
			OAuthUnauthorizedResponseException {
		// Uses the shared DeviceInfo client, while the password and external-service requests take
		// a client argument.
		final OkHttpClient client = DeviceInfo.getHttpClient();
		final FormBody requestBody = new FormBody.Builder().add("grant_type", "client_credentials") // client_credentials 固定
				.add("client_id", consumerKey) // consumer key
				.add("client_secret", consumerSecret) // consumer secret
				.build();

		final OAuthAttributes result = executeTokenRequest(tokenUrl, client, requestBody);
		return result;
	}

	/**
	 * Creates OauthAttributes with an external service assertion
	 * 
	 * @param externalServiceTokenUrl
	 *            token url
	 * @param clientId
	 *            consumer key
	 * @param clientSecret
	 *            consumer secret
	 * @param assertion
	 *            assertion
	 * @param client
	 *            http client
	 * @param scope
	 *            scope
	 * @return OauthAttributes
	 * @throws OAuthNetworkException
	 *             OAuth network request failed
	 * @throws OAuthResponseException
	 *             OAuth failed to parse response
	 * @throws OAuthUnauthorizedResponseException
	 *             OAuth endpoint responded unauthorized
	 */
	public static OAuthAttributes requestExternalServiceToken(final String externalServiceTokenUrl, final String clientId, final String clientSecret, final String assertion, final OkHttpClient client,
			final String[] scope) throws OAuthNetworkException, OAuthResponseException, OAuthUnauthorizedResponseException {
		// scope must not be null. Entries are joined with spaces, e.g. {"a", "b"} gives "a b"; an
		// empty array sends an empty scope.
		final String scopeString = TextUtils.join(" ", scope);
		// Sent with iss fixed to accounts.google.com and type fixed to code.
		final FormBody requestBody = new FormBody.Builder().add("grant_type", "external_service").add("client_id", clientId).add("client_secret", clientSecret).add("iss", "accounts.google.com")
				.add("type", "code").add("assertion", assertion).add("scope", scopeString).build();

		final OAuthAttributes result = executeTokenRequest(externalServiceTokenUrl, client, requestBody);
		return result;
	}

	/**
	 * Create access token for password grant_type
	 * 
	 * @param tokenUrl
	 *            tokenのaccess先url
	 * @param clientId
	 *            consumer key
	 * @param clientSecret
	 *            consumer secret
	 * @param username
	 *            ユーザー名
	 * @param password
	 *            password
	 * @param scope
	 *            scope
	 * @param client
	 *            http client
	 * @return OAuthTokenを生成
	 * @throws OAuthNetworkException
	 *             ネットワークエラー時にスロー
	 * @throws OAuthResponseException
	 *             レスポンスエラー時にスロー
	 * @throws OAuthUnauthorizedResponseException
	 *             ユーザーからの認証に失敗した場合にスロー
	 */
	public static OAuthAttributes requestPasswordToken(final String tokenUrl, final String clientId, final String clientSecret, final String username, final String password, final String[] scope,
			final OkHttpClient client) throws OAuthNetworkException, OAuthResponseException, OAuthUnauthorizedResponseException {

		// Same scope joining as the external-service request; scope must not be null.
		final String scopeStr = TextUtils.join(" ", scope);
		final FormBody.Builder builder = new FormBody.Builder();
		final FormBody requestBody = builder.add("client_id", clientId).add("client_secret", clientSecret).add("username", username).add("password", password).add("scope", scopeStr)
				.add("grant_type", "password").add("is_long", "1").build();

		final OAuthAttributes result = executeTokenRequest(tokenUrl, client, requestBody);

		return result;
	}

	/**
	 * トークンのパース
	 * 
	 * @param response
	 *            レスポンス
	 * @return OAuthトークンを生成
	 * @throws OAuthResponseException
	 *             レスポンスのパースに失敗した場合にスロー
	 */
	private static OAuthAttributes parseTokenResponse(final Response response) throws OAuthResponseException {
		// access_token, refresh_token and expires_in are all required, so a response without
		// refresh_token fails even when it carries an access token.
		final OAuthAttributes result;
		try {
			final ResponseBody bodyString = response.body();
			if (bodyString == null) {
				throw new OAuthResponseException("response body was null");
			}
			final JSONObject json = new JSONObject(bodyString.string());
			final String accessToken = json.getString("access_token");
			final String refreshToken = json.getString("refresh_token");
			final int expiresIn = json.getInt("expires_in");
			result = new OAuthAttributes(accessToken, refreshToken, expiresIn);
		} catch (final Exception e) {
			throw new OAuthResponseException(e.getMessage());
		}
		return result;
	}

	/**
	 * トークンのリクエスト
	 * 
	 * @param tokenUrl
	 *            token url
	 * @param client
	 *            http client
	 * @param requestBody
	 *            リクエストボディ
	 * @return OAuthトークンを生成
	 * @throws OAuthNetworkException
	 *             ネットワークエラー時にスロー
	 * @throws OAuthResponseException
	 *             レスポンスエラー時にスロー
	 * @throws OAuthUnauthorizedResponseException
	 *             ユーザーからの認証に失敗した場合にスロー
	 */
	private static OAuthAttributes executeTokenRequest(final String tokenUrl, final OkHttpClient client, final FormBody requestBody) throws OAuthNetworkException, OAuthResponseException,
			OAuthUnauthorizedResponseException {
		// Declared outside the try so finally can close the body; stays null when execute throws.
		Response response = null;
		final Request request = new Request.Builder().url(tokenUrl).post(requestBody) // 可変
				.build();

		Objects.toString(request.url());
		request.method();

		final Headers headers = request.headers();
		for (final String key : headers.names()) {
			headers.get(key);
		}

		try {
			// Synchronous call that blocks the calling thread until the response arrives.
			final Response executedResponse = client.newCall(request).execute();
			response = executedResponse;
			switch (executedResponse.code()) {
				case HttpURLConnection.HTTP_OK:
					// The parser consumes the body; the finally block still closes it.
					final OAuthAttributes parseTokenResponse = parseTokenResponse(executedResponse);
					return parseTokenResponse;
				// These three statuses all become OAuthUnauthorizedResponseException, carrying the
				// body text, or the status message when the body is missing or unreadable.
				case HttpURLConnection.HTTP_BAD_REQUEST:
				case HttpURLConnection.HTTP_UNAUTHORIZED:
				case HttpURLConnection.HTTP_UNAVAILABLE:
					String body = null;
					if (executedResponse.body() != null) {
						try {
							body = executedResponse.body().string();
						} catch (final IOException e) {
							// 読み込めない場合はレスポンスメッセージを使う
						}
					}
					throw new OAuthUnauthorizedResponseException(body != null ? body : executedResponse.message());
				default:
					// Any other status, including other 2xx codes, is a response error.
					throw OAuthResponseException.fromResponse(executedResponse);
			}
		} catch (final IOException e) {
			e.getMessage();
			// I/O failures from the call surface as OAuthNetworkException with the same message.
			throw new OAuthNetworkException(e.getMessage());
		} finally {
			// Closes the body for every status, after any read above.
			if (null != response) {
				IoUtils.closeQuietly(response.body());
			}
		}
	}

	/**
	 * If success, returns OAuthToken of new access_token
	 * 
	 * @param tokenUrl
	 *            token url
	 * @param consumerKey
	 *            consumer key
	 * @param consumerSecret
	 *            consumer secret
	 * @param refreshToken
	 *            refresh token
	 * @return OauthAttributes
	 * @throws OAuthNetworkException
	 *             OAuth network request failed
	 * @throws OAuthResponseException
	 *             OAuth failed to parse response
	 * @throws OAuthUnauthorizedResponseException
	 *             OAuth token has been expired
	 */
	static public OAuthAttributes requestRefreshToken(final String tokenUrl, final String consumerKey, final String consumerSecret, final String refreshToken) throws OAuthNetworkException,
			OAuthResponseException, OAuthUnauthorizedResponseException {

		final OkHttpClient client = DeviceInfo.getHttpClient();
		final FormBody.Builder builder = new FormBody.Builder();
		final FormBody requestBody = builder.add("client_id", consumerKey) // consumer key
				.add("client_secret", consumerSecret) // consumer secret
				.add("grant_type", "refresh_token") // refresh_token 固定
				.add("refresh_token", refreshToken)
				.build();

		final OAuthAttributes result = executeTokenRequest(tokenUrl, client, requestBody);
		return result;
	}
}
