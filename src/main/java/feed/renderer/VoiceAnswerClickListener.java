/*
 * Click listener whose int mode, fixed at construction, picks between forwarding a comment click
 * to the renderer and opening the compose screen for a voice answer.
 */
package feed.renderer;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.compose.ComposeViewPagerIdentifier;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.VoiceAttachedObject;
import jp.oblato.api.entity.pelvetra.object.VoiceFeedObject;

/**
 * One listener covers two actions, chosen by mode. Mode 0 expects a PelveTraFeedEntity and
 * forwards it to the renderer's comment click. Every other mode expects a VoiceFeedObject and
 * opens the compose screen.
 */
public final class VoiceAnswerClickListener implements View.OnClickListener {
    public final PelveTraFeedRenderer renderer;
    /**
     * Stored as a Parcelable and cast only on click, so a target of the wrong type for the mode
     * throws ClassCastException when the view is tapped, not when the listener is built.
     */
    public final Parcelable target;
    public final int mode;

    public VoiceAnswerClickListener(PelveTraFeedRenderer pelveTraFeedRenderer, Parcelable parcelable, int i) {
        this.mode = i;
        this.renderer = pelveTraFeedRenderer;
        this.target = parcelable;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.renderer.onCommentClick((PelveTraFeedEntity) this.target);
                return;
            default:
                VoiceFeedObject voiceFeedObject = (VoiceFeedObject) this.target;
                Context context = view.getContext();
                VoiceAttachedObject attachedObjects = voiceFeedObject.getAttachedObjects();
                Intent intent = new Intent(context, ComposeActivity.class);
                // The extras mark the launch as coming from a home voice answer, select the voice
                // page of the compose pager by its position, and pass the topic taken from the
                // post's attached topic answer.
                intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_CALL_FROM", "home_voice_answer");
                intent.putExtra("targetComposeFragmentPosition", ComposeViewPagerIdentifier.VOICE.getPosition());
                intent.putExtra("jp.oblato.android.app.compose.ComposeActivity.EXTRA_VOICE_TOPIC", attachedObjects.getTopicAnswer().getTopic());
                context.startActivity(intent);
                return;
        }
    }
}
