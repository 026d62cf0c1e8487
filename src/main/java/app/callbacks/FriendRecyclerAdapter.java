/*
 * RecyclerView adapter, built on FilterableListAdapter, that shows friend entries with a
 * thumbnail, a name and last-login text. Tapping a row's action view opens that friend's profile.
 * The constructor injects the image loader and the date helper before any binding. The base class
 * supplies rows through getFilteredItem and decides membership by calling matchesFilter.
 * openProfile is static, so ClickDispatcher kind 0 can also call it.
 */
package app.callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import app.footer.FooterAdapter;
import app.inject.RoboInjectors;
import jp.oblato.android.R;
import jp.oblato.android.common.ui.FilterableListAdapter;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.person.MixiFriendEntry;

final class FriendRecyclerAdapter extends FilterableListAdapter {

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private ImageViewLoader mImageLoader;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The viewer's own id, passed as the visitor when opening a profile.
     */
    private final String userId;

    static final class FriendViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView nameView;
        TextView lastLoginView;
        View actionView;

        public FriendViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Builds the profile intent with the adapter's context and starts it, with this adapter's
     * userId as the visitor and LIST_FRIEND as the source.
     */
    public static void openProfile(FriendRecyclerAdapter friendRecyclerAdapter, String friendId) {
        String myId = friendRecyclerAdapter.userId;
        VisitorSource visitorSource = VisitorSource.LIST_FRIEND;
        Context context = friendRecyclerAdapter.context;
        context.startActivity(ProfileIntentFactory.createIntent(context, myId, friendId, visitorSource));
    }


    FriendRecyclerAdapter(Context context, String userId, RecyclerView recyclerView, FooterAdapter.FooterClickListener footerClickListener) {
        super(recyclerView, footerClickListener);
        // The injected fields are null until this call, so it comes before any binding can happen.
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.userId = userId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected final boolean matchesFilter(Object item, String filter) {
        MixiFriendEntry mixiFriendEntry = (MixiFriendEntry) item;
        // A null or empty filter matches every entry.
        if (filter == null || TextUtils.isEmpty(filter)) {
            return true;
        }
        // Only the display name is lowercased and the filter is used as given. For example, "ali"
        // matches "Alice".
        return mixiFriendEntry.getUser().getDisplayName().toLowerCase().contains(filter);
    }

    @Override
    public final void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MixiFriendEntry mixiFriendEntry = (MixiFriendEntry) getFilteredItem(position);
        FriendViewHolder friendViewHolder = (FriendViewHolder) viewHolder;
        ImageViewLoader.DisplayOptions displayOptions = this.mImageLoader.new DisplayOptions();
        displayOptions.useAltPlaceholder();
        displayOptions.load(friendViewHolder.thumbnailView, mixiFriendEntry.getUser().getProfileImage().getUrl());
        String displayName = mixiFriendEntry.getUser().getDisplayName();
        friendViewHolder.nameView.setText(displayName);
        // lastLogin is converted from seconds to whole minutes, with the remainder dropped. For
        // example, 150 becomes 2.
        int minutes = (int) TimeUnit.SECONDS.toMinutes(mixiFriendEntry.getLastLogin());
        String lastLoginText = this.mDateStringHelper.formatLastLogin(minutes);
        TextView textView = friendViewHolder.lastLoginView;
        // When the helper returns null, the row shows blank text rather than the "last logged in"
        // template.
        if (lastLoginText != null) {
            textView.setText(this.context.getString(R.string.last_logged_in, lastLoginText));
        } else {
            textView.setText("");
        }
        String id = mixiFriendEntry.getUser().getId();
        // The id is captured at each bind, so a recycled holder opens the entry it currently
        // shows.
        friendViewHolder.actionView.setOnClickListener(v -> openProfile(this, id));
    }

    @Override
    public final RecyclerView.ViewHolder createContentViewHolder(ViewGroup viewGroup, int viewType) {
        // Child views are looked up once per holder here and reused on every bind.
        View inflate = this.inflater.inflate(R.layout.mixi_friend_list_row1, viewGroup, false);
        FriendViewHolder friendViewHolder = new FriendViewHolder(inflate);
        friendViewHolder.thumbnailView = (ImageView) inflate.findViewById(R.id.MixiListThumb);
        friendViewHolder.nameView = (TextView) inflate.findViewById(R.id.nickname);
        friendViewHolder.lastLoginView = (TextView) inflate.findViewById(R.id.last_login);
        friendViewHolder.actionView = inflate.findViewById(R.id.action);
        return friendViewHolder;
    }
}
