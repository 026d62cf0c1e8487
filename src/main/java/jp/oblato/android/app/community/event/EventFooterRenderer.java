/*
 * Renders the list footer. It shows a progress indicator while more comments can be paged in, and
 * an empty-state message when no comments are loaded. createHolder caches the two child views
 * once, and onPostBindItem sets their visibility from the injected bbs manager on every bind.
 */
package jp.oblato.android.app.community.event;

import android.view.View;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.community.bbs.ViewBbsManager;
import roboguice.inject.ContextSingleton;

/**
 * One instance is shared within each context scope, so every footer in that context binds through
 * it.
 */
@ContextSingleton
public class EventFooterRenderer extends AdapterItem {

    private @Inject ViewBbsManager mManager;

    private final static class FooterViewHolder extends ItemViewHolder {
        View loadingView;
        View emptyView;

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.grid_item_footer_progress;
    }

    @Override
    protected final ItemViewHolder createHolder(final View view) {
        final FooterViewHolder holder = new FooterViewHolder(view);
        // The child views are looked up once per holder here, not on each bind.
        holder.loadingView = view.findViewById(R.id.progress_indicator);
        holder.emptyView = view.findViewById(R.id.empty_message_text);
        return holder;
    }

    @Override
    protected final void onPostBindItem(final int position, final ItemViewHolder vh, final Object data) {
        final FooterViewHolder holder = (FooterViewHolder) vh;
        // The two visibilities are set independently, so with no comments loaded and a next page
        // pending, the spinner and the empty message both show.
        holder.loadingView.setVisibility(mManager.isHasNextPage() ? View.VISIBLE : View.GONE);
        final int emptyMessageVisibility = mManager.getComments().isEmpty() ? View.VISIBLE : View.GONE;
        holder.emptyView.setVisibility(emptyMessageVisibility);
    }
}
