/*
 * Renders a paging row that offers to load earlier board comments, with all state read from the
 * shared ViewBbsManager. createHolder finds the progress view, count label and container and
 * attaches an EventClickListener of kind 0 to the label. onBindItem shows the row only while the
 * manager reports a previous page, then shows either the spinner during a load or a label whose
 * count is capped at 100. onMoreClicked switches to the spinner at once and asks the manager to
 * load.
 */
package jp.oblato.android.app.community.event;

import android.view.View;
import android.widget.TextView;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.R;
import jp.oblato.android.app.community.bbs.ViewBbsManager;

import roboguice.inject.ContextSingleton;

/**
 * One instance per context, so the injected manager is the same one other per-context components
 * see.
 */
@ContextSingleton
public class CommunityBbsMoreItem extends AdapterItem {

    @Inject
    private ViewBbsManager mManager;

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
        MoreItemHolder holder = new MoreItemHolder(itemView);
        holder.progressView = itemView.findViewById(R.id.progress_view);
        holder.countText = (TextView) itemView.findViewById(R.id.comment_count_text);
        holder.container = itemView.findViewById(R.id.container);
        // The listener holds this item and the holder so a tap can act on this row's views.
        holder.countText.setOnClickListener(new EventClickListener(this, holder, 0));
        return holder;
    }

    @Override
    protected final void onBindItem(int position, AdapterItem.ItemViewHolder itemViewHolder, Object data) {
        MoreItemHolder holder = (MoreItemHolder) itemViewHolder;
        if (mManager.isHasPreviousPage()) {
            holder.container.setVisibility(View.VISIBLE);
            final View progressView = holder.progressView;
            final TextView countText = holder.countText;
            // While a load is running, the spinner replaces the label so the row cannot be tapped
            // again.
            if (mManager.isLoadingPrevious()) {
                countText.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                // The label count is capped: a first offset of 250 shows 100, one of 40 shows 40.
                int max = Math.min(mManager.getFirstOffset(), 100);
                countText.setText(getContext().getString(R.string.view_bbs_pager_load_more_text, max));
            }
        } else {
            // All three views are hidden, including the container, so the row takes no space when
            // there is nothing earlier to load.
            holder.progressView.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Fields are filled in createHolder, not in this constructor.
     */
    static final class MoreItemHolder extends AdapterItem.ItemViewHolder {
        View progressView, container;
        TextView countText;

        public MoreItemHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.view_bbs_item_paging;
    }

    /**
     * Static, taking the item and holder explicitly. Visibility is switched before the load starts
     * so the tap gives immediate feedback; the next bind derives visibility again from the
     * manager's loading state.
     */
    public static void onMoreClicked(final CommunityBbsMoreItem item, final MoreItemHolder holder) {
        holder.countText.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        final ViewBbsManager manager = item.mManager;
        manager.loadComments(2, true);
    }
}
