/*
 * Creates or deletes a voice reply on a feed entry. The constructor captures the feed id, member
 * ids and post time. fetch builds VoiceReplyParams from them and sends createVoice or deleteVoice
 * through a MixiReplyApiClient that createClient wraps around the default API client.
 */
package app.api.loader;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.client.MixiReplyApiClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class ReplyVoiceLoader extends ApiRequestLoader {

	private final FeedResourceId feedId;
	private final String memberId;
	private final long postTime;
	private final String viewerId;
	private final boolean create;
	private final String feedbackMemberId;

	public ReplyVoiceLoader(final Context context, final Bundle args,
			final FeedResourceId feedId,
			final String memberId,
			final long postTime,
			final String viewerId,
			final String feedbackMemberId,
			final boolean create) {
		super(context, args);
		this.feedId = feedId;
		this.memberId = memberId;
		this.postTime = postTime;
		this.viewerId = viewerId;
		this.feedbackMemberId = feedbackMemberId;
		this.create = create;
	}

	@Override
	public Object fetch(final Closeable client)
			throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
			MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
		final MixiReplyApiClient.VoiceReplyParams params = new MixiReplyApiClient.VoiceReplyParams();
		params.setResourceId(feedId.toString());
		// The owner id, memberId and viewerId must be numeric strings. Otherwise, or when one is
		// null, Long.parseLong throws NumberFormatException, which is unchecked and escapes fetch
		// outside the declared API exceptions.
		params.setOwnerId(Long.parseLong(feedId.getOwnerId()));
		params.setId(feedId.getEntryId());
		params.setCommentMemberId(Long.parseLong(memberId));
		// the API expects the post time in seconds
		params.setCommentPostTime(postTime / 1000);
		params.setViewerId(Long.parseLong(viewerId));
		// feedbackMemberId is parsed only for a delete. It may be null when creating, but it must
		// be numeric when deleting.
		if (!create) {
			params.setFeedbackMemberId(Long.parseLong(feedbackMemberId));
		}
		return ((MixiReplyApiClient) client).sendReply(
				create ? MixiReplyApiClient.MethodType.createVoice : MixiReplyApiClient.MethodType.deleteVoice,
				params);
	}

	@Override
	public Closeable createClient() {
		final MixiApiClient client = MixiApiClientFactory.createDefault(getContext());
		return new MixiReplyApiClient(client);
	}
}
