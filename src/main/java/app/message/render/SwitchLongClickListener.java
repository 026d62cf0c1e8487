/*
 * Long-click handler that shows the options dialog for its message. Type 0 casts the renderer to
 * PhotoMessageRenderer and any other type to TextMessageRenderer. Either way the dialog's
 * shown-or-not result is returned, so Android knows whether the press was consumed.
 */
package app.message.render;

import android.view.View;

import jp.oblato.api.entity.message.MixiMessageV2;

public final class SwitchLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final MessageRenderer renderer;
    public final MixiMessageV2 message;

    public SwitchLongClickListener(MessageRenderer renderer, MixiMessageV2 message, int type) {
        this.type = type;
        this.renderer = renderer;
        this.message = message;
    }

    @Override
    public final boolean onLongClick(View v_) {
        switch (type) {
            default: {
                TextMessageRenderer typedRenderer = (TextMessageRenderer) renderer;
                return typedRenderer.showActionDialog(this.message);
            }
            case 0: {
                PhotoMessageRenderer typedRenderer = (PhotoMessageRenderer) renderer;
                return typedRenderer.showActionDialog(this.message);
            }
        }
    }
}
