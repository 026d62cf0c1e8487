/*
 * Loading this class sets the shared HTTP client's user-agent string.
 */
package jp.oblato.android.util;

import fensator.commons.http.FixedHttpClient;

public class UserAgentConfig {
	public static final int DEFAULT_CODE;
	static {
		DEFAULT_CODE = 0;
		FixedHttpClient.setUserAgentString("mixi-phone-android");
	}
}
