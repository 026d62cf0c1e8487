/*
 * Feeds a RecyclerView with a board thread: an optional header bound to the thread info from the
 * injected manager, one row per comment from the supplied list, and an optional footer bound with
 * no data. The header and footer each count as one row only while the manager has thread info, so
 * row positions shift when that info appears or goes. Three injected renderers create and bind
 * holders for each view type, and the last three methods act on the ads of all three renderers
 * together.
 */
package jp.oblato.android.app.community.bbs;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

import app.community.adapter.BbsAdAdapter;
import app.community.adapter.BbsDetailAdapter;
import app.inject.RoboInjectors;
import jp.oblato.android.R;
import jp.oblato.api.entity.community.BbsComment;
import app.feed.view.AdapterItem;

public final class BbsCommentAdapter extends AbstractBbsAdapter {
    @Inject
    private BbsDetailAdapter mHeaderRenderer;
    @Inject
    private BbsAdAdapter mFooterRenderer;
    @Inject
    private app.community.adapter.BbsCommentAdapter mCommentRenderer;
    @Inject
    private ViewBbsManager mManager;

    /**
     * The field keeps the caller's list object rather than a copy, so rows follow changes the
     * caller makes to it.
     */
    private final ArrayList<BbsComment> comments;

    public BbsCommentAdapter(final ViewBbsActivity viewBbsActivity, final ArrayList<BbsComment> comments) {
        // Injection runs first, so the renderers and the manager are set before any count, create
        // or bind call reaches them.
        RoboInjectors.getScopedInjector(viewBbsActivity).injectMembersWithoutViews(this);
        this.comments = comments;
    }

    @Override
    public final int getItemCount() {
        // With thread info and three comments this gives 1 + 1 + 3 = 5 rows; without thread info
        // it gives just 3.
        return this.getHeaderCount() + (this.getFooterCount() + this.comments.size());
    }

    @Override
    public final int getItemViewType(final int adapterPosition) {
        // The footer count equals the header count, so position 0 is the header while thread info
        // exists; with a count of zero no position lands here.
        if (adapterPosition < this.getFooterCount()) {
            return R.id.ItemViewType_BbsHeader;
        }
        // With thread info and three comments, positions 1 to 3 are comments and position 4 falls
        // through to the footer.
        if (adapterPosition < this.getFooterCount() + this.comments.size()) {
            return R.id.ItemViewType_BbsCommentListItem;
        }
        return R.id.ItemViewType_BbsFooter;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Holders come from the renderers' createViewHolder, so the cast relies on each renderer
        // returning this holder type.
        final AdapterItem.ItemViewHolder itemViewHolder = (AdapterItem.ItemViewHolder) viewHolder;
        final int viewType = itemViewHolder.getItemViewType();
        if (viewType == R.id.ItemViewType_BbsHeader) {
            this.mHeaderRenderer.bindItem(position, itemViewHolder,
                    this.mManager.getBbsInfo());
        } else if (viewType == R.id.ItemViewType_BbsCommentListItem) {
            // Removes the header offset, so position 1 becomes comment index 0; with no thread
            // info the offset is zero and positions map straight to indexes.
            final int commentIndex = position - this.getFooterCount();
            this.mCommentRenderer.bindItem(commentIndex, itemViewHolder,
                    this.comments.get(commentIndex));
        } else if (viewType == R.id.ItemViewType_BbsFooter) {
            // The footer is bound without an entity, so its data argument is null.
            this.mFooterRenderer.bindItem(position, itemViewHolder, null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        if (viewType == R.id.ItemViewType_BbsHeader) {
            return this.mHeaderRenderer.createViewHolder(viewGroup);
        }
        if (viewType == R.id.ItemViewType_BbsCommentListItem) {
            return this.mCommentRenderer.createViewHolder(viewGroup);
        }
        if (viewType == R.id.ItemViewType_BbsFooter) {
            return this.mFooterRenderer.createViewHolder(viewGroup);
        }
        // Only the three types returned by getItemViewType are expected here, and any other value
        // fails at once.
        throw new IllegalArgumentException(
                String.format("Unhandled viewType(%d) detected.", new Object[]{viewType}));
    }

    @Override
    public final int getHeaderCount() {
        return (this.mManager.getBbsInfo() != null) ? 1 : 0;
    }

    @Override
    public final int getFooterCount() {
        return (this.mManager.getBbsInfo() != null) ? 1 : 0;
    }

    /**
     * Destroys the ads of all three renderers; the next two methods pause and resume those ads in
     * the same order.
     */
    public final void attachRenderers() {
        this.mHeaderRenderer.destroyAds();
        this.mFooterRenderer.destroyAds();
        this.mCommentRenderer.destroyAds();
    }

    public final void detachRenderers() {
        this.mHeaderRenderer.pauseAds();
        this.mFooterRenderer.pauseAds();
        this.mCommentRenderer.pauseAds();
    }

    public final void releaseRenderers() {
        this.mHeaderRenderer.resumeAds();
        this.mFooterRenderer.resumeAds();
        this.mCommentRenderer.resumeAds();
    }
}
