package jp.oblato.android.util;

import fensator.commons.http.FixedHttpClient;

/**
 * アプリの User-Agent.
 */
public final class UserAgentProvider {

    private UserAgentProvider() {
        // do nothing
    }

    /**
     * The agent set through {@link UserAgentConfig}, which is initialized here so the value is set.
     */
    public static String getUserAgent() {
        final int unused = UserAgentConfig.DEFAULT_CODE;
        return FixedHttpClient.getUserAgentString();
    }
}
