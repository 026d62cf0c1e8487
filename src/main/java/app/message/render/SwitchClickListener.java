/*
 * Click handler keyed by type. Type 0 casts the renderer to PhotoMessageRenderer and opens the
 * message's first body in the viewer with the flag false, so the intent carries the message and
 * thread ids. Any other type casts to TextMessageRenderer and passes the message, as a pending
 * one, to notifyPreMessage.
 */
package app.message.render;

import android.view.View;

import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.api.entity.message.MixiMessageV2;

public final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    public final MessageRenderer renderer;
    public final MixiMessageV2 message;

    public SwitchClickListener(MessageRenderer renderer, MixiMessageV2 message, int type) {
        this.type = type;
        this.renderer = renderer;
        this.message = message;
    }

    @Override
    public final void onClick(View v_) {
        switch (type) {
            // Although listed first, default still runs only for types other than 0.
            default: {
                TextMessageRenderer typedRenderer = (TextMessageRenderer) renderer;
                typedRenderer.notifyPreMessage((MixiPreMessageV2) this.message);
                break;
            }
            case 0: {
                PhotoMessageRenderer typedRenderer = (PhotoMessageRenderer) renderer;
                typedRenderer.openLargeImage(this.message, this.message.getFirstCompoundBody(), false);
                break;
            }
        }
    }
}
