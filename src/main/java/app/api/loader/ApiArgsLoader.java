/*
 * Deletes a feed comment using the four string arguments captured at construction. createClient
 * wraps the default MixiApiClient in a FeedCommentClient, and fetch casts that client back and
 * runs deleteComment. Every API exception from deleteComment propagates unchanged.
 */
package app.api.loader;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.api.client.FeedCommentClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class ApiArgsLoader extends ApiRequestLoader {

	private final String firstArg;
	private final String secondArg;
	private final String thirdArg;
	private final String fourthArg;

	public ApiArgsLoader(final Context context, final Bundle args,
			final String firstArg,
			final String secondArg,
			final String thirdArg,
			final String fourthArg) {
		super(context, args);
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		this.thirdArg = thirdArg;
		this.fourthArg = fourthArg;
	}

	@Override
	public Object fetch(final Closeable client)
			throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
			MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
		// The cast holds only for a client produced by createClient; any other Closeable throws
		// ClassCastException. The arguments are passed in constructor order.
		return ((FeedCommentClient) client).deleteComment(firstArg, secondArg, thirdArg, fourthArg);
	}

	@Override
	public Closeable createClient() {
		// The default client is wrapped rather than used directly, because fetch needs the
		// FeedCommentClient type.
		final MixiApiClient apiClient = MixiApiClientFactory.createDefault(getContext());
		return new FeedCommentClient(apiClient);
	}
}
