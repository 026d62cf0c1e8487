/*
 * Draws the profile card listing the communities the member has joined. The card holds a
 * horizontal RecyclerView whose adapter shows joined communities followed by candidate
 * communities, capped at ten entries, plus a count line and two buttons. Binding is split in two:
 * onBindItem wires the list's layout manager and button clicks, and onPostBindItem fills data
 * through bindCommunities. bindCommunities skips the work when the holder already shows the same
 * item version. The injected ProfileContentManager is shared with the click handlers, which read
 * its footprint setting, member id and link status to pick URLs and trace taps.
 */
package jp.oblato.android.profile.renderer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import app.profile.tracing.LinkStatusTracer;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileJoinedCommunitiesItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.MixiProfileJoinedCommunity;

/**
 * プロフィールページ:所属コミュニティタブ描画クラス.
 */
public class ProfileCommunitiesRenderer extends ProfileContentRenderer {

    /**
     * Read by bindCommunities and openCommunityList, and by CommunityClickListener through
     * getManager; each of them dereferences it directly.
     */
    @Inject
    private ProfileContentManager mManager;

    @Override
    protected final int getLayoutResId() {
        return R.layout.person_profile_row_joined_communities;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(final View itemView) {
        CommunitiesViewHolder holder = new CommunitiesViewHolder(itemView);
        return holder;
    }

    @Override
    protected final void onBindItem(final int position, final AdapterItem.ItemViewHolder holder, final
    Object data) {
        final ProfileContentItem item = (ProfileContentItem) data;
        CommunitiesViewHolder communitiesViewHolder = (CommunitiesViewHolder) holder;
        // Nested scrolling is turned off so the horizontal child list does not take part in the
        // outer list's vertical nested scrolling.
        CommunitiesViewHolder.getCommunityList(communitiesViewHolder).setNestedScrollingEnabled(false);
        // A new horizontal layout manager is created on every bind and replaces the previous one
        // on the reused holder.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        CommunitiesViewHolder.getCommunityList(communitiesViewHolder).setLayoutManager(layoutManager);
        // Both lambdas capture this renderer, so taps go through its manager and activity.
        CommunitiesViewHolder.getMoreButton(communitiesViewHolder).setOnClickListener(v -> openCommunityList(this));
        CommunitiesViewHolder.getListAllButton(communitiesViewHolder).setOnClickListener(v -> openCommunitySearch(this));
    }

    @Override
    protected final void onPostBindItem(final int position, final AdapterItem.ItemViewHolder holder, final
    Object data) {
        final ProfileContentItem item = (ProfileContentItem) data;
        CommunitiesViewHolder communitiesViewHolder = (CommunitiesViewHolder) holder;
        bindCommunities(communitiesViewHolder, item);
    }

    protected final void bindCommunities(final AdapterItem.ItemViewHolder holder, final ProfileContentItem
            data) {
        CommunitiesViewHolder communitiesHolder = (CommunitiesViewHolder) holder;
        ProfileJoinedCommunitiesItem item = (ProfileJoinedCommunitiesItem) data;
        // Skips rebinding when this holder last showed an item with the same unique id; a fresh
        // holder has a null version, so its first bind proceeds.
        if (CommunitiesViewHolder.getLastVersion(communitiesHolder) != null && CommunitiesViewHolder.getLastVersion(communitiesHolder) == item.getUniqueId()) {
            return;
        }
        CommunitiesViewHolder.setLastVersion(communitiesHolder, item.getUniqueId());
        // The adapter is created once per list and reused afterwards; later binds swap in the new
        // item and call notifyDataSetChanged so every visible row is redrawn.
        CommunitiesAdapter adapter = (CommunitiesAdapter) CommunitiesViewHolder.getCommunityList(communitiesHolder).getAdapter();
        if (adapter == null) {
            adapter = new CommunitiesAdapter(getContext2(), item);
            CommunitiesViewHolder.getCommunityList(communitiesHolder).setAdapter(adapter);
        } else {
            adapter.setData(item);
            adapter.notifyDataSetChanged();
        }

        // There are three exclusive states. A positive count shows the total text and the more
        // button. A zero count with footprints on shows only the search button. A zero count
        // otherwise shows the no-communities message with both buttons hidden.
        if (item.getCount() > 0) {
            CommunitiesViewHolder.getCountText(communitiesHolder).setText(getContext2().getString(R.string.person_profile_total_format, item.getCount()));
            CommunitiesViewHolder.getMoreButton(communitiesHolder).setVisibility(View.VISIBLE);
            CommunitiesViewHolder.getListAllButton(communitiesHolder).setVisibility(View.GONE);
        } else if (mManager.isFootprintEnabled()) {
            // 足跡オンの場合はすべて表示を表示する
            CommunitiesViewHolder.getCountText(communitiesHolder).setText("");
            CommunitiesViewHolder.getMoreButton(communitiesHolder).setVisibility(View.GONE);
            CommunitiesViewHolder.getListAllButton(communitiesHolder).setVisibility(View.VISIBLE);
        } else {
            // コミュニティがない場合
            CommunitiesViewHolder.getCountText(communitiesHolder).setText(R.string.person_profile_no_communities_others);
            CommunitiesViewHolder.getMoreButton(communitiesHolder).setVisibility(View.GONE);
            CommunitiesViewHolder.getListAllButton(communitiesHolder).setVisibility(View.GONE);
        }
    }

    /**
     * コミュニティの一覧ViewHolder.
     */
    private static final class CommunitiesViewHolder extends AdapterItem.ItemViewHolder {
        /**
         * Unique id of the item last bound into this holder; null until the first bindCommunities
         * call.
         */
        private Integer lastVersion;


        /**
         * アイテム一覧を表示するビュー.
         */
        private final RecyclerView communityList;

        private final TextView countText;

        /**
         * アイテム一覧を表示するビュー.
         */
        private final View moreButton;

        /**
         * すべて表示ボタン.
         */
        private final View listAllButton;

        public CommunitiesViewHolder(final View itemView) {
            super(itemView);
            communityList = itemView.findViewById(R.id.recycler_view);
            countText = itemView.findViewById(R.id.total_communities);
            moreButton = itemView.findViewById(R.id.button_view_more);
            listAllButton = itemView.findViewById(R.id.button_search_community);
        }

        /**
         * Static accessors let the outer renderer read and write the holder's private fields.
         */
        static Integer getLastVersion(CommunitiesViewHolder communitiesViewHolder) {
            return communitiesViewHolder.lastVersion;
        }

        static View getMoreButton(CommunitiesViewHolder communitiesViewHolder) {
            return communitiesViewHolder.moreButton;
        }

        static void setLastVersion(CommunitiesViewHolder communitiesHolder, Integer uniqueId) {
            communitiesHolder.lastVersion = uniqueId;
        }

        static View getListAllButton(CommunitiesViewHolder communitiesViewHolder) {
            return communitiesViewHolder.listAllButton;
        }

        static RecyclerView getCommunityList(CommunitiesViewHolder communitiesViewHolder) {
            return communitiesViewHolder.communityList;
        }

        static TextView getCountText(CommunitiesViewHolder communitiesViewHolder) {
            return communitiesViewHolder.countText;
        }
    }

    /**
     * Inner adapter tied to its enclosing renderer; CommunityClickListener reaches the content
     * manager through its renderer field.
     */
    final class CommunitiesAdapter extends RecyclerView.Adapter {
        /** この一覧を持つ描画クラス. */
        final ProfileCommunitiesRenderer renderer = ProfileCommunitiesRenderer.this;
        private final LayoutInflater inflater;
        private final ImageViewLoader imageLoader;
        /**
         * Replaced by setData on rebinding, after which the caller must notify the adapter.
         */
        private ProfileJoinedCommunitiesItem data;

        public CommunitiesAdapter(Context context, ProfileJoinedCommunitiesItem data) {
            this.inflater = LayoutInflater.from(context);
            this.data = data;
            this.imageLoader = new ImageViewLoader(context);
        }

        @Override
        public final int getItemCount() {
            int count = 0;
            count += data.getJoinedCommunities().size();
            count += data.getCandidateCommunities().size();
            // Joined and candidate communities are counted together and capped at ten, so 7 joined
            // plus 5 candidates gives 12, of which only 10 rows are shown.
            return Math.min(count, 10);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int
            position) {
            CommunityItemHolder itemHolder = (CommunityItemHolder) holder;
            MixiProfileJoinedCommunity community = null;
            // Positions first index joined communities, then candidates offset by the joined
            // count, so with 7 joined, position 8 reads candidate 1.
            if (data.getJoinedCommunities().size() > position) {
                community = data.getJoinedCommunities().get(position);
            } else if ((data.getJoinedCommunities().size() + data.getCandidateCommunities().size()) > position) {
                community = data.getCandidateCommunities().get(position - data.getJoinedCommunities().size());
            }
            ImageView avatarImage = CommunityItemHolder.getAvatarImage(itemHolder);
            // Throws NullPointerException if the position falls past both lists; positions below
            // getItemCount stay inside them while the data is unchanged.
            Objects.requireNonNull(community);
            String logo = community.getLargeLogo().getURL();
            imageLoader.load(avatarImage, logo);
            CommunityItemHolder.getNameText(itemHolder).setText(MixiTextUtils.fromSanitizedHtml(community.getCommunityName()));
            // The member count line is shown only for joined communities and hidden for
            // candidates.
            CommunityItemHolder.getMemberCountText(itemHolder).setVisibility(data.getJoinedCommunities().size() > position ? View.VISIBLE : View.GONE);
            // A new listener is created on each bind so it carries the community id for this
            // position.
            itemHolder.itemView.setOnClickListener(new CommunityClickListener(this, community.getCommunityId()));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching, since RecyclerView attaches the row itself.
            View view = inflater.inflate(R.layout.person_profile_child_row_community, parent,
                    false);
            CommunityItemHolder holder = new CommunityItemHolder(view);
            return holder;
        }

        public final void setData(ProfileJoinedCommunitiesItem data) {
            this.data = data;
        }
    }

    //region views

    private static final class CommunityItemHolder extends RecyclerView.ViewHolder {
        private final ImageView avatarImage;
        private final TextView nameText;
        private final TextView memberCountText;

        public CommunityItemHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.community_logo);
            nameText = itemView.findViewById(R.id.community_name);
            memberCountText = itemView.findViewById(R.id.text_mutual_community);
        }

        static ImageView getAvatarImage(CommunityItemHolder communityItemHolder) {
            return communityItemHolder.avatarImage;
        }

        static TextView getNameText(CommunityItemHolder communityItemHolder) {
            return communityItemHolder.nameText;
        }

        static TextView getMemberCountText(CommunityItemHolder communityItemHolder) {
            return communityItemHolder.memberCountText;
        }
    }
    //endregion

    //region out listener

    public static void openCommunitySearch(ProfileCommunitiesRenderer r) {
        // Opens the community search page with a referer tag from the profile renderer.
        LinkOpener.openUrlWithReferer(r.getActivity(), Uri.parse("https://sns.example/search_community.pl"), MixiAnalyticFrom.PROFILE_RENDERER);
    }

    /**
     * 所属コミュニティ一覧を表示する.
     *
     * @param r 描画クラス
     */
    public static void openCommunityList(ProfileCommunitiesRenderer r) {
        Activity context = r.getActivity();
        // With footprints on, the list URL is opened without a member id; otherwise the manager's
        // member id is appended as the id query parameter.
        if (r.mManager.isFootprintEnabled()) {
            String url = "https://sns.example/list_community.pl";
            LinkOpener.openUrl(context, Uri.parse(url));
        } else {
            String url = "https://sns.example/list_community.pl" + "?id=" + r.mManager.getMemberId();
            LinkOpener.openUrl(context, Uri.parse(url));
        }
        // The tap is traced after the page is opened, with the same tracer keys as a tap on a
        // single community.
        LinkStatusTracer.traceLinkStatus("android.profile.personalityarea",
                "tab_community_self", "tab_community_friend", "tab_community_other",
                r.mManager.getLinkStatus());
    }

    /**
     * Package-level access to the private manager for CommunityClickListener.
     */
    static ProfileContentManager getManager(ProfileCommunitiesRenderer r) {
        return r.mManager;
    }
    //endregion
}
