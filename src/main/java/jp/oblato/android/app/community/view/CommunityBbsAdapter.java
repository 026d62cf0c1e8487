/*
 * Maps a community's bulletin-board data onto RecyclerView rows. Position 0 is a header spacer,
 * positions 1 to n show the n BbsInfo.Collection entries, and one trailing row follows when there
 * is an error (a status view) or when loading has finished with no collections (an empty message).
 * getContentItemCount and getContentViewType decide the row layout, and createContentViewHolder
 * and bindContentViewHolder hand each view type to one of four injected renderers. The adapter
 * keeps the list reference it was given and reads it on every call. setError is the only method
 * here that triggers a refresh.
 */
package jp.oblato.android.app.community.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.communityfeed.CommunityTopManager;
import app.footer.FooterAdapter;
import app.inject.RoboInjectors;
import app.feed.view.AdapterItem;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.community.view.renderer.BbsSectionRenderer;
import jp.oblato.android.app.community.view.renderer.CommunityHeaderRenderer;
import jp.oblato.android.app.community.view.renderer.StatusRenderer;
import jp.oblato.android.app.community.view.renderer.TextRenderer;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.BbsType;

public final class CommunityBbsAdapter extends FooterAdapter {

    /**
     * The injected fields stay null until the constructor's injectMembersWithoutViews call fills
     * them.
     */
    @Inject
    private CommunityTopManager mManager;
    @Inject
    private TextRenderer mEmptyViewRenderer;
    @Inject
    private StatusRenderer mStatusViewRenderer;
    @Inject
    private BbsSectionRenderer mBbsListRenderer;
    @Inject
    private CommunityHeaderRenderer mHeaderSpaceRenderer;

    private final Context context;
    private final ArrayList<BbsInfo.Collection> bbsCollections;
    private Exception error;

    public CommunityBbsAdapter(Context context, ArrayList<BbsInfo.Collection> bbsCollections,
                        CommunityBbsFragment statusViewHelperActionListener, RecyclerView recyclerView, boolean isLoading) {
        super(recyclerView, null, isLoading, R.layout.community_view_community_load_more_layout);
        // Injection must come before the next lines, because setCallback dereferences
        // mStatusViewRenderer.
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);

        this.context = context;
        this.bbsCollections = bbsCollections;
        mStatusViewRenderer.setCallback(statusViewHelperActionListener);
    }

    public void setError(Exception error) {
        // Compares by reference, not equals, so passing the same exception again, or null twice,
        // skips notifyDataSetChanged. Going from an error back to null drops the trailing row
        // through getContentItemCount.
        boolean changed = this.error != error;
        this.error = error;
        if (changed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getContentItemCount() {
        // Counts the header, the collections and an optional trailing row. With 3 collections and
        // no error this is 4; with none, loaded and no error it is 2 (header and empty view); with
        // none and not yet loaded it is 1.
        return 1 + bbsCollections.size() +
                (error != null || (bbsCollections.isEmpty() && mManager.isLoaded()) ? 1 : 0);
    }

    @Override
    public int getContentViewType(int position) {
        if (position < 1) {
            return R.id.view_type_community_view_community_header_space;
        } else if (position >= bbsCollections.size() + 1) {
            if (error != null) {
                return R.id.view_type_community_view_community_status_view;
            }
            return R.id.view_type_community_view_community_empty_view;
        }
        BbsInfo.Collection collection = bbsCollections.get(position - 1);
        // The section type comes from the first content item, so each collection needs at least
        // one item or get(0) throws.
        final BbsType type = collection.getContent().get(0).getBbsType();
        switch (type) {
            case ANNOUNCEMENT:
                return R.id.view_type_community_view_community_announcement_list;
            case TOPIC:
                return R.id.view_type_community_view_community_topic_list;
            case EVENT:
                return R.id.view_type_community_view_community_event_list;
            case ENQUETE:
                return R.id.view_type_community_view_community_enquete_list;
            case COMMUNITY_VOICE:
                return R.id.view_type_community_view_community_voice_list;
            default:
                return R.id.view_type_community_view_community_unknown_list;
        }
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterItem.ItemViewHolder itemViewHolder = (AdapterItem.ItemViewHolder) holder;
        // Holders are recycled, so every row has its top padding rewritten: only position 1, the
        // first collection, gets the extra dimension, and all others are reset to 0.
        int paddingTop = 0;
        if (position == 1) {
            paddingTop = context.getResources().getDimensionPixelSize(R.dimen.community_bbs_first_item_padding_top);
        }

        View itemView = itemViewHolder.itemView;
        itemView.setPadding(itemView.getPaddingLeft(), paddingTop, itemView.getPaddingRight(), itemView.getPaddingBottom());

        if (itemViewHolder.getItemViewType() == R.id.view_type_community_view_community_header_space) {
            mHeaderSpaceRenderer.bindItem(position, itemViewHolder, null);
        } else if (itemViewHolder.getItemViewType() == R.id.view_type_community_view_community_status_view) {
            mStatusViewRenderer.bindItem(position, itemViewHolder, error);
        } else if (itemViewHolder.getItemViewType() == R.id.view_type_community_view_community_empty_view) {
            mEmptyViewRenderer.bindItem(position, itemViewHolder, context.getString(R.string.empty_content));
        } else {
            // Collections are offset by one for the header, so position 3 binds
            // bbsCollections.get(2), and the renderer receives that shifted index too.
            BbsInfo.Collection collection = bbsCollections.get(position - 1);
            mBbsListRenderer.bindItem(position - 1, itemViewHolder, collection);
        }
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Only the three special types get their own renderer; every section type, the unknown one
        // included, shares the holder from mBbsListRenderer.
        if (viewType == R.id.view_type_community_view_community_header_space) {
            return mHeaderSpaceRenderer.createViewHolder(parent);
        } else if (viewType == R.id.view_type_community_view_community_status_view) {
            return mStatusViewRenderer.createViewHolder(parent);
        } else if (viewType == R.id.view_type_community_view_community_empty_view) {
            return mEmptyViewRenderer.createViewHolder(parent);
        } else {
            return mBbsListRenderer.createViewHolder(parent);
        }
    }

}
