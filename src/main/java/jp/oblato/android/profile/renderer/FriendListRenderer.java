/*
 * Renders the friend-list block of a profile: a horizontal strip of up to ten friend thumbnails, a
 * total-count label, and either a view-more or a search-friends button. onBindItem sets up the
 * strip's layout and the button listeners. onPostBindItem then hands the ProfileFriendListItem to
 * bindFriendList, which skips an item already bound and reuses one FriendThumbnailAdapter per
 * holder. The adapter lists mutual friends before the rest and opens a member's profile through
 * ProfileItemClickListener, while openFriendList uses the content manager's footprint flag to
 * choose between the member's own friend list and another member's list.
 */
package jp.oblato.android.profile.renderer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.view.AdapterItem;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.app.SearchFriendMenuActivity;
import jp.oblato.android.app.friendlist.FriendListActivity;
import jp.oblato.android.app.friendlist.OthersFriendListActivity;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileFriendListItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.entity.MixiPerson;

public class FriendListRenderer extends ProfileContentRenderer
{
    /**
     * Supplies the member id and the footprint flag that decide which list and which buttons
     * appear.
     */
    @Inject
    private ProfileContentManager mContentManager;

    @Override
    protected final int getLayoutResId()
    {
        return R.layout.person_profile_row_friend;
    }

    @Override
    protected final ItemViewHolder createHolder(View view)
    {
        return new FriendListHolder(view);
    }

    @Override
    protected final void onBindItem(int position, ItemViewHolder baseHolder, Object item)
    {
        FriendListHolder holder = (FriendListHolder) baseHolder;
        // Nested scrolling is turned off so the horizontal strip does not take part in the
        // parent's nested scrolling.
        FriendListHolder.getFriendsList(holder).setNestedScrollingEnabled(false);

        // A horizontal LinearLayoutManager lays the thumbnails out in one row, and a new one is
        // attached on each bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        FriendListHolder.getFriendsList(holder).setLayoutManager(layoutManager);

        FriendListHolder.getMoreButton(holder).setOnClickListener(v -> openFriendList(this));

        FriendListHolder.getSearchButton(holder).setOnClickListener(v -> openSearchFriendMenu(this));
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder baseHolder, Object item)
    {
        bindFriendList(baseHolder, (ProfileContentItem) item);
    }

    protected final void bindFriendList(AdapterItem.ItemViewHolder baseHolder, ProfileContentItem item)
    {
        FriendListHolder holder = (FriendListHolder) baseHolder;
        ProfileFriendListItem nestedItem = (ProfileFriendListItem) item;
        // lastItemId is null on the first bind, so binding always goes ahead then. Afterwards, an
        // item with the same unique id returns early and leaves the adapter, count and buttons as
        // they were.
        if (FriendListHolder.getLastItemId(holder) != null
                && FriendListHolder.getLastItemId(holder) == nestedItem.getUniqueId()) {
            return;
        }
        FriendListHolder.setLastItemId(holder, Integer.valueOf(nestedItem.getUniqueId()));

        FriendThumbnailAdapter currentAdapter =
                ((FriendThumbnailAdapter) FriendListHolder.getFriendsList(holder).getAdapter());
        // The adapter is created once per holder and then reused, with the new item swapped in and
        // a full data change notified.
        if (currentAdapter == null) {
            FriendThumbnailAdapter thumbnailAdapter
                    = new FriendThumbnailAdapter(getContext(), nestedItem, mContentManager.getMemberId());

            FriendListHolder.getFriendsList(holder).setAdapter(thumbnailAdapter);
        }
        else {
            currentAdapter.setListItem(nestedItem);
            currentAdapter.notifyDataSetChanged();
        }

        // There are three states. A positive total shows the count and the view-more button. With
        // no friends and footprint disabled, the no-friends text shows and both buttons are
        // hidden. With no friends and footprint enabled, the text is cleared and only the search
        // button shows.
        if (nestedItem.getTotalCount() > 0) {
            FriendListHolder.getCountText(holder).setText(
                    getContext().getString(R.string.person_profile_total_format, nestedItem.getTotalCount()));
            FriendListHolder.getMoreButton(holder).setVisibility(View.VISIBLE);
            FriendListHolder.getSearchButton(holder).setVisibility(View.GONE);
        }
        else if (!mContentManager.isFootprintEnabled()) {
            FriendListHolder.getCountText(holder).setText(R.string.person_profile_no_friends_others);
            FriendListHolder.getMoreButton(holder).setVisibility(View.GONE);
            FriendListHolder.getSearchButton(holder).setVisibility(View.GONE);
        }
        else {
            FriendListHolder.getCountText(holder).setText("");
            FriendListHolder.getMoreButton(holder).setVisibility(View.GONE);
            FriendListHolder.getSearchButton(holder).setVisibility(View.VISIBLE);
        }
    }

    public static void openSearchFriendMenu(FriendListRenderer renderer)
    {
        renderer.getContext().startActivity(new Intent(renderer.getContext(), SearchFriendMenuActivity.class));
    }

    /**
     * With footprint enabled this opens FriendListActivity without a member id. Otherwise it opens
     * OthersFriendListActivity for the content manager's member id, using the renderer's
     * transition. The tap is traced in both cases.
     */
    public static void openFriendList(FriendListRenderer renderer)
    {
        if (renderer.mContentManager.isFootprintEnabled()) {
            Intent intent = new Intent(renderer.getContext(), FriendListActivity.class);
            renderer.getContext().startActivity(intent);
        }
        else {
            Intent intent = new Intent(renderer.getContext(), OthersFriendListActivity.class);
            intent.putExtra("jp.oblato.android.app.friendlist.OthersFriendListActivity.EXTRA_MEMBER_ID",
                    renderer.mContentManager.getMemberId());
            renderer.startActivityWithTransition(intent);
        }
        Tracer.getInstance().trackEvent("android.profile.friend.list", "tap_friend_more");
    }

    /**
     * Views are looked up once in the constructor, and the static accessors read them; lastItemId
     * records which item was last bound.
     */
    private static final class FriendListHolder extends ItemViewHolder
    {
        private final RecyclerView friendsList;

        private final TextView countText;

        private final View moreButton;
        private final View searchButton;

        public FriendListHolder(View view)
        {
            super(view);
            this.friendsList = (RecyclerView) view.findViewById(R.id.recycler_view);
            this.countText = (TextView) view.findViewById(R.id.total_friends);
            this.moreButton = view.findViewById(R.id.button_view_more);
            this.searchButton = view.findViewById(R.id.button_search_friends);
        }

        // unique id of the item last bound, used to skip rebinding the same item
        private Integer lastItemId;

        static View getMoreButton(FriendListHolder positionHolder)
        {
            return (positionHolder.moreButton);
        }

        static View getSearchButton(FriendListHolder positionHolder)
        {
            return (positionHolder.searchButton);
        }

        static TextView getCountText(FriendListHolder positionHolder)
        {
            return (positionHolder.countText);
        }

        static Integer getLastItemId(FriendListHolder positionHolder)
        {
            return positionHolder.lastItemId;
        }

        static void setLastItemId(FriendListHolder positionHolder, Integer item)
        {
            positionHolder.lastItemId = item;
        }

        static RecyclerView getFriendsList(FriendListHolder positionHolder)
        {
            return (positionHolder.friendsList);
        }
    }

    /**
     * Feeds the thumbnail strip from one ProfileFriendListItem. Positions index the mutual friends
     * first and then the extra friends, capped at ten items.
     */
    static final class FriendThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Member id of the profile being shown; it is package-visible so ProfileItemClickListener
         * can pass it when opening a friend's profile.
         */
        String ownerId;
        private final LayoutInflater inflater;
        private ProfileFriendListItem listItem;
        private final ImageViewLoader imageLoader;

        public FriendThumbnailAdapter(Context context, ProfileFriendListItem listItem, String ownerId)
        {
            super();
            this.inflater = LayoutInflater.from(context);
            this.listItem = listItem;
            this.imageLoader = new ImageViewLoader(context);
            this.ownerId = ownerId;
        }

        @Override
        public final int getItemCount()
        {
            // For example, 3 mutual and 12 extra friends give min(10, 15) = 10 thumbnails, so the
            // last five extra friends are never shown in the strip.
            return (Math.min(10, this.listItem.getMutualFriends().size() + this.listItem.getExtraFriends().size()));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            FriendThumbnailHolder holderCasted = (FriendThumbnailHolder) holder;
            MixiPerson item = null;
            // mutual friends come first, then the remaining friends
            if (this.listItem.getMutualFriends().size() > position) {
                item = this.listItem.getMutualFriends().get(position);
            }
            else if (this.listItem.getMutualFriends().size() + this.listItem.getExtraFriends().size() > position) {
                // Extra friends are offset by the mutual count: with 3 mutual friends, position 3
                // maps to extra index 0.
                item = this.listItem.getExtraFriends().get(position - this.listItem.getMutualFriends().size());
            }
            // A position past both lists leaves item null and the cell's views unchanged.
            if (item != null) {
                ImageViewLoader.DisplayOptions options = this.imageLoader.new DisplayOptions();
                options.setCrossFade(false);
                options.load(FriendThumbnailHolder.getThumbnail(holderCasted), item.getProfileImage().getUrl());
                FriendThumbnailHolder.getNameText(holderCasted).setText(MixiTextUtils.fromSanitizedHtml(item.getDisplayName()));
                // The mutual badge shows only for positions below the mutual count, so in the
                // example above positions 0 to 2 carry it.
                FriendThumbnailHolder.getBadgeText(holderCasted).setVisibility(
                        this.listItem.getMutualFriends().size() <= position ? View.GONE : View.VISIBLE);
                // Kind 0 makes the listener open this person's profile using the adapter's
                // ownerId.
                holderCasted.itemView.setOnClickListener(new ProfileItemClickListener(this, item, 0));
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false, because the RecyclerView attaches the cell itself.
            View view = this.inflater.inflate(R.layout.person_profile_child_row_friend, parent, false);

            return new FriendThumbnailHolder(view);
        }

        /**
         * Replaces only the data source; the caller has to call notifyDataSetChanged afterwards,
         * as bindFriendList does.
         */
        public final void setListItem(ProfileFriendListItem listItem)
        {
            this.listItem = listItem;
        }
    }

    /**
     * Caches the thumbnail, mutual badge and name views of one strip cell.
     */
    private static final class FriendThumbnailHolder extends RecyclerView.ViewHolder
    {
        private final ImageView thumbnail;
        private final TextView badgeText;
        private final TextView nameText;

        public FriendThumbnailHolder(View view)
        {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.profile_icon);
            this.badgeText = (TextView) view.findViewById(R.id.profile_mutual_label);
            this.nameText = (TextView) view.findViewById(R.id.profile_nickname);
        }

        static ImageView getThumbnail(FriendThumbnailHolder vh)
        {
            return (vh.thumbnail);
        }

        static TextView getNameText(FriendThumbnailHolder vh)
        {
            return (vh.nameText);
        }

        static TextView getBadgeText(FriendThumbnailHolder vh)
        {
            return (vh.badgeText);
        }
    }
}
