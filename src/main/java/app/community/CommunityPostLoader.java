/*
 * Joins a community event as an ApiRequestLoader. createClient builds a CommunityEventClient over
 * the default MixiApiClient, and fetch uses that client to call joinEvent with the stored account,
 * target, body and four flags. A non-null result also triggers a CommunityEventJoinEvent for the
 * same account and target before the result is returned.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.api.client.community.CommunityEventClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import userevent.CommunityEventJoinEvent;

import app.api.loader.ApiRequestLoader;

public final class CommunityPostLoader extends ApiRequestLoader {
	private final String accountId;
	private final String body;
	private final boolean actionInfo;
	private final boolean anonymous;
	private final boolean okaFlag;
	private final boolean nyaFlag;
	private final String targetId;

	public CommunityPostLoader(Context context, Bundle bundle,
			String accountId, String targetId, String body,
			boolean actionInfo, boolean anonymous, boolean okaFlag, boolean nyaFlag) {
		super(context, bundle);
		this.accountId = accountId;
		this.targetId = targetId;
		this.body = body;
		this.actionInfo = actionInfo;
		this.anonymous = anonymous;
		this.okaFlag = okaFlag;
		this.nyaFlag = nyaFlag;
	}

	@Override
	public final Object fetch(Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException{
		// The cast needs the given Closeable to be a CommunityEventClient, such as the one
		// createClient returns; any other type throws ClassCastException.
		CommunityEventClient client = (CommunityEventClient) closeable;
		boolean okaFlag = this.okaFlag;
		boolean nyaFlag = this.nyaFlag;
		CommunityEventClient.CommentIdResult commentResult = client.joinEvent(
				this.accountId, this.targetId,
				this.body, this.actionInfo, this.anonymous,
				okaFlag, nyaFlag);

		// If joinEvent throws, the method exits before the event is sent; a null result is
		// returned without sending it.
		if (commentResult != null) {
			CommunityEventJoinEvent.send(getContext(), this.accountId,
					this.targetId);
		}
		return commentResult;
	}

	@Override
	public final Closeable createClient() {
		MixiApiClient client = MixiApiClientFactory
				.createDefault(getContext());
		CommunityEventClient eventClient = new CommunityEventClient(
				client);
		return eventClient;
	}
}
