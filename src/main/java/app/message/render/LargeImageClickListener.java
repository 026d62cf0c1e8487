/*
 * Tap handler for the photo in the current user's own photo row. It opens the first compound
 * body's large image with the launch flag true, so the viewer intent carries only the URL list.
 */
package app.message.render;

import android.view.View;

import jp.oblato.api.entity.message.MixiMessageV2;

public final class LargeImageClickListener implements View.OnClickListener {
    public final PhotoMessageRenderer renderer;
    public final MixiMessageV2 message;

    public LargeImageClickListener(PhotoMessageRenderer renderer, MixiMessageV2 message) {
        this.renderer = renderer;
        this.message = message;
    }

    @Override
    public final void onClick(View v_) {
        renderer.openLargeImage(this.message, this.message.getFirstCompoundBody(), true);
    }
}
