/*
 * Builds a voice reply request from a feed resource and a comment, sends it through
 * MixiReplyApiClient, and reports success as a boolean in the returned Bundle. Instances are
 * created directly or rebuilt from a Parcel, and both paths fill the same five fields. The
 * favorite flag chooses between the create and delete reply methods. API failures are logged or
 * ignored and never thrown, so callers only need to read SUCCESS_KEY.
 */
package jp.oblato.android.asyncoperation;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import fileutil.IoUtils;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.MixiReplyApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * コメントにいいねするためのバックグラウンド処理
 */
public class CommentFavoriteAsyncOperation extends AbstractAsyncOperation {

	private static final String TAG = "CommentFavoriteAsyncOperation";
	/**
	 * Package-visible so other classes in the package can read the result from the Bundle.
	 */
	static final String SUCCESS_KEY = "is_success";
	/**
	 * Always false from the public constructor; only the Parcel constructor can set it to true.
	 */
	private final boolean favorite;
	private final FeedResourceId resourceId;
	private final MixiCommentEntity comment;
	private final String viewerId;
	private final String feedbackMemberId;

	public CommentFavoriteAsyncOperation(
			FeedResourceId resourceId,
			MixiCommentEntity comment,
			String viewerId,
			String feedbackMemberId) {
		this.favorite = false;
		this.resourceId = resourceId;
		this.comment = comment;
		this.viewerId = viewerId;
		this.feedbackMemberId = feedbackMemberId;
	}

	@Override
	public Bundle execute(Context context) {
		Bundle bundle = new Bundle();

		MixiCommentEntity targetComment = comment;
		boolean isSuccess = false;

		FeedResourceId resourceId = this.resourceId;
		// A null resource id or a non-voice type gives a false result without any network call.
		if (resourceId == null) {
			Log.e(TAG, "FeedResourceId is not specified.");
		} else {
			if (resourceId.getResourceType() != ResourceType.VOICE) {
				Log.e(TAG, "ResourceType is not supported (only voice is supported).");
			} else {
				MixiReplyApiClient replyApiClient = null;
				try {
					int ab = MixiReplyApiClient.DEFAULT_VALUE;
					replyApiClient = new MixiReplyApiClient(MixiApiClientFactory.createDefault(context));

					// Any parseLong here throws NumberFormatException on null or non-numeric ids;
					// that exception is not caught, so it leaves execute, though the finally block
					// still runs.
					long viewerId = Long.parseLong(this.viewerId);
					MixiReplyApiClient.VoiceReplyParams params = new MixiReplyApiClient.VoiceReplyParams();
					params.setCommentMemberId(Long.parseLong(targetComment.getUser().getId()));
					// The posted time is sent divided by 1000.
					params.setCommentPostTime(targetComment.getPostedTime() / 1000);
					params.setOwnerId(Long.parseLong(resourceId.getOwnerId()));
					params.setResourceId(resourceId.toString());
					params.setId(resourceId.getEntryId());
					params.setViewerId(viewerId);

					// The feedback member id is parsed and sent only when favorite is false, that
					// is, on the delete path.
					if (!favorite) {
						params.setFeedbackMemberId(Long.parseLong(feedbackMemberId));
					}

					replyApiClient.sendReply(favorite
							? MixiReplyApiClient.MethodType.createVoice
							: MixiReplyApiClient.MethodType.deleteVoice, params);
					// Reached only when sendReply returns without throwing.
					isSuccess = true;
				} catch (MixiApiAccountNotFoundException e) {
					Log.e(TAG, "Account not found on MixiReplyApiClient");
				} catch (MixiApiRequestException e) {
					Log.e(TAG, "MixiApiRequestException", e);
				} catch (MixiApiNetworkException e) {
					// 通信エラーは失敗として扱う
				} catch (MixiApiInvalidRefreshTokenException e) {
					Log.e(TAG, "MixiApiInvalidRefreshTokenException", e);
				} catch (MixiApiServerException e) {
					// サーバーエラーは失敗として扱う
				} catch (MixiApiResponseException e) {
					Log.e(TAG, "MixiApiResponseException", e);
				} finally {
					// Runs on every path once the try is entered, including when the constructor
					// threw and replyApiClient is still null.
					IoUtils.close(replyApiClient);
				}
			}
		}
		// The key is always written, so a missing id, a wrong type or any caught API error all
		// appear as false.
		bundle.putBoolean(SUCCESS_KEY, isSuccess);

		return bundle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor exactly: resource, comment, viewer,
		// feedback member, then favorite.
		dest.writeParcelable(resourceId, flags);
		dest.writeParcelable(comment, flags);
		dest.writeString(viewerId);
		dest.writeString(feedbackMemberId);
		// The boolean travels as an int; the reader treats any nonzero value as true.
		dest.writeInt(this.favorite ? 1 : 0);
	}

	public static final Creator<CommentFavoriteAsyncOperation> CREATOR = new Creator<CommentFavoriteAsyncOperation>() {

		@Override
		public CommentFavoriteAsyncOperation createFromParcel(Parcel source) {
			return new CommentFavoriteAsyncOperation(source);
		}

		@Override
		public CommentFavoriteAsyncOperation[] newArray(int size) {
			return new CommentFavoriteAsyncOperation[size];
		}
	};

	public CommentFavoriteAsyncOperation(Parcel source) {
		resourceId = source.readParcelable(FeedResourceId.class.getClassLoader());
		comment = source.readParcelable(MixiCommentEntity.class.getClassLoader());
		viewerId = source.readString();
		feedbackMemberId = source.readString();
		favorite = source.readInt() != 0;
	}
}
