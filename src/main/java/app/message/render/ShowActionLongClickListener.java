/*
 * Long-press handler that asks the photo renderer to show the options dialog. The result, true
 * only when the dialog opened, tells Android whether the press was consumed.
 */
package app.message.render;

import android.view.View;

import jp.oblato.api.entity.message.MixiMessageV2;

public final class ShowActionLongClickListener implements View.OnLongClickListener {
    public final PhotoMessageRenderer renderer;
    public final MixiMessageV2 message;

    public ShowActionLongClickListener(PhotoMessageRenderer renderer, MixiMessageV2 message) {
        this.renderer = renderer;
        this.message = message;
    }

    @Override
    public final boolean onLongClick(View v_) {
        return renderer.showActionDialog(this.message);
    }
}
