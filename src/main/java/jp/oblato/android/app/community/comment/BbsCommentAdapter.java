/*
 * Lays out one BBS comment screen as a RecyclerView list built from a single BbsCommentParams: an
 * optional parent-comment row, the main comment, one row per reply, then a footer ad row when
 * community info is present. getItemCount, getItemViewType and onBindViewHolder each recompute the
 * same position ranges from params, so they must stay in step. View types are resource ids, and
 * onCreateViewHolder maps each one to one of three injected renderers. Binding then hands each
 * renderer the slice of params it draws.
 */
package jp.oblato.android.app.community.comment;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.api.entity.community.BbsComment;

import app.feed.view.AdapterItem;

public final class BbsCommentAdapter extends RecyclerView.Adapter {
    @Inject
    private BbsCommentRenderer mBbsCommentRenderer;
    @Inject
    private CommunityCommentAdAdapter mFooterAdRenderer;
    @Inject
    private BbsCommentAdapter2 mSubCommentRenderer;

    private BbsCommentParams params;

    /**
     * Returns 0 when params, the reply list or its content is null, so replies then add no rows;
     * getBbsComment() itself is called unchecked.
     */
    private int getReplyCommentCount() {
        if (params != null
                && params.getBbsComment().getReplyComments() != null
                && params.getBbsComment().getReplyComments().getContent() != null) {
            return params.getBbsComment().getReplyComments().getContent().size();
        }
        return 0;
    }

    @Override
    public final int getItemCount() {
        if (params == null) {
            return 0;
        }
        // Example: with a parent row, 3 replies and community info, 1 + 1 + 3 + 1 = 6 rows;
        // without community info the ad row is dropped.
        int count = hasParentComment() ? 1 : 0;
        return 1 + count + getReplyCommentCount() + ((params != null && params.getCommunityInfo() != null) ? 1 : 0);
    }

    /**
     * Positions map in order to parent (0 or none), main comment, replies, ad; with the example
     * above, 0 is the parent, 1 the main comment, 2 to 4 replies and 5 the ad.
     */
    @Override
    public final int getItemViewType(int position) {
        int parent = hasParentComment() ? 1 : 0;
        if (position < parent) {
            return R.id.item_sub_bbs_comment;
        }

        int body = parent + 1;
        if (position < body) {
            return R.id.community_bbs_comment;
        }

        int reply = body + getReplyCommentCount();
        if (position < reply) {
            return R.id.item_sub_bbs_comment;
        }
        return R.id.community_bbs_comment_footer_ad;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
        AdapterItem.ItemViewHolder holder = (AdapterItem.ItemViewHolder) _holder;
        int model = holder.getItemViewType();
        if (model == R.id.community_bbs_comment) {
            mBbsCommentRenderer.bindItem(position, holder, params);
        } else if (model == R.id.item_sub_bbs_comment) {
            int parent = hasParentComment() ? 1 : 0;
            if (position < parent) {
                mSubCommentRenderer.bindItem(position, holder, params.getBbsComment().getParentComment());
            } else {
                // Subtracts the parent row and the main comment: with a parent row, position 2
                // gives reply index 0; without one, position 1 gives index 0. The reply renderer
                // gets this reply index, not the adapter position.
                int index = position - parent - 1;
                BbsComment comment = params.getBbsComment().getReplyComments().getContent().get(index);
                mSubCommentRenderer.bindItem(index, holder, comment);
            }
        } else if (model == R.id.community_bbs_comment_footer_ad) {
            // The ad renderer receives only the CommunityInfo, which is non-null whenever this row
            // is counted.
            mFooterAdRenderer.bindItem(position, holder, params.getCommunityInfo());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == R.id.community_bbs_comment) {
            return mBbsCommentRenderer.createViewHolder(parent);
        } else if (type == R.id.item_sub_bbs_comment) {
            return mSubCommentRenderer.createViewHolder(parent);
        } else if (type == R.id.community_bbs_comment_footer_ad) {
            return mFooterAdRenderer.createViewHolder(parent);
        }
        // Any view type other than the three ids above fails fast here.
        throw new IllegalArgumentException(String.format("Unhandled viewType(%d) detected.", type));
    }

    /**
     * The parent row appears only when actions are shown and the comment has a parent; with
     * showActions false the parent is left out even when present.
     */
    public final boolean hasParentComment() {
        return params != null && params.getShowActions() && params.getBbsComment().getParentComment() != null;
    }

    /**
     * Only stores the reference; RecyclerView does not redraw until the adapter is notified of the
     * change.
     */
    public final void setParams(BbsCommentParams params) {
        this.params = params;
    }
}
