/*
 * Click handler whose int type picks the action. Type 0 treats the renderer as a
 * StampMessageRenderer and the payload as a pending message, then passes it to notifyPreMessage.
 * Any other type opens the profile of the payload person. A renderer or payload of the wrong class
 * fails with ClassCastException at click time.
 */
package app.message.render;

import android.os.Parcelable;
import android.view.View;

import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.entity.MixiPerson;

public final class RendererClickListener implements View.OnClickListener {
    public final int type;
    public final MessageRenderer renderer;
    public final Parcelable payload;

    public RendererClickListener(MessageRenderer renderer, Parcelable person, int type) {
        this.type = type;
        this.renderer = renderer;
        this.payload = person;
    }

    @Override
    public final void onClick(View v_) {
        switch (type) {
            case 0: {
                StampMessageRenderer r_ = (StampMessageRenderer) this.renderer;
                r_.notifyPreMessage((MixiPreMessageV2) this.payload);
                break;
            }
            default: {
                MixiPerson p_ = (MixiPerson) this.payload;
                MessageRenderer.openProfile(this.renderer, p_);
                break;
            }
        }
    }
}
