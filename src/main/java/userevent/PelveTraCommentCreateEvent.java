/*
 * Announces that a comment was added to a social stream entry. send, limited to the queued
 * uploader service, stores the feed resource id as a Parcelable along with the comment text and a
 * recipient id, all under namespaced keys. Listeners can subscribe in two ways: register gives a
 * FragmentActivity a typed receiver that checks and decodes the payload, and registerWithListener
 * gives a BaseActivity a plain BundleEventHandler on the same action.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.userevent.LocalBroadcasts;
import app.event.BundleEventHandler;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.FeedResourceId;

/**
 * Social StreamへコメントをつけたことをActivity/Fragmentに通知するイベントです。
 */
public class PelveTraCommentCreateEvent extends LocalBroadcasts {
    public static final int DEFAULT_FLAG = 0;

    public static void send(QueuedUploaderService context,
            FeedResourceId feedResourceId, String text, String recipientId) {
        Bundle data = new Bundle();
        data.putParcelable("jp.oblato.android.userevent.socialstreamcomment_create.feedResourceId",
                feedResourceId);
        data.putString("jp.oblato.android.userevent.socialstreamcomment_create.text", text);
        data.putString("jp.oblato.android.userevent.socialstreamcomment_create.recipientId", recipientId);
        send(context, data, "jp.oblato.android.userevent.PELVETRA_COMMENT_CREATE");
    }

    /**
     * Typed path: FragmentActivity listeners get the decoded resource id and comment text.
     */
    public static void register(FragmentActivity context, PelveTraCommentCreateReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.PELVETRA_COMMENT_CREATE", eventListener);
    }

    public static void registerWithListener(BaseActivity context,
            BundleEventHandler eventListener) {
        register(context, "jp.oblato.android.userevent.PELVETRA_COMMENT_CREATE", eventListener);
    }

    public static abstract class PelveTraCommentCreateReceiver extends EventReceiver {

        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            // Returns without calling the subclass when the Bundle is null or lacks any of the
            // three keys, so the typed onEvent runs only when every key is present; a key stored
            // with a null value still passes this check.
            if (data == null || !data.containsKey(
                    "jp.oblato.android.userevent.socialstreamcomment_create.feedResourceId")
                    || !data.containsKey("jp.oblato.android.userevent.socialstreamcomment_create.text")
                    || !data.containsKey("jp.oblato.android.userevent.socialstreamcomment_create.recipientId")) {
                Objects.toString(data);
                return;
            }
            // The value was stored with putParcelable in send, so it is read back with
            // getParcelable under the same key.
            FeedResourceId feedResourceId = data.getParcelable(
                    "jp.oblato.android.userevent.socialstreamcomment_create.feedResourceId");
            String comment = data.getString("jp.oblato.android.userevent.socialstreamcomment_create.text");
            String recipientId = data.getString(
                    "jp.oblato.android.userevent.socialstreamcomment_create.recipientId");
            // Subclasses receive only the resource id and the comment text.
            onEvent(feedResourceId, comment);
        }

        public abstract void onEvent(FeedResourceId feedResourceId, String comment);
    }
}
