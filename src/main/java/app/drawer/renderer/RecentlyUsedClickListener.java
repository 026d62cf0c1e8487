/*
 * Forwards a row tap to RecentlyUsedRenderer.onItemClick with the holder it was built with.
 * createHolder makes one listener per holder, so it follows that holder across rebinds.
 */
package app.drawer.renderer;

import android.view.View;

public final class RecentlyUsedClickListener implements View.OnClickListener {
    public final RecentlyUsedRenderer renderer;
    public final RecentlyUsedRenderer.RecentlyUsedHolder holder;

    public RecentlyUsedClickListener(RecentlyUsedRenderer renderer, RecentlyUsedRenderer.RecentlyUsedHolder holder) {
        this.renderer = renderer;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        renderer.onItemClick(holder);
    }
}
