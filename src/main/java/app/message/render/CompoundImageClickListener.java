/*
 * Click handler for an image in a compound message row. It calls the renderer's openLargeImage
 * with the message and the tapped body, and passes the view state's isFromSelf as the launch flag.
 */
package app.message.render;

import android.view.View;

import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MixiMessageV2;

public final class CompoundImageClickListener implements View.OnClickListener {
    public final TextMessageRenderer renderer;
    public final MixiMessageV2 message;
    public final MessageCompoundBody body;
    public final TextMessageRenderer.MessageItemViews imageState;

    public CompoundImageClickListener(TextMessageRenderer renderer, MixiMessageV2 message, MessageCompoundBody body, TextMessageRenderer.MessageItemViews imageState) {
        this.renderer = renderer;
        this.message = message;
        this.body = body;
        this.imageState = imageState;
    }

    @Override
    public final void onClick(View v_) {
        // The flag is read from the view state when the click happens, not when the listener is
        // built.
        renderer.openLargeImage(this.message, this.body, this.imageState.isFromSelf);
    }
}
