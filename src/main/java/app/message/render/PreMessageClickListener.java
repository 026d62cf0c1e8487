package app.message.render;

import android.view.View;

import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.api.entity.message.MixiMessageV2;

/**
 * The message must be a MixiPreMessageV2, or the cast throws. The pre-message goes to the thread
 * fragment's retryPreMessage.
 */
public final class PreMessageClickListener implements View.OnClickListener {
    public final PhotoMessageRenderer renderer;
    public final MixiMessageV2 message;

    public PreMessageClickListener(PhotoMessageRenderer renderer, MixiMessageV2 message) {
        this.renderer = renderer;
        this.message = message;
    }

    @Override
    public final void onClick(View v_) {
        renderer.notifyPreMessage((MixiPreMessageV2) this.message);
    }
}
