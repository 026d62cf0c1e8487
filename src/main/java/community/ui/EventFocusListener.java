/*
 * Passes a view's focus change to a handler chosen by kind. Kind 0 casts target to
 * ComposeEventActivity and calls setAttachmentVisible with the new focus state.
 */
package community.ui;

import android.view.View;

import jp.oblato.android.app.community.ComposeEventActivity;

public final class EventFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public EventFocusListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                // The focused view is ignored; only hasFocus is passed on, and a target of another
                // type fails this cast.
                ComposeEventActivity.setAttachmentVisible((ComposeEventActivity) this.target, hasFocus);
                return;
            default:
                // DiaryComposeFragment sets its own focus lambdas: no project code builds this kind.
                return;
        }
    }
}
