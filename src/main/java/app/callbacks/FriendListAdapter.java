/*
 * Binds person entries into list rows that show an avatar and a sanitized display name, and each
 * row opens that person's profile on click. The constructor injects the image loader before any
 * row is bound. createContentViewHolder builds the rows and bindContentViewHolder fills them from
 * the filtered items. matchesFilter decides which items the parent FilterableListAdapter keeps for
 * a given filter string.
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

import javax.inject.Inject;

import app.inject.RoboInjectors;
import jp.oblato.R;
import jp.oblato.android.common.ui.FilterableListAdapter;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.person.MixiPersonCompat;

final class FriendListAdapter extends FilterableListAdapter {
    private final Context context;
    /**
     * The injector call in the constructor sets this field, not an assignment, and
     * bindContentViewHolder relies on it being set.
     */
    @Inject
    private ImageViewLoader mImageLoader;
    private final String memberId;
    private final LayoutInflater inflater;

    static final class FriendViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nameView;
        View profileLink;

        public FriendViewHolder(View view) {
            super(view);
        }
    }

    FriendListAdapter(Context context, String memberId) {
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.memberId = memberId;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reads the adapter's private context and memberId, so FriendClickListener needs only the
     * adapter and a person id. The intent carries both the viewing member id and the clicked
     * person id, tagged with the friend-list source.
     */
    public static void startProfile(FriendListAdapter friendListAdapter, String personId) {
        friendListAdapter.context.startActivity(
                ProfileIntentFactory.create(friendListAdapter.context, friendListAdapter.memberId, personId, VisitorSource.LIST_FRIEND));
    }

    @Override // jp.oblato.android.common.ui.FilterableListAdapter
    protected boolean matchesFilter(Object obj, String str) {
        MixiPersonCompat mixiPersonCompat = (MixiPersonCompat) obj;
        // A null or empty filter keeps every item.
        if (str == null || TextUtils.isEmpty(str)) {
            return true;
        }
        // Only the name is lowercased here, so matching ignores case only when the caller has
        // already lowercased str: "ann" matches "Anna", but "Ann" does not.
        return mixiPersonCompat.getDisplayName().toLowerCase().contains(str);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FriendViewHolder holder = (FriendViewHolder) viewHolder;
        MixiPersonCompat preference = (MixiPersonCompat) getFilteredItem(i);
        ImageViewLoader.DisplayOptions options = mImageLoader.new DisplayOptions();
        options.useAltPlaceholder();
        options.load(holder.avatar, preference.getProfileImage().getUrl());
        holder.nameView.setText(MixiTextUtils.fromSanitizedHtml(preference.getDisplayName()));
        // Each bind sets a new listener, so a recycled row never opens the profile of the person
        // it showed before.
        holder.profileLink.setOnClickListener(new FriendClickListener(this, preference.getId()));
    }

    @Override
    public RecyclerView.ViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        // The row is not attached to the parent here, because RecyclerView attaches it itself.
        View targetDummy = inflater.inflate(R.layout.listitem_friend, viewGroup, false);
        FriendViewHolder holder = new FriendViewHolder(targetDummy);
        holder.avatar = (ImageView) targetDummy.findViewById(R.id.image_avatar);
        holder.nameView = (TextView) targetDummy.findViewById(R.id.text_view_username);
        holder.profileLink = targetDummy.findViewById(R.id.view_profile_link);
        return holder;
    }
}
