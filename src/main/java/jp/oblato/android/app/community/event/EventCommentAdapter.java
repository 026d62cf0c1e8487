/*
 * Feeds a RecyclerView an optional header row, the event's comments and an optional footer row,
 * each drawn by its own injected renderer. Positions are split by getHeaderCount(): the header
 * comes first, then the comments offset by that count, then the footer. The header and footer
 * exist only once the bbs manager holds bbs info, so before that the list shows just the comments.
 */
package jp.oblato.android.app.community.event;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import app.inject.RoboInjectors;
import jp.oblato.android.R;
import jp.oblato.android.app.community.EventCommentListActivity;
import jp.oblato.android.app.community.bbs.AbstractBbsAdapter;
import jp.oblato.android.app.community.bbs.ViewBbsManager;
import jp.oblato.api.entity.community.BbsComment;

public final class EventCommentAdapter extends AbstractBbsAdapter {

	@Inject
	private EventFooterRenderer mFooterRenderer;
	
	@Inject
	private EventCommentItem mCommentRenderer;
	
	@Inject
	private CommunityBbsMoreItem mHeaderRenderer;
	
	@Inject
	private ViewBbsManager mManager;
	
	
	/**
	 * Held by reference, so later changes the caller makes to this list appear in getItemCount and
	 * in binds.
	 */
	private final ArrayList<BbsComment> comments;

	public EventCommentAdapter(final EventCommentListActivity activity, final ArrayList<BbsComment> comments) {
		// Injection runs before any other member is used; the renderers and the manager are null
		// until this call returns.
		RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
		this.comments = comments;
	}

	@Override
	public final int getItemViewType(final int position) {
        // With bbs info loaded and 3 comments, position 0 is the header, positions 1 to 3 are
        // comments 0 to 2, and position 4 is the footer. Any position past the comments gets the
        // footer type.
        if(position < getHeaderCount()) {
            return R.id.grid_item_header_full_width;
        }

        final int localPosition = position - getHeaderCount();
        if (localPosition < comments.size()) {
            return R.id.grid_item_comment;
        }

        return R.id.grid_item_footer_progress;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		AdapterItem.ItemViewHolder holder = null;

		if (viewType == R.id.grid_item_header_full_width) {
		    holder = mHeaderRenderer.createViewHolder(parent);
		} else if (viewType == R.id.grid_item_comment) {
			holder = mCommentRenderer.createViewHolder(parent);
		}else if (viewType == R.id.grid_item_footer_progress) {
			holder = mFooterRenderer.createViewHolder(parent);
		} else {
			// Fails fast for any viewType other than the three ids that getItemViewType returns.
			throw new IllegalArgumentException(String.format(
					"Unhandled viewType(%d) detected.", viewType));
		}
		return holder;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        final AdapterItem.ItemViewHolder holder = (AdapterItem.ItemViewHolder) vh;
        final int viewType = holder.getItemViewType();
        if (viewType == R.id.grid_item_header_full_width) {
            mHeaderRenderer.bindItem(position, holder, null);
        } else if (viewType == R.id.grid_item_comment) {
            // The header offset is removed before indexing, so with one header, position 1 reads
            // comments.get(0).
            final int localPosition = position - getHeaderCount();
            mCommentRenderer.bindItem(localPosition, holder, comments.get(localPosition));
        } else if (viewType == R.id.grid_item_footer_progress) {
            mFooterRenderer.bindItem(position, holder, null);
        }
	}

	@Override
	public final int getItemCount() {
        int count = comments.size();
        count += getFooterCount();
        count += getHeaderCount();
		return count;
	}

    @Override
    public final int getHeaderCount() {
        // The header and footer depend on the same condition, so they appear or vanish together
        // and getItemCount moves by 2.
        return mManager.getBbsInfo() != null ? 1 : 0;
    }

    @Override
    public final int getFooterCount() {
        return mManager.getBbsInfo() != null ? 1 : 0;
    }
}
