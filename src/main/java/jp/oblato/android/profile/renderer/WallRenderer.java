/*
 * Renders the profile's wall card: up to two of the newest received entries, a button that opens
 * the full wall and a birthday label that opens the compose screen. onBindItem always binds the
 * card and stores the item's version in the holder. onPostBindItem rebinds only when that version
 * has changed, so an unchanged item is not drawn twice. The static open* helpers start the compose
 * screen, a poster's profile or MixiWallActivity. They read the viewed person and member id from
 * the injected ProfileContentManager, which also decides whether the birthday-today mode is
 * offered.
 */
package jp.oblato.android.profile.renderer;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.stetho.R;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import app.community.click.ActionClickListener;
import app.feed.view.AdapterItem;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileWallItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.profile.wall.MixiWallActivity;
import jp.oblato.android.profile.wall.WallComposeActivity;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.entity.MixiPerson;
import app.photoalbum.feed.RendererClickListener;

/**
 * 受信した伝言をレンダリング
 */
public class WallRenderer extends ProfileContentRenderer {

    /**
     * Formats each entry's post time.
     */
    @Inject
    DateStringHelper mDateStringHelper;

    /**
     * Read at bind time and click time rather than cached, so it always gives the current person,
     * member id and footprint setting.
     */
    @Inject
    private ProfileContentManager mContentManager;

    @Override
    protected final int getLayoutResId() {
        return R.layout.profile_wall;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View view) {
        WallViewHolder holder = new WallViewHolder(view);
        // -1 means no version has been bound yet. onBindItem overwrites it before onPostBindItem
        // compares.
        holder.itemId = -1;
        holder.postButton = view.findViewById(R.id.post);
        holder.postsContainer = view.findViewById(R.id.posts);
        holder.birthdayLabel = view.findViewById(R.id.birthday);
        holder.firstEntryContainer = view.findViewById(R.id.wall_entry1);
        // Each entry has an outer container and an inner main view. bindWall toggles both, and the
        // entry holder wraps only the inner one.
        holder.firstEntryHolder = new WallEntryViewHolder(view.findViewById(R.id.wall_entry1_main));
        holder.secondEntryContainer = view.findViewById(R.id.wall_entry2);
        holder.secondEntryHolder = new WallEntryViewHolder(view.findViewById(R.id.wall_entry2_main));
        return holder;
    }

    /**
     * Fills one entry row: the poster's avatar with a placeholder and error drawable plus a tap
     * listener, the sanitized name, the formatted time, the body, and a reply listener that
     * carries this entry.
     */
    private void bindWallEntry(WallEntryViewHolder holder, MixiWallEntry entry) {

        MixiPerson postMember = entry.getPostMember();
        ImageViewLoader imageLoader = getImageLoader();
        ImageViewLoader.DisplayOptions avatarOptions = imageLoader.new DisplayOptions();
        avatarOptions.useAltPlaceholder();
        avatarOptions.setErrorResId(R.drawable.avatar_placeholder);
        avatarOptions.load(
                holder.avatarView, postMember.getProfileImage().getUrl());
        ActionClickListener listener = new ActionClickListener(11, WallRenderer.this, postMember);
        holder.avatarView.setOnClickListener(listener);
        // The display name is parsed as sanitized HTML into a Spanned, not set as plain text.
        Spanned displayName = MixiTextUtils.fromSanitizedHtml(postMember.getDisplayName());
        holder.nameView.setText(displayName);
        // Post time is in seconds; 1000 seconds becomes 1,000,000 ms. The long literal keeps the
        // product in long arithmetic even if the post time is an int.
        long dateMs = entry.getPostTime() * 1000L;
        String formatted = mDateStringHelper.format(new Date(dateMs));
        holder.timeView.setText(formatted);
        // The body goes through the formatter from getNameFormatter rather than being set as raw
        // text.
        Spanned spanned = getNameFormatter().toSpanned(entry.getBody(), false);
        holder.bodyView.setText(spanned);
        ProfileClickListener clickListener = new ProfileClickListener(WallRenderer.this, entry, 2);
        holder.replyButton.setOnClickListener(clickListener);
    }

    /**
     * Opens compose addressed to the profile person, passing the entry being replied to and no
     * event.
     */
    public static void openWallCompose(WallRenderer renderer, MixiWallEntry wallEntry) {
        MixiPerson person = renderer.mContentManager.getPerson();
        WallComposeActivity.launch(renderer.getContext(), person, wallEntry, null);
    }

    /**
     * The event is non-null only on the birthday-today path of bindWall, and only then is a
     * tracking event sent. With a null person, tracking can still happen but no screen is
     * launched.
     */
    public static void openBirthdayCompose(WallRenderer renderer, String event, MixiPerson person) {
        if (event != null) {
            Tracer.getInstance().trackEvent("android.profile.birthday", "tap_wall_item");
        }
        if (person != null) {
            WallComposeActivity.launch(renderer.getContext(), person, null, event);
        }
    }

    /**
     * Builds the profile intent from the viewed member id and the poster's id, tagged
     * PROFILE_WALL, and starts it from the tapped view's context before tracking the tap.
     */
    public static void openPostMemberProfile(WallRenderer renderer, MixiPerson postMember, View view) {
        Intent intent = ProfileIntentFactory.create(view.getContext(),
                renderer.mContentManager.getMemberId(), postMember.getId(), VisitorSource.PROFILE_WALL);
        view.getContext().startActivity(intent);
        Tracer.getInstance().trackEvent("android.person.wall", "tap_wall_post_member_icon");
    }

    public static void openFullWall(WallRenderer renderer, MixiPerson targetMember) {
        Intent intent = new Intent(renderer.getActivity(), MixiWallActivity.class);
        // This extra key must match the one MixiWallActivity.onCreate reads. Without it, that
        // screen falls back to the signed-in member.
        intent.putExtra("jp.oblato.android.profile.wall.MixiWallActivity.EXTRA_TARGET_MEMBER", targetMember);
        renderer.startActivityWithTransition(intent);
    }

    final void bindWall(WallViewHolder holder, ProfileWallItem item) {
        MixiPerson person = mContentManager.getPerson();

        // The post button shows only when entries are loaded and non-empty. Otherwise its listener
        // is cleared as well, so a recycled holder does not keep an old handler.
        if (item.getEntries().isLoaded()
                && item.getEntries().getEntries().size() > 0) {
            holder.postButton.setVisibility(View.VISIBLE);
            View.OnClickListener onClickListener = v -> openFullWall(WallRenderer.this, person);
            holder.postButton.setOnClickListener(onClickListener);
        } else {
            holder.postButton.setVisibility(View.GONE);
            holder.postButton.setOnClickListener(null);
        }

        // A null person counts as no birthday today, and the birthday object is consulted with a
        // window of 0.
        boolean isBirthdayToday = person != null && person.getBirthday().isCelebratedWithin(0);
        boolean isFootPrint = mContentManager.isFootprintEnabled();

        String event = null;
        // Birthday-today mode needs the footprint setting off. In every other case the generic
        // label is used and event stays null.
        if (!isFootPrint && isBirthdayToday) {
            holder.birthdayLabel.setText(R.string.wall_birthday_today);
            holder.birthdayLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_today_24dp, 0, 0, 0);
            event = getContext().getString(R.string.birthday);
        } else {
            holder.birthdayLabel.setText(R.string.wall_birthday);
            holder.birthdayLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_black_24dp, 0, 0, 0);
        }

        // The listener is attached even when person is null. openBirthdayCompose checks for null
        // before launching.
        holder.birthdayLabel.setOnClickListener(new RendererClickListener(WallRenderer.this,
                3, event, person));

        // Everything is hidden first, then up to two entries are shown. One entry shows only the
        // first row, and a third or later entry is never displayed.
        holder.firstEntryContainer.setVisibility(View.GONE);
        holder.secondEntryContainer.setVisibility(View.GONE);
        holder.firstEntryHolder.rootView.setVisibility(View.GONE);
        holder.secondEntryHolder.rootView.setVisibility(View.GONE);

        List<MixiWallEntry> entries = item.getEntries().getEntries();
        if (entries.size() > 0) {
            holder.firstEntryContainer.setVisibility(View.VISIBLE);
            holder.firstEntryHolder.rootView.setVisibility(View.VISIBLE);
            bindWallEntry(holder.firstEntryHolder, entries.get(0));
        }
        if (entries.size() > 1) {
            holder.secondEntryContainer.setVisibility(View.VISIBLE);
            holder.secondEntryHolder.rootView.setVisibility(View.VISIBLE);
            bindWallEntry(holder.secondEntryHolder, entries.get(1));
        }
    }

    @Override
    protected final void onBindItem(int position, AdapterItem.ItemViewHolder h, Object o) {
        ProfileContentItem item = (ProfileContentItem) o;
        WallViewHolder holder = (WallViewHolder) h;
        ProfileWallItem wallItem = (ProfileWallItem) item;
        holder.itemId = wallItem.getVersion();
        bindWall(holder, wallItem);
    }

    /**
     * Example: a holder bound at version 4 with the item now at version 5 is rebound, while
     * version 4 again is skipped.
     */
    @Override
    protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder h, Object o) {
        ProfileContentItem item = (ProfileContentItem) o;
        WallViewHolder holder = (WallViewHolder) h;
        ProfileWallItem wallItem = (ProfileWallItem) item;
        if (holder.itemId != wallItem.getVersion()) {
            bindWall(holder, wallItem);
        }
    }

    static final class WallViewHolder extends AdapterItem.ItemViewHolder {

        View postsContainer;

        TextView birthdayLabel;

        View firstEntryContainer;

        WallEntryViewHolder firstEntryHolder;

        View secondEntryContainer;

        WallEntryViewHolder secondEntryHolder;

        TextView postButton;

        /**
         * Holds the version of the ProfileWallItem last bound, not an adapter position or id.
         */
        int itemId;

        public WallViewHolder(View v) {
            super(v);
        }
    }

    /**
     * A plain holder, not an adapter holder. It searches only inside its own root, so both entries
     * can share the same child ids.
     */
    static final class WallEntryViewHolder {

        View rootView;

        ImageView avatarView;

        TextView nameView;

        TextView timeView;

        TextView bodyView;

        TextView replyButton;

        public WallEntryViewHolder(View rootView) {
            this.rootView = rootView;
            avatarView = rootView.findViewById(R.id.avatar);
            nameView = rootView.findViewById(R.id.name);
            timeView = rootView.findViewById(R.id.wall_post_time);
            bodyView = rootView.findViewById(R.id.body);
            replyButton = rootView.findViewById(R.id.reply);
        }
    }
}
