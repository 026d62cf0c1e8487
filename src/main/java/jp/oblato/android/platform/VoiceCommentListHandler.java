/*
 * Serves a request to list comments on a voice post. handle reads the resource id, start index,
 * limit and a ResultReceiver from the intent, then starts CommentListTask. The task fetches
 * comments through VoiceClient in doInBackground. onPostExecute turns each API comment into a
 * parcelable VoiceComment and reports through the receiver: code 0 with the array under
 * "_comments", or code 1 with no bundle when nothing was fetched.
 */
package jp.oblato.android.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

import fileutil.IoUtils;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.client.VoiceClient;
import jp.oblato.android.platform.api.entity.VoiceComment;
import jp.oblato.api.entity.MixiFeedEntityComment;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;

public class VoiceCommentListHandler implements IntentDelegate {

    private static final class CommentListTask extends AsyncTaskV2 {

        private final Context context;
        private final String resourceId;
        private final ResultReceiver receiver;

        CommentListTask(final Context context, final String resourceId, final ResultReceiver receiver) {
            this.context = context;
            this.resourceId = resourceId;
            this.receiver = receiver;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The cast relies on handle passing an Integer[] to execute; index 0 holds the start
            // index and index 1 the limit.
            final Integer[] paramsArray = (Integer[]) params;
            final int startIndex = paramsArray[0];
            VoiceClient client = null;
            List<MixiFeedEntityComment> result = null;
            try {
                client = new VoiceClient(this.context);
                result = client.getVoicesForUser(startIndex, paramsArray[1], this.resourceId);
            } catch (MixiApiAccountNotFoundException e) {
                // アカウントが存在しない場合は null を返す
            } catch (MixiApiException e) {
                // エラーの場合
                final String message = e.getMessage();
            } finally {
                // Runs whether the fetch returns or throws, so the client is handed to close on
                // each path.
                IoUtils.close(client);
            }
            // Stays null when either exception was caught, and onPostExecute turns that null into
            // result code 1.
            return result;
        }

        @Override
        protected final void onPostExecute(Object object) {
            final List<MixiFeedEntityComment> results = (List<MixiFeedEntityComment>) object;
            // Code 1 with a null bundle means the list could not be fetched. An empty list is
            // different: it still yields code 0 with a zero-length array.
            if (results == null) {
                this.receiver.send(1, null);
                return;
            }
            final List<VoiceComment> comments = new ArrayList<VoiceComment>(results.size());
            for (final MixiFeedEntityComment source : results) {
                final VoiceComment comment = new VoiceComment();
                comment.setId(source.getId());
                comment.setText(source.getText());
                comment.setCreatedAt(source.getCreatedAt());
                // The author goes through EntityConverter so that the nested user becomes the
                // parcelable Person type.
                comment.setUser(EntityConverter.toPerson(source.getUser()));
                comments.add(comment);
            }
            final Bundle result = new Bundle();
            result.putParcelableArray("_comments", comments.toArray(new VoiceComment[0]));
            this.receiver.send(0, result);
        }

    }

    @Override
    public final void handle(final Context context, Intent intent) {
        final String resourceId = intent.getStringExtra("_resource_id");
        // Without a resource id no task starts and the receiver is never called.
        if (resourceId == null) {
            return;
        }
        final int startIndex = intent.getIntExtra("_start_index", 0);
        // The limit defaults to -1 when the caller sets none, and is passed to getVoicesForUser
        // unchanged.
        final int limit = intent.getIntExtra("_limit", -1);
        final ResultReceiver receiver = intent.getParcelableExtra("_receiver");
        // The task gets the application context so that the background work does not keep the
        // caller's context alive.
        new CommentListTask(context.getApplicationContext(), resourceId, receiver)
                .execute(new Integer[]{startIndex, limit});
    }

}
