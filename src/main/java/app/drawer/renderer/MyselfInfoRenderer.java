/*
 * Renders the drawer's header row: the signed-in user's profile background, avatar and name, a
 * search box, and a toggle that inserts or removes an AccountGroupInfoItem row right below it. The
 * renderer keeps the last holder it created so callers can reach it through getHolder, for
 * instance to reveal the toggle that onBindItem hides. onPostBindItem also grows a spacer to the
 * display cutout's top inset. List edits go straight to the injected adapter's items, each
 * followed by a matching notify call.
 */
package app.drawer.renderer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import javax.inject.Inject;

import app.drawer.HomeDrawerAdapter;
import app.feed.view.AdapterItem;
import app.myself.MyselfProvider;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.home.drawer.entity.AccountGroupInfoItem;
import jp.oblato.android.app.home.drawer.entity.HomeDrawerMenuListItem;
import jp.oblato.android.app.home.drawer.entity.MyselfInfoItem;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.MixiAccountGroupInfo;
import jp.oblato.api.entity.person.MixiPersonCompat;

/**
 * 自分のアバターや名前など簡易的に表示するレンダラー。
 */
public class MyselfInfoRenderer extends AdapterItem {
    /**
     * The shared list that onAccountToggle edits in place.
     */
    @Inject
    private HomeDrawerAdapter mAdapter;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private ImageViewLoader mImageLoader;
    /**
     * Only the most recently created holder; once a newer one is created, earlier ones are no
     * longer reachable here.
     */
    private MyselfInfoHolder holder;

    @Override
    protected final int getLayoutResId() {
        return R.layout.listview_item_home_drawer_myself;
    }

    @Override
    public final ItemViewHolder createViewHolder(ViewGroup parent) {
        // Wraps the base method so it can remember the holder it returns.
        return this.holder = (MyselfInfoHolder) super.createViewHolder(parent);
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        MyselfInfoHolder h = new MyselfInfoHolder(view);
        h.backgroundView = (ImageView) view.findViewById(R.id.background);
        h.statusBarSpacer = view.findViewById(R.id.statusBarSpacer);
        h.searchInput = (EditText) view.findViewById(R.id.textSearch);
        h.avatarView = (ImageView) view.findViewById(R.id.avatar);
        h.nameView = (TextView) view.findViewById(R.id.name);
        h.accountToggle = (ToggleButton) view.findViewById(R.id.btn_toggle);
        return h;
    }

    @Override
    protected final void onBindItem(int position, ItemViewHolder holder, Object entity) {
        MyselfInfoHolder h = (MyselfInfoHolder) holder;
        // The whole row, the avatar and the name all open the user's own profile.
        View.OnClickListener profileClickListener = view -> openMyProfile();
        h.itemView.setOnClickListener(profileClickListener);
        h.avatarView.setOnClickListener(profileClickListener);
        h.nameView.setOnClickListener(profileClickListener);
        // An editor action in the search field runs openMetaSearch.
        h.searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        // Index 1 makes the shared MenuClickListener call onAccountToggle with this holder.
        h.accountToggle.setOnClickListener(new MenuClickListener(this, h, 1));
        // The toggle is hidden on each bind; the holder's showToggle makes it visible.
        h.accountToggle.setVisibility(View.GONE);
    }

    public final void openMetaSearch(TextView view) {
        // Builds the search URL from the field's current text and declares UTF-8 input.
        // Uri.Builder percent-encodes the keyword.
        Uri uri = Uri.parse("https://sns.example/meta_search.pl").buildUpon()
                .appendQueryParameter("keyword", view.getText().toString())
                .appendQueryParameter("input_encoding", "utf-8").build();
        LinkOpener.openUrlWithReferer(getActivity(), uri, MixiAnalyticFrom.MAIN_ACTIVITY_NAVIMENU);
    }

    private void openMyProfile() {
        Intent intent = new Intent(getContext2(), MixiProfileActivity.class);
        // Passes the signed-in profile to the profile screen as an extra.
        intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", mMyselfHelper.getProfile());
        getContext2().startActivity(intent);
    }

    /**
     * A ToggleButton flips its checked state before its click listener runs, so isChecked already
     * reports the new state here.
     */
    public final void onAccountToggle(MyselfInfoHolder holder, View view) {
        ToggleButton btn = (ToggleButton) view;
        int position = holder.getPosition();
        if (mAdapter.getItems().size() <= position) {
            FirebaseCrashlytics.getInstance().recordException(new LogException("MyselfInfoRenderer IndexOutOfBoundsException. position: " + position + ", number_of_menu_items: " + this.mAdapter.getItems().size()));
            return;
        }
        // The group row goes directly under this header: a header at 0 puts the group at 1.
        int nextPosition = position + 1;
        if (btn.isChecked()) {
            // The item at this position is cast to MyselfInfoItem, and its group info seeds the
            // new row.
            MixiAccountGroupInfo accountGroupInfo = ((MyselfInfoItem) mAdapter.getItems().get(position)).getAccountGroupInfo();
            ArrayList<AccountGroupInfoItem> items = new ArrayList<>();
            items.add(new AccountGroupInfoItem(accountGroupInfo));
            mAdapter.getItems().addAll(nextPosition, items);
            mAdapter.notifyItemRangeInserted(nextPosition, items.size());
        } else {
            // Removes the row only when the next item really is a group row, so a second uncheck
            // leaves other rows alone.
            HomeDrawerMenuListItem entity = mAdapter.getItems().get(nextPosition);
            boolean isAccountGroupInfoItem = entity instanceof AccountGroupInfoItem;
            if (isAccountGroupInfoItem) {
                mAdapter.getItems().remove(nextPosition);
                mAdapter.notifyItemRemoved(nextPosition);
            }
        }
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder holder, Object entity) {
        MyselfInfoHolder h = (MyselfInfoHolder) holder;
        MyselfInfoItem item = (MyselfInfoItem) entity;
        // When the item has no background, a URL cached in the default preferences is used
        // instead. With neither, the view keeps its previous image.
        if (item.getProfileBackgroundImage() != null) {
            mImageLoader.new DisplayOptions().load(h.backgroundView, item.getProfileBackgroundImage().getUrl());
        } else {
            String backgroundUrlCached = MixiPreferenceFiles.getDefaultPreferences(getContext2())
                    .getString("profile_background_url_cached", null);
            if (backgroundUrlCached != null) {
                mImageLoader.new DisplayOptions().load(h.backgroundView, backgroundUrlCached);
            }
        }
        MixiPersonCompat profile = mMyselfHelper.getProfile();
        // Without a profile, the avatar, name and spacer are left untouched.
        if (profile != null) {
            String imageUrl = profile.getProfileImage().getUrl();
            ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
            // The same drawable is shown while the avatar loads and if it fails.
            avatarOptions.setPlaceholderResId(R.drawable.no_pict_user);
            avatarOptions.setErrorResId(R.drawable.no_pict_user);
            avatarOptions.load(h.avatarView, imageUrl);
            Spanned spanned = MixiTextUtils.fromSanitizedHtml(profile.getDisplayName());
            h.nameView.setText(spanned);
            // Cutout APIs exist from P onward, but only R and later and Q read a cutout, so on P
            // itself the inset stays 0. R reads it from the current window metrics; Q reads it
            // from the default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int safeInsetTop = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    DisplayCutout cutout = getActivity().getWindowManager().getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        safeInsetTop = cutout.getSafeInsetTop();
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    DisplayCutout cutout = getActivity().getWindowManager().getDefaultDisplay().getCutout();
                    if (cutout != null) {
                        safeInsetTop = cutout.getSafeInsetTop();
                    }
                }
                // The spacer changes only when the inset is positive and differs from its current
                // height. If the spacer gets taller, its parent RelativeLayout grows by the same
                // amount: a spacer of 24 with an inset of 40 grows the parent by 16. A smaller
                // inset shrinks the spacer but not the parent.
                if (safeInsetTop > 0) {
                    View statusBarSpace = h.statusBarSpacer;
                    if (statusBarSpace.getLayoutParams().height != safeInsetTop) {
                        ViewGroup.LayoutParams lp = statusBarSpace.getLayoutParams();
                        int diff = safeInsetTop - lp.height;
                        if (diff > 0) {
                            RelativeLayout realParent = (RelativeLayout) statusBarSpace.getParent();
                            ViewGroup.LayoutParams rlp = realParent.getLayoutParams();
                            rlp.height += diff;
                        }
                        lp.height = safeInsetTop;
                        statusBarSpace.setLayoutParams(lp);
                        statusBarSpace.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Returns the last holder created, or null before any exists.
     */
    public final MyselfInfoHolder getHolder() {
        return this.holder;
    }

    /**
     * Caches the header's views; searchInput is public, so code outside the package can reach it.
     */
    public static final class MyselfInfoHolder extends ItemViewHolder {
        ImageView backgroundView;
        public EditText searchInput;
        ImageView avatarView;
        TextView nameView;
        ToggleButton accountToggle;
        View statusBarSpacer;

        public final void showToggle() {
            this.accountToggle.setVisibility(View.VISIBLE);
        }

        public MyselfInfoHolder(View itemView) {
            super(itemView);
        }
    }
}
