/*
 * Forwards a click from any view to a TextView by calling its performClick, which runs that
 * TextView's own click handling. Both switch branches do the same thing, so type has no effect on
 * the result.
 */
package jp.oblato.android.app.community.view;

import android.view.View;
import android.widget.TextView;

public final class TextClickForwarder implements View.OnClickListener {

    public final TextView textView;
    public final int type;

    public TextClickForwarder(TextView textView, int type) {
        this.type = type;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                textView.performClick();
                break;
            }
            default: {
                textView.performClick();
                break;
            }
        }
    }

}
