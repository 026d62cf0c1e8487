/*
 * Submits a queued introduction of a member, optionally tied to a relation, and turns the outcome
 * into a result code. After the server answers, the boolean result is broadcast through
 * BroadcastHelper under the introduction response action before the code is returned; a thrown
 * exception skips the broadcast. Request, account and refresh-token failures give 0. Network,
 * server and response failures give 2, the same code as a false answer.
 */
package app.uploader;

import android.content.Intent;
import android.content.res.Resources;
import android.util.Pair;

import androidx.annotation.NonNull;

import broadcast.BroadcastHelper;
import fileutil.IoUtils;
import jp.oblato.android.R;
import jp.oblato.android.client.MemberIntroductionClient;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.IntroductionPostItem;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class IntroductionUploader extends PostUploadHandler {
	@Override public final int getTitleRes() {
		return R.string.person_introduction_post_complete_message;
	}

	@NonNull
	@Override public final Pair<CharSequence, CharSequence> getSummary(@NonNull Resources res,
			@NonNull BasePostItem item, boolean expired) {
		return new Pair<>(res.getString(R.string.person_introduction_post_failed_title), item.getText());
	}

	@Override public final int getIconRes() {
		return R.string.person_introduction_post_status_voice;
	}

	// Result code: 1 when the introduction was accepted, 2 or 0 otherwise.
	@Override public final int doUpload(@NonNull QueuedUploaderService service,
			@NonNull BasePostItem item, @NonNull UploadProgressListener params) {
		IntroductionPostItem introPost = (IntroductionPostItem) item;
		// Stays null when the item has no relation, and introduceMember then receives null for it.
		String relationId = null;
		if (introPost.getRelation() != null) {
			relationId = introPost.getRelation().getId();
		}

		MemberIntroductionClient client = null;
		try {
			client = new MemberIntroductionClient(service.getApplicationContext());
			final boolean result = client.introduceMember(introPost.getPerson().getId(), introPost.getSummary(),
					relationId);
			// The client is closed as soon as the call returns and the variable is set to null, so
			// the finally block does not close it a second time.
			IoUtils.closeQuietly(client);
			client = null;

			Intent response = new Intent("jp.oblato.android.uploader.IntroductionPost.ACTION_RESPONSE");
			response.putExtra("result", result);
			// Listeners receive the boolean under the key result; for example a false answer
			// broadcasts false and the method returns 2.
			BroadcastHelper.getInstance(service).sendBroadcast(response);
			return result ? 1 : 2;
		} catch (MixiApiRequestException e) {
			return 0;
		} catch (MixiApiNetworkException e) {
			return 2;
		} catch (MixiApiAccountNotFoundException e) {
			return 0;
		} catch (MixiApiInvalidRefreshTokenException e) {
			return 0;
		} catch (MixiApiServerException e) {
			return 2;
		} catch (MixiApiResponseException e) {
			return 2;
		} finally {
			IoUtils.closeQuietly(client);
		}
	}
}
