/*
 * Runs a bound service that keeps one OAuth token in memory and hands out its access string
 * through the binder interface. onCreate loads the saved attributes. It chooses the
 * service-account attributes when the stored account name is "SERVICE_ACCOUNT", and isAuthorized
 * repeats that same load. getAccessToken renews the token when it has expired, or when a
 * time-checked or invalidating request calls for it. It saves each new token and records the
 * renewal time. Binder calls can arrive on several threads, so the binder methods change the token
 * while holding one shared lock object.
 */
package jp.oblato.oauth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.Date;

import jp.oblato.android.authenticator.OAuthConfig;
import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.oauth.exception.OAuthNetworkException;
import jp.oblato.oauth.exception.OAuthResponseException;
import jp.oblato.oauth.exception.OAuthUnauthorizedResponseException;

/**
 * OAuthトークン管理サービス
 */
public class OAuthTokenManagerService extends Service {

	private final Object lock = new Object();
	private OAuthAttributes token;
	/**
	 * Holds the elapsedRealtime of the last successful renewal. It stays 0 until then, so a
	 * time-checked call measures from boot.
	 */
	private long lastRefreshTime;

	private final IOAuthTokenManager.Stub binder = new IOAuthTokenManager.Stub() {

		@Override
		public final boolean isAuthorized() {
			synchronized (OAuthTokenManagerService.this.lock) {
				// Reloads from the store on each call instead of trusting the in-memory token.
				if (OAuthAttributesStore.getAccountName(getApplicationContext()) != null && OAuthAttributesStore.getAccountName(getApplicationContext()).equals("SERVICE_ACCOUNT")) {
					OAuthTokenManagerService.this.token = OAuthAttributesStore
							.getServiceAccountAttributes(getApplicationContext());
				} else {
					OAuthTokenManagerService.this.token = OAuthAttributesStore.getOAuthAttributes(getApplicationContext());
				}
			}
			return OAuthTokenManagerService.this.token != null;
		}

		@Override
		public final void clearToken() {
			synchronized (OAuthTokenManagerService.this.lock) {
				// Drops the in-memory token and clears the saved attributes, both under the same
				// lock.
				OAuthTokenManagerService.this.token = null;
				OAuthAttributesStore.clearAttributes(getApplicationContext());
			}
		}

		@Override
		public final String getAccessToken(final boolean cheakElapsed, final boolean invalidate) throws RemoteException {
			String accessTokenString = null;
			synchronized (OAuthTokenManagerService.this.lock) {
				// With no token loaded, the method returns null and makes no network request.
				if (OAuthTokenManagerService.this.token != null) {
					long time = 0;
					boolean timeCheck = cheakElapsed;
					// timeCheck ends true only when checkElapsed is set and either more than 5000
					// ms have passed or invalidate is set. For example, checkElapsed with 3000 ms
					// elapsed and no invalidate gives false, so renewal then rests on expiry
					// alone. invalidate without checkElapsed renews only an expired token.
					if (timeCheck) {
						time = SystemClock.elapsedRealtime() - OAuthTokenManagerService.this.lastRefreshTime;
						if (time > 5000 || invalidate) {
							timeCheck = true;
						} else {
							timeCheck = false;
						}
					}
					if (timeCheck || OAuthTokenManagerService.this.token.isExpired()) {
						try {
							// invalidate swaps in a fresh client-credentials token; otherwise the
							// current refresh token is exchanged for a new user token.
							if (invalidate) {
								OAuthTokenManagerService.this.token = fetchClientToken();
							} else {
								OAuthTokenManagerService.this.token = refreshToken(OAuthTokenManagerService.this.token.getRefreshToken());
							}
							// Saving and the new timestamp happen only after the request succeeds;
							// if it throws, the old token stays in memory.
							OAuthAttributesStore.saveAttributes(getApplicationContext(), OAuthTokenManagerService.this.token);
							OAuthTokenManagerService.this.lastRefreshTime = SystemClock.elapsedRealtime();
						} catch (final MixiApiInvalidRefreshTokenException ex) {
							return null;
						} catch (final MixiApiNetworkException ex) {
							throw new RemoteException();
						} catch (final MixiApiResponseException ex) {
							throw new RemoteException();
						}
					}

					accessTokenString = OAuthTokenManagerService.this.token.getAccessToken();
				}
			}

			return accessTokenString;
		}
	};

	@Override
	public final IBinder onBind(final Intent intent) {
		return this.binder;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// Uses the same account-name check as isAuthorized to choose which saved attributes to
		// load.
		if (OAuthAttributesStore.getAccountName(getApplicationContext()) != null && OAuthAttributesStore.getAccountName(getApplicationContext()).equals("SERVICE_ACCOUNT")) {
			this.token = OAuthAttributesStore.getServiceAccountAttributes(getApplicationContext());
		} else {
			this.token = OAuthAttributesStore.getOAuthAttributes(getApplicationContext());
		}
	}

	/**
	 * クライアントトークンのリクエスト
	 * 
	 * @return OAuthトークン
	 * @throws MixiApiNetworkException
	 *             ネットワークエラー時にスロー
	 * @throws MixiApiResponseException
	 *             レスポンスエラー時にスロー
	 */
	protected static OAuthAttributes fetchClientToken() throws MixiApiNetworkException, MixiApiResponseException {
		OAuthAttributes clientToken = null;
		try {
			// Unauthorized and unparseable replies both map to the response exception, and network
			// failures map to the network exception.
			clientToken = OAuthRequests.requestClientCredentials(OAuthConfig.TOKEN_URL, OAuthConfig.getConsumerKey(), OAuthConfig.getConsumerSecret());
			new Date(clientToken.getExpiredAt()).toString();
		} catch (final OAuthResponseException ex) {
			throw new MixiApiResponseException(ex.getMessage());
		} catch (final OAuthUnauthorizedResponseException ex) {
			throw new MixiApiResponseException(ex.getMessage());
		} catch (final OAuthNetworkException ex) {
			throw new MixiApiNetworkException(ex.getMessage());
		}
		return clientToken;
	}

	/**
	 * トークンのリフレッシュ
	 * 
	 * @param refreshToken
	 *            リフレッシュトークン
	 * @return OAuthトークン
	 * @throws MixiApiInvalidRefreshTokenException
	 *             リフレッシュトークンが無効となっている場合にスロー
	 * @throws MixiApiNetworkException
	 *             ネットワークエラー時にスロー
	 * @throws MixiApiResponseException
	 *             レスポンスエラー時にスロー
	 */
	protected static OAuthAttributes refreshToken(final String refreshToken) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException {
		OAuthAttributes userToken = null;
		try {
			userToken = OAuthRequests.requestRefreshToken(OAuthConfig.TOKEN_URL, OAuthConfig.getConsumerKey(), OAuthConfig.getConsumerSecret(), refreshToken);
			new Date(userToken.getExpiredAt()).toString();
		} catch (final OAuthResponseException ex) {
			throw new MixiApiResponseException(ex.getMessage());
		} catch (final OAuthUnauthorizedResponseException ex) {
			// Unlike fetchClientToken, an unauthorized reply maps to the invalid-refresh-token
			// exception, which getAccessToken turns into null.
			throw new MixiApiInvalidRefreshTokenException(ex.getMessage());
		} catch (final OAuthNetworkException ex) {
			throw new MixiApiNetworkException(ex.getMessage());
		}
		return userToken;
	}

}
