/*
 * Sends a queued friend request through the API client and reports the outcome as an integer code,
 * alongside the string resources used for the title, summary and icon. doUpload picks one of two
 * API calls by the item's request type. Each call gets the message, the hideMonth and hideDay
 * values and the hide-diary setting's text. Every caught API exception maps to 0.
 */
package app.uploader;

import android.content.res.Resources;
import android.util.Pair;

import androidx.annotation.NonNull;

import jp.oblato.android.R;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.FriendRequestPostItem;
import jp.oblato.api.client.FriendRequestClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class FriendRequestUploader extends PostUploadHandler {
	@Override public final int getTitleRes() {
		return R.string.friend_request_post_status_complete;
	}

	@NonNull
	@Override public final Pair<CharSequence, CharSequence> getSummary(@NonNull Resources res,
			@NonNull BasePostItem item, boolean expired) {
		// The summary pairs the failure label with the item's own text; the expired flag is not
		// consulted, so expired and live items read the same.
		return new Pair<>(res.getString(R.string.friend_request_post_status_failed), item.getText());
	}

	@Override public final int getIconRes() {
		return R.string.friend_request_post_status_sending;
	}

	// Result code: 1 when the request was sent, otherwise 0.
	@Override public final int doUpload(@NonNull QueuedUploaderService service,
			@NonNull BasePostItem item, @NonNull UploadProgressListener params) {
		FriendRequestPostItem friendRequest = (FriendRequestPostItem) item;

		try {
			MixiApiClient apiClient = MixiApiClientFactory.createDefault(service);
			// Try-with-resources closes the client on every path out of this block, including the
			// returns inside it and any thrown API exception, before a catch clause runs.
			try (FriendRequestClient client = new FriendRequestClient(apiClient)) {
				FriendRequestPostItem.HideDiarySetting hideDiarySetting = friendRequest.getHideDiarySetting();
				// Type 0 addresses the request by email and type 1 by the target member's id; any
				// other type skips both calls and reaches the return 0 below once the client is
				// closed.
				if (friendRequest.getRequestType() == 0) {
					String email = friendRequest.getEmail();
					String message = friendRequest.getMessage();
					// The hide-diary date goes with the setting as the request's refuse year and month.
					int linkText = friendRequest.hideMonth;
					int imageUri = friendRequest.hideDay;
					// A missing setting is passed on as null rather than as text, so the call
					// carries no hide-diary value.
					String mHideDiary = hideDiarySetting == null ? null : hideDiarySetting.toString();

					client.createLinkRequestByEmail(email, message, linkText, imageUri, mHideDiary);
					return 1;
				} else if (1 == friendRequest.getRequestType()) {
					String memberId = friendRequest.getTargetMember().getId();
					String message = friendRequest.getMessage();
					// The hide-diary date goes with the setting as the request's refuse year and month.
					int linkText = friendRequest.hideMonth;
					int imageUri = friendRequest.hideDay;
					String mHideDiary = hideDiarySetting == null ? null : hideDiarySetting.toString();

					client.createLinkRequest(memberId, message, linkText, imageUri, mHideDiary);
					return 1;
				}
			}
			// Reached only for a request type other than 0 or 1.
			return 0;
		} catch (MixiApiResponseException e) {
			return 0;
		} catch (MixiApiAccountNotFoundException | MixiApiNetworkException e) {
			return 0;
		} catch (MixiApiInvalidRefreshTokenException e) {
			return 0;
		} catch (MixiApiServerException e) {
			return 0;
		} catch (MixiApiRequestException e) {
			return 0;
		}
	}
}
