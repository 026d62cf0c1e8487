/*
 * Renders the drawer row for the user's account group, which either offers to add a member or
 * shows another member to switch to. onPostBindItem draws the row from the group's member capacity
 * and stores the item on the holder. The click handlers wired in onBindItem read that stored item
 * again, so the same capacity test decides both the label and what a tap does. Both paths use
 * findOtherMember, and a group with no other member is reported to Crashlytics instead of
 * throwing. The action area opens a promotion page.
 */
package app.drawer.renderer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

import app.emoji.HtmlEmojiParser;
import app.feed.view.AdapterItem;
import app.myself.MyselfProvider;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.home.community.CommunityLogoTransformation;
import jp.oblato.android.app.home.drawer.entity.AccountGroupInfoItem;
import jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiAccountGroupInfo;
import jp.oblato.entity.MixiPerson;

/**
 * MyselfInfoItemと連動して表示される、アカウントのグループ情報を表示するレンダラー。
 */
public class AccountGroupInfoRenderer extends AdapterItem {
    /**
     * Loads the other member's avatar with the community logo transformation.
     */
    @Inject
    private ImageViewLoader mImageLoader;
    /**
     * Supplies the signed-in profile whose id findOtherMember skips.
     */
    @Inject
    private MyselfProvider mMyselfHelper;

    @Override
    protected final int getLayoutResId() {
        return R.layout.listview_item_home_drawer_accountgroup_menu_item;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        AccountGroupInfoHolder holder = new AccountGroupInfoHolder(view);
        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.layout);
        holder.iconView = (ImageView) view.findViewById(R.id.icon);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.actionLayout = (RelativeLayout) view.findViewById(R.id.actionLayout);
        return holder;
    }

    @Override
    protected final void onBindItem(int position, ItemViewHolder holder, Object entity) {
        AccountGroupInfoHolder h = (AccountGroupInfoHolder) holder;
        // The lambda reads h.accountGroup when tapped, not now, so it sees whatever item
        // onPostBindItem last stored on this holder.
        h.rootLayout.setOnClickListener(view -> handleAddOrSwitchMember(h));
        h.actionLayout.setOnClickListener(view -> openMultiAccountPromotion());
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder holder, Object entity) {
        AccountGroupInfoHolder accountHolder = (AccountGroupInfoHolder) holder;
        AccountGroupInfoItem item = (AccountGroupInfoItem) entity;
        // Stored for the click handler; until this runs, accountGroup is null and
        // handleAddOrSwitchMember could not read the group.
        accountHolder.accountGroup = item;
        MixiAccountGroupInfo accountGroupInfo = item.getAccountGroupInfo();
        boolean isCanAddMember = accountGroupInfo.getMemberCapacity().isCanAddMember();
        TextView title = accountHolder.titleView;
        ImageView icon = accountHolder.iconView;
        // When the group has room, the row is a fixed add-member entry. Otherwise it shows the
        // first member who is not the signed-in user: for members [me, B, C] it shows B.
        if (isCanAddMember) {
            icon.setImageResource(R.drawable.ic_menuitem_add_account);
            title.setText(R.string.Activity_MenuOther_Multiaccount_Addmember);
        } else {
            // 追加アカウントの表示を行う
            MixiPerson switchableAccount = findOtherMember(item);
            if (switchableAccount != null) {
                ImageViewLoader.DisplayOptions options = mImageLoader.new DisplayOptions();
                options.setTransformation(new CommunityLogoTransformation(icon.getContext()));
                options.load(icon, switchableAccount.getProfileImage().getUrl());
                // The display name is converted to a Spanned by the emoji HTML parser before it is
                // shown.
                title.setText(new HtmlEmojiParser(getContext2()).toSpanned(switchableAccount.getDisplayName(), false));
            } else {
                // Logs rather than throws, and sets neither icon nor title, so a recycled view
                // keeps what it showed before.
                FirebaseCrashlytics.getInstance().recordException(new LogException("AccountGroupInfoRenderer IllegalArgumentException. switchableAccount must be non-null"));
            }
        }
    }

    /**
     * Static entry point that forwards to the private method, so code outside the class can open
     * the promotion page through a given renderer instance.
     */
    public static void openMultiAccountPromotion(AccountGroupInfoRenderer renderer) {
        renderer.openMultiAccountPromotion();
    }

    private void openMultiAccountPromotion() {
        // Builds the promotion URL with a fixed id query parameter and opens it with the
        // navigation-menu referer.
        Uri uri = Uri.parse("https://sns.example/promotion.pl").buildUpon()
                .appendQueryParameter("id", "multi_account").build();
        LinkOpener.openUrlWithReferer(getActivity(), uri, MixiAnalyticFrom.MAIN_ACTIVITY_NAVIMENU);
    }

    /**
     * Linear scan that returns the first member whose id differs from the signed-in profile's id.
     * It returns null when the list is empty or every member matches.
     */
    private MixiPerson findOtherMember(AccountGroupInfoItem item) {
        MixiPerson switchableAccount = null;
        String myself = mMyselfHelper.getProfile().getId();
        for (MixiPerson person : item.getAccountGroupInfo().getMembers()) {
            if (!person.getId().equals(myself)) {
                switchableAccount = person;
                break;
            }
        }
        return switchableAccount;
    }

    private void handleAddOrSwitchMember(AccountGroupInfoHolder holder) {
        // Capacity is checked again at click time, so the action matches the label drawn for the
        // same item.
        if (holder.accountGroup.getAccountGroupInfo().getMemberCapacity().isCanAddMember()) {
            // Opens the registration page with ac=add to create an additional account.
            Uri uri = Uri.parse("https://sns.example/register.pl").buildUpon()
                    .appendQueryParameter("ac", "add").build();
            LinkOpener.openUrlWithReferer(getActivity(), uri, MixiAnalyticFrom.MAIN_ACTIVITY_NAVIMENU);
        } else {
            MixiPerson switchableAccount = findOtherMember(holder.accountGroup);
            if (switchableAccount != null) {
                // Switching goes through a password check screen, with the chosen member passed as
                // an extra under that activity's fully qualified key.
                Intent intent = new Intent(getContext2(), SwitchAccountVerifyPasswordActivity.class);
                intent.putExtra("jp.oblato.android.switchaccount.SwitchAccountVerifyPasswordActivity.EXTRA_PERSON", switchableAccount);
                getContext2().startActivity(intent);
            } else {
                FirebaseCrashlytics.getInstance().recordException(new LogException("AccountGroupInfoRenderer IllegalArgumentException. switchableAccount must be non-null"));
            }
        }
    }

    /**
     * Caches the row's views plus the bound item; accountGroup stays null until the first
     * post-bind.
     */
    public static final class AccountGroupInfoHolder extends ItemViewHolder {
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView titleView;
        RelativeLayout actionLayout;
        AccountGroupInfoItem accountGroup;

        public AccountGroupInfoHolder(View itemView) {
            super(itemView);
        }
    }
}
