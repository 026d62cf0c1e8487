package app.drawer.renderer;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MyselfInfoRenderer renderer;

    public SearchEditorActionListener(MyselfInfoRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Every editor action opens search, including the key down of Enter key events. Returning true consumes the
     * event so the default action does not run.
     */
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            renderer.openMetaSearch(view);
        }
        return true;
    }
}
