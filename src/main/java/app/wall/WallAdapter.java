/*
 * RecyclerView adapter that shows the wall entries held by an injected WallEntriesManager, with
 * one extra loading row at the end while the manager reports more entries. Each entry row shows
 * avatar, name, time and body, and shows reply and menu buttons according to whether the signed-in
 * profile wrote the entry or owns the wall. Reply opens the compose screen, the avatar opens the
 * poster's profile, and the menu's delete item hands the entry back to the manager.
 */
package app.wall;

import android.content.Intent;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import app.emoji.HtmlEmojiParser;
import app.inject.RoboInjectors;
import app.myself.MyselfProvider;
import jp.oblato.android.profile.wall.MixiWallActivity;
import jp.oblato.android.profile.wall.WallComposeActivity;
import jp.oblato.android.profile.wall.WallEntriesManager;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.entity.MixiPerson;

/**
 * ウォールエントリーのアダプタ
 *
 */
public final class WallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** ロードのモード */
	private static final int MODE_LOAD = 101;

	/** アイテムのモード */
	private static final int MODE_ITEM = 100;

	/** Injections */
	@Inject
	private DateStringHelper mDateStringHelper;

	@Inject
	private WallEntriesManager mManager;

	@Inject
	private MyselfProvider mMyselfHelper;

	private final LayoutInflater inflater;

	/** イメージ表示ヘルパ */
	private final ImageViewLoader imageLoader;

	/** 本文のHtml解析 */
	private final HtmlEmojiParser bodyFormatter;

	/** オーナー情報 */
	private final MixiPerson owner;

	/**
	 * コンストラクタ
	 *
	 */
    public WallAdapter(@NonNull MixiWallActivity activity, ImageViewLoader imageLoader, @NonNull MixiPerson owner) {
		// Injection must run first: nothing else in this class sets the @Inject fields, and every
		// later method reads mManager or the other injected helpers.
		RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);

        this.inflater = LayoutInflater.from(activity);
		this.imageLoader = imageLoader;
		this.bodyFormatter = new HtmlEmojiParser(activity);
		this.owner = owner;
    }

    @Override
	public final int getItemCount() {
		// A null list counts as no rows at all, even when more entries are reported.
		final ArrayList<MixiWallEntry> entries = mManager.getEntries();
		if (entries == null) {
			return 0;
		}
		if (mManager.isHasMore()) {
			// The extra position is the loading row; with 3 entries and more to load the count is
			// 4.
			return entries.size() + 1;
		}
		return entries.size();
	}

	@Override
	public final int getItemViewType(int position) {
		// Only the position just past the last entry is the loading row: with 3 entries, position
		// 3 gives MODE_LOAD and 0 to 2 give MODE_ITEM.
		if (mManager.isHasMore() && position == mManager.getEntries().size()) {
			return MODE_LOAD;
		}
		return MODE_ITEM;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder.getItemViewType() == MODE_LOAD) {
			// ロード中は何もしない
			return;
		}

		final ArrayList<MixiWallEntry> entries = mManager.getEntries();
		// Rows index straight into the manager's current list, so an empty or null list leaves the
		// holder untouched.
		if (entries == null || entries.size() == 0) {
			return;
		}

		final MixiWallEntry entry = entries.get(position);
		final WallViewHolder vh = (WallViewHolder) holder;
		ImageViewLoader.DisplayOptions avatarOptions = imageLoader.new DisplayOptions();
		avatarOptions.useAltPlaceholder();
		// Placeholder and error image are set before load so a failed avatar URL shows the default
		// user icon.
		avatarOptions.setErrorResId(R.drawable.default_user_icon);
		avatarOptions.load(vh.avatar, entry.getPostMember().getProfileImage().getUrl());
		// Holders are reused across positions, so listeners are set again on each bind to capture
		// the current entry.
		vh.avatar.setOnClickListener(view -> openProfile(entry, view));
		final Spanned name = MixiTextUtils.fromSanitizedHtml(entry.getPostMember().getDisplayName());
		vh.nameText.setText(name);
		// Post time is in seconds and is converted to milliseconds for Date; 90 becomes 90000.
		final String posted = mDateStringHelper.format(new Date(entry.getPostTime() * DateUtils.SECOND_IN_MILLIS));
		vh.dateText.setText(posted);
		final Spanned body = bodyFormatter.toSpanned(entry.getBody(), false);
		vh.bodyText.setText(body);

		final boolean entryIsMine = mMyselfHelper.getProfile().getId().equals(entry.getPostMember().getId());
		final View spacer = vh.spacer;
		final View reply = vh.replyButton;
		// The author's own entries hide the reply button, show the spacer in its place, and drop
		// any listener left from a reused row.
		if (entryIsMine) {
			spacer.setVisibility(View.VISIBLE);
			reply.setVisibility(View.GONE);
			reply.setOnClickListener(null);
		} else {
			spacer.setVisibility(View.GONE);
			reply.setVisibility(View.VISIBLE);
			reply.setOnClickListener(view -> openCommentCompose(entry, view));
		}

		// The menu appears when the signed-in profile owns this wall or wrote this entry.
		final boolean menuDisplay = mMyselfHelper.getProfile().getId().equals(owner.getId()) || mMyselfHelper.getProfile().getId().equals(entry.getPostMember().getId());
		final View menu = vh.menuButton;
		if (menuDisplay) {
			menu.setVisibility(View.VISIBLE);
			// The callback's second argument is the chosen MenuItem, which onDeleteMenuItem checks
			// for the delete id.
			menu.setOnClickListener(new ClickListener(entry, (m, i) -> onDeleteMenuItem(entry, i)));
		} else {
			menu.setVisibility(View.GONE);
		}
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case MODE_LOAD:
            return new LoadingViewHolder(inflater.inflate(R.layout.listitem_loading_view, parent, false));
		case MODE_ITEM:
		default:
            final WallViewHolder viewHolder = new WallViewHolder(inflater.inflate(R.layout.listitem_wall_entry, parent, false));

            // Child views are looked up once per holder here rather than on every bind.
            viewHolder.avatar = viewHolder.itemView.findViewById(R.id.sender_avatar);
            viewHolder.menuButton = viewHolder.itemView.findViewById(R.id.btn_wallentry_menu);
            viewHolder.nameText = viewHolder.itemView.findViewById(R.id.sender_name);
            viewHolder.dateText = viewHolder.itemView.findViewById(R.id.time_stamp);
            viewHolder.bodyText = viewHolder.itemView.findViewById(R.id.body_text);
            viewHolder.replyButton = viewHolder.itemView.findViewById(R.id.reply_event);
            viewHolder.spacer = viewHolder.itemView.findViewById(R.id.spacer);

		    return viewHolder;
		}
	}

	public void openProfile(@NonNull MixiWallEntry entry, @NonNull View view) {
		// The profile intent carries the wall owner id, the poster id and the wall list as visitor
		// source.
		final Intent intent = ProfileIntentFactory.createIntent(view.getContext(), owner.getId(), entry.getPostMember().getId(), VisitorSource.PROFILE_WALL_LIST);
		view.getContext().startActivity(intent);
	}

	private void openCommentCompose(@NonNull MixiWallEntry entry, @NonNull View view) {
		// The compose screen receives the wall owner and the entry being answered; the last
		// argument is null.
		WallComposeActivity.launch(view.getContext(), owner, entry, null);
	}

	private boolean onDeleteMenuItem(@NonNull MixiWallEntry entry, @NonNull MenuItem item) {
		if (item.getItemId() == R.id.menu_delete) {
			mManager.checkDeletedEntry(entry);
			return true;
		}
		return false;
	}
	
	private static final class WallViewHolder extends RecyclerView.ViewHolder {
		ImageView avatar;
		ImageButton menuButton;
		TextView nameText;
		TextView dateText;
		TextView bodyText;
		TextView replyButton;
		Space spacer;

		public WallViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
