/*
 * RecyclerView adapter for the community feed. The rows are laid out in this order: a header-space
 * row, an announcement row when announcements is non-empty, one row per feed entry, then one
 * trailing row. That last row is a status row when an error is set, or an empty row once the feed
 * fragment reports it has loaded with no entries. The built-in rows use the injected renderers.
 * Feed entries are typed and rendered by a RendererFactory, and footer handling comes from
 * FooterAdapter.
 */
package jp.oblato.android.app.community.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import javax.inject.Inject;

import app.communityfeed.CommunityFeedFragment;
import app.footer.FooterAdapter;
import app.inject.RoboInjectors;
import jp.oblato.android.app.community.view.renderer.AnnouncementRenderer;
import jp.oblato.android.app.community.view.renderer.CommunityHeaderRenderer;
import jp.oblato.android.app.community.view.renderer.RendererFactory;
import jp.oblato.android.app.community.view.renderer.StatusRenderer;
import jp.oblato.android.app.community.view.renderer.TextRenderer;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.community.MixiTypeNotificationDetailed;
import app.feed.view.AdapterItem;
import jp.oblato.android.R;

/**
 * コミュニティ閲覧画面のフィード情報を表示する {@link RecyclerView.Adapter} の実装.
 */
public final class CommunityFeedAdapter extends FooterAdapter {
    private final Context context;

    @Inject
    private CommunityFeedFragment mManager;

    @Inject
    private CommunityHeaderRenderer mHeaderSpaceRenderer;

    @Inject
    private StatusRenderer mStatusViewRenderer;

    @Inject
    private TextRenderer mEmptyViewRenderer;

    @Inject
    private AnnouncementRenderer mAnnouncementRenderer;

    /**
     * Set through setError and passed to the status renderer when binding. While it is non-null, a
     * trailing status row is added after the entries.
     */
    private Exception lastError;

    private final ArrayList<MixiTypeFeedDetailApiEntry> feedEntries;
    private final ArrayList<MixiTypeNotificationDetailed> announcements;
    /**
     * Creates renderers for feed-entry view types on request, via getRenderer(context, viewType).
     */
    private final RendererFactory commentRenderer;

    public CommunityFeedAdapter(final Context context, final ArrayList<MixiTypeFeedDetailApiEntry> feedEntries,
            final ArrayList<MixiTypeNotificationDetailed> announcements, final CommunityViewFragment fragment,
            final CommunityViewFragment callback, final RecyclerView recyclerView, final CommunityViewFragment loadMoreCallback,
            final boolean enableFooterView) {
        super(recyclerView, loadMoreCallback, enableFooterView, R.layout.view_community_footer);
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.feedEntries = feedEntries;
        this.announcements = announcements;

        // define renderers
        commentRenderer = new RendererFactory(fragment);
        mStatusViewRenderer.setCallback(callback);
    }

    /**
     * The header-space row is always present. A second header row, for announcements, is added
     * only when the list is non-empty.
     */
    public int getHeaderCount() {
        return announcements.isEmpty() ? 1 : 2;
    }

    /**
     * Compares by reference and calls notifyDataSetChanged only when a different exception object,
     * or null, replaces the current one. Passing the same instance twice notifies once.
     */
    public void setError(final Exception e) {
        final boolean errorChanged = lastError != e;
        lastError = e;
        if (errorChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Example: with no announcements, 3 entries and no error, the count is 1+3+0 = 4. With 0
     * entries after loading, it is 1+0+1 = 2, one header and the empty row.
     */
    @Override
    public int getContentItemCount() {
        int headerCount = getHeaderCount();

        // summarize counts
        return headerCount + feedEntries.size()
                + ((lastError != null || (feedEntries.isEmpty() && mManager.isLoaded())) ? 1 : 0);
    }

    @Override
    public int getContentViewType(final int position) {
        // headers
        final int headerCount = getHeaderCount();
        // Position 0 is always the header space. Position 1 is the announcement row only when
        // headerCount is 2.
        if (position < headerCount) {
            if (position == 0) {
                return R.id.view_type_header_space;
            }
            return R.id.view_type_announcement;
        }

        // The trailing row shows the error when there is one, otherwise it is the empty view. If
        // there is an error and the list is also empty, only the status row appears.
        if (position >= (getHeaderCount() + feedEntries.size())) {
            return lastError != null ? R.id.view_type_status :
                    R.id.view_type_empty;
        }

        // Example: with 2 header rows, position 3 maps to feed entry index 1.
        final MixiTypeFeedDetailApiEntry item = feedEntries.get(position - getHeaderCount());
        return RendererFactory.getViewType(item);
    }

    @Override
    public void bindContentViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AdapterItem.ItemViewHolder itemHolder = (AdapterItem.ItemViewHolder) holder;
        final Context context = this.context;
        // Only position 1 gets the extra top padding. That is the announcement row when
        // announcements exist, otherwise the first feed entry. All other rows are reset to 0
        // because recycled holders may still carry the padding.
        final int topPadding = position == 1 ? context.getResources().getDimensionPixelSize(
                R.dimen.viewCommunity_customHeader_infoPadding) : 0;
        final View holderView = itemHolder.itemView;
        holderView.setPadding(holderView.getPaddingLeft(), topPadding,
                holderView.getPaddingRight(), holderView.getPaddingBottom());

        if (itemHolder.getItemViewType() == R.id.view_type_header_space) {
            mHeaderSpaceRenderer.bindItem(position, itemHolder, null);
        } else if (itemHolder.getItemViewType() == R.id.view_type_status) {
            mStatusViewRenderer.bindItem(position, itemHolder, lastError);
        } else if (itemHolder.getItemViewType() == R.id.view_type_empty) {
            mEmptyViewRenderer.bindItem(position, itemHolder, null);
        } else if (itemHolder.getItemViewType() == R.id.view_type_announcement) {
            mAnnouncementRenderer.bindItem(position, itemHolder, announcements);
        } else {
            final MixiTypeFeedDetailApiEntry entry = feedEntries.get(
                    position - getHeaderCount());
            // The renderer receives the index within feedEntries, not the adapter position.
            commentRenderer.getRenderer(context, itemHolder.getItemViewType()).bindItem(position - getHeaderCount(), itemHolder,
                    entry);
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(final ViewGroup parent,
            final int viewType) {
        if (viewType == R.id.view_type_header_space) {
            return mHeaderSpaceRenderer.createViewHolder(parent);
        } else if (viewType == R.id.view_type_status) {
            return mStatusViewRenderer.createViewHolder(parent);
        } else if (viewType == R.id.view_type_empty) {
            return mEmptyViewRenderer.createViewHolder(parent);
        } else if (viewType == R.id.view_type_announcement) {
            return mAnnouncementRenderer.createViewHolder(parent);
        } else {
            // Any view type not handled above is assumed to come from RendererFactory.getViewType.
            return commentRenderer.getRenderer(context, viewType).createViewHolder(parent);
        }
    }
}
