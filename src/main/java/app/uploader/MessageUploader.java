/*
 * Sends a queued private message to one recipient and returns a result code. doUpload copies the
 * recipient id, heading and body into a MessageSendParams builder and sends without attachments.
 * It returns 1 once the send call completes. Failures map to 0 or 2 by exception type, and the
 * client is handed to closeQuietly in finally on every path.
 */
package app.uploader;

import android.content.res.Resources;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;

import fileutil.IoUtils;
import jp.oblato.android.R;
import jp.oblato.android.client.MessageClient;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.MessagePostItem;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public class MessageUploader extends PostUploadHandler {
	@Override public final int getTitleRes() {
		return R.string.message_sent;
	}

	@NonNull
	@Override public final Pair<CharSequence, CharSequence> getSummary(@NonNull Resources res,
			@NonNull BasePostItem item, boolean expired) {
		return new Pair<>(res.getString(R.string.error_message_send_failed), item.getText());
	}

	@Override public final int getIconRes() {
		return R.string.message_send_in_progress;
	}

	// Result code: 1 when the message was sent, 2 or 0 otherwise.
	@Override public final int doUpload(@NonNull QueuedUploaderService service,
			@NonNull BasePostItem item, @NonNull UploadProgressListener params) {
		MessageClient client = null;
		try {
			// Created first inside the try, before the cast and the parameter building, so the
			// finally block still receives it if those later steps throw.
			client = new MessageClient(service);

			MessagePostItem msgPost = (MessagePostItem) item;
			MessageApiClient.MessageSendParams.MessageSendParamsBuilder builder =
					MessageApiClient.MessageSendParams.getBuilder();
			builder.setToId(msgPost.getRecipient().getId());
			builder.setSubject(msgPost.getHeading());
			builder.setBody(msgPost.getBody());

			// The second argument is null, so no attachments accompany the message.
			client.sendMessageWithAttachments(new MessageApiClient.MessageSendParams(builder), null);
			return 1;
		} catch (MixiApiAccountNotFoundException e) {
			return 0;
		} catch (MixiApiNetworkException e) {
			return 2;
		} catch (MixiApiServerException e) {
			// Forbidden and not-found statuses give 0, any other status gives 2; for example
			// status 403 returns 0 and status 503 returns 2.
			int statusCode = e.getStatusCode();
			return (statusCode == HttpURLConnection.HTTP_FORBIDDEN
					|| statusCode == HttpURLConnection.HTTP_NOT_FOUND)
					? 0
					: 2;
		} catch (MixiApiResponseException e) {
			return 2;
		} catch (MixiApiRequestException e) {
			return 0;
		} catch (MixiApiInvalidRefreshTokenException e) {
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(client);
		}

		return 0;
	}
}
