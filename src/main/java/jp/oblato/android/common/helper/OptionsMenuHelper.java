/*
 * Builds, prepares and dispatches the shared options menu. Screens first set flags and callbacks
 * and may add custom menu resources. createOptionsMenu then inflates the custom menus and the
 * common menu, starts the unread-count loader and draws badge counts from fields, and
 * prepareOptionsMenu shows or hides items according to the flags. When the loader delivers new
 * counts, UnreadCountCallbacks stores them through applyBadgeCounts and invalidates the menu so it
 * is rebuilt with the new badges. selectMenuItem routes each item id to a screen, a fixed page, a
 * dialog or an OptionsMenuCallbacks method, and it clears the badge counts of whatever it opens.
 */
package jp.oblato.android.common.helper;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.app.preference.PreferencesActivity;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.widget.ActionBarButton;
import jp.oblato.android.util.HelpUtil;
import jp.oblato.android.util.LinkOpener;
import app.photoalbum.feed.DispatchClickListener;
import app.myself.MyselfProvider;
import app.loader.UnreadCountLoader;

/**
 * オプションメニューの設定などをまとめて管理するクラス。
 */
public class OptionsMenuHelper extends ContextHelper {

    /**
     * Base class for callbacks that handle only some items. Every method returns false, and
     * onMenuExtra and onMenuNotificationSettings are final. For refresh, share and post-edit, a
     * false return makes selectMenuItem throw, so a screen that shows one of those items must
     * override its method to return true.
     */
    public static class NoOpOptionsMenuCallbacks implements OptionsMenuCallbacks {

        @Override
        public boolean onMenuPost() {
            return false;
        }

        @Override
        public boolean onMenuRefresh() {
            return false;
        }

        @Override
        public boolean onMenuPostEdit() {
            return false;
        }

        @Override
        public final boolean onMenuExtra() {
            return false;
        }

        @Override
        public boolean onMenuShare() {
            return false;
        }

        @Override
        public final boolean onMenuNotificationSettings() {
            return false;
        }
    }

    /**
     * Null until setMenuCallbacks is called. While it is null, the post and extra items do
     * nothing, and post-edit, refresh, share and notification settings throw.
     */
    private OptionsMenuCallbacks menuCallbacks;

    /**
     * Visibility flags read by prepareOptionsMenu. Home, refresh and help start visible; the other
     * items stay hidden until enabled.
     */
    private boolean homeEnabled = true;
    private boolean refreshEnabled = true;
    private boolean shareEnabled = false;
    private boolean notificationSettingsEnabled = false;
    private boolean helpEnabled = true;
    private boolean postEditEnabled = false;
    private boolean postEnabled = false;
    /**
     * When true, which is the default, an enabled refresh item is forced onto the action bar.
     */
    private boolean showRefreshAsAction = true;
    private boolean showShareAsAction = false;
    private boolean extraEnabled = false;

    /**
     * Unread count for each badge, set by applyBadgeCounts and cleared in selectMenuItem. The
     * favorite, comment, reminder and community counts add up to the notification badge.
     */
    private int favoriteBadgeCount = 0;
    private int commentBadgeCount = 0;
    private int mixiReminderBadgeCount = 0;
    private int messageBadgeCount = 0;
    private int visitorBadgeCount = 0;
    private int communityBadgeCount = 0;
    /**
     * The loader's result last handed to applyBadgeCounts. The loader hands the same result again when the menu is
     * rebuilt or the screen restarts, which must not undo the zeroing in selectMenuItem.
     */
    private UnreadCountLoader.UnreadCounts appliedUnreadCounts;
    /**
     * Menu resources inflated before the common menu, newest first, because addCustomMenu inserts
     * at the front of this list.
     */
    private final ArrayList<Integer> customMenuIds = new ArrayList<>();
    /**
     * Flag value passed to openUrlOrLoadToken for the search page.
     */
    public static final int NO_FLAGS = 0;

    /**
     * ホームメニューアクションの実行可否を指定する。デフォルトは有効。
     */
    public final void disableHome() {
        homeEnabled = false;
    }

    /**
     * 更新メニューアクションの実行可否を指定する。 デフォルトは有効。
     */
    public final void disableRefresh() {
        refreshEnabled = false;
    }

    /**
     * ヘルプメニューアクションの実行可否を指定する。 デフォルトは有効。
     */
    public final void disableHelp() {
        helpEnabled = false;
    }

    public final void setPostEditEnabled(boolean enabled) {
        this.postEditEnabled = enabled;
    }

    public final void setPostEnabled(boolean enabled) {
        this.postEnabled = enabled;
    }

    /**
     * (+)メニューの実行を許可する
     */
    public final void setExtraEnabled(boolean enabled) {
        this.extraEnabled = enabled;
    }

    public final void setNotificationSettingsEnabled(boolean isEnabled) {
        this.notificationSettingsEnabled = isEnabled;
    }

    /** 共有メニューを有効にします。 初期値は無効です。 */
    public final void setShareEnabled(boolean isEnabled) {
        shareEnabled = isEnabled;
    }

    /** 更新アイテムをアクションアイテムとして表示しない。 */
    public final void hideRefreshAsAction() {
        showRefreshAsAction = false;
    }

    /** 共有アイテムをアクションアイテムとして表示する。 */
    public final void setShareAsAction(boolean showAsAction) {
        showShareAsAction = showAsAction;
    }

    /**
     * メニュー表示前にメニューアイテムの状態を調整する
     *
     * @param menu メニュー
     */
    public final boolean prepareOptionsMenu(Menu menu) {
        // Each lookup may return null when the inflated menus lack that item, so every block
        // checks for null before touching the item.
        MenuItem homeMenuItem = menu.findItem(R.id.menu_home);
        // ホームメニュー
        if (homeMenuItem != null) {
            homeMenuItem.setEnabled(homeEnabled);
            homeMenuItem.setVisible(homeEnabled);
        }

        MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
        // 更新メニュー
        if (refreshMenuItem != null) {
            // This can only promote the item to always-shown. When either flag is false, the
            // placement declared in the menu resource is left unchanged.
            if (refreshEnabled && showRefreshAsAction) {
                refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            refreshMenuItem.setEnabled(refreshEnabled);
            refreshMenuItem.setVisible(refreshEnabled);
        }

        // 通知設定メニュー
        MenuItem notificationSettingsMenuItem = menu.findItem(R.id.menu_notification_settings);
        // Only visibility is set here; the item's enabled state stays as it was inflated.
        if (notificationSettingsMenuItem != null) {
            notificationSettingsMenuItem.setVisible(notificationSettingsEnabled);
        }

        MenuItem shareMenuItem = menu.findItem(R.id.menu_share);
        // 共有メニュー
        if (shareMenuItem != null) {
            if (shareEnabled && showShareAsAction) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            shareMenuItem.setEnabled(shareEnabled);
            shareMenuItem.setVisible(shareEnabled);
        }

        // ヘルプメニュー
        MenuItem helpMenuItem = menu.findItem(R.id.menu_help);
        if (helpMenuItem != null) {
            helpMenuItem.setEnabled(helpEnabled);
            helpMenuItem.setVisible(helpEnabled);
        }

        // mixiインフォメーション表示メニュー
        MenuItem topicsFeedMenuItem = menu.findItem(R.id.menu_topics_feed);
        // The topics feed, paste, convert and edit-number items are always hidden and disabled,
        // whatever the screen sets.
        if (topicsFeedMenuItem != null) {
            topicsFeedMenuItem.setEnabled(false);
            topicsFeedMenuItem.setVisible(false);
        }

        // 編集ボタンメニュー
        MenuItem postEditMenuItem = menu.findItem(R.id.menu_post_edit);
        if (postEditMenuItem != null) {
            postEditMenuItem.setEnabled(postEditEnabled);
            postEditMenuItem.setVisible(postEditEnabled);
        }

        // 投稿ボタンメニュー
        MenuItem postMenuItem = menu.findItem(R.id.menu_post);
        if (postMenuItem != null) {
            postMenuItem.setEnabled(postEnabled);
            postMenuItem.setVisible(postEnabled);
        }

        // ペーストボタンメニュー
        MenuItem pasteMenuItem = menu.findItem(R.id.menu_paste);
        if (pasteMenuItem != null) {
            pasteMenuItem.setEnabled(false);
            pasteMenuItem.setVisible(false);
        }

        // 番号変換
        MenuItem convertMenuItem = menu.findItem(R.id.menu_convert);
        if (convertMenuItem != null) {
            convertMenuItem.setEnabled(false);
            convertMenuItem.setVisible(false);
        }

        // 電話番号編集
        MenuItem editNumberMenuItem = menu.findItem(R.id.menu_edit_number);
        if (editNumberMenuItem != null) {
            editNumberMenuItem.setEnabled(false);
            editNumberMenuItem.setVisible(false);
        }

        MenuItem extraMenuItem = menu.findItem(R.id.menu_extra);
        if (extraMenuItem != null) {
            extraMenuItem.setEnabled(extraEnabled);
            extraMenuItem.setVisible(extraEnabled);
        }

        return true;
    }

    /**
     * メニュー生成
     *
     * @param menu メニュー
     */
    public final boolean createOptionsMenu(Menu menu) {
        // 未読件数を読み込む。結果はバッジに反映され、メニューが作り直される
        LoaderManager.getInstance(getFragmentActivity()).initLoader(R.id.loader_id_notification, null,
                new UnreadCountCallbacks());
        // initLoader above creates the UnreadCountLoader only on the first call and reattaches to
        // it on later rebuilds. Custom menus are inflated before the common one: with A added and
        // then B, the inflation order is B, A, then menu_options.
        for (int customMenuId : customMenuIds) {
            getActivity().getMenuInflater().inflate(customMenuId, menu);
        }
        getActivity().getMenuInflater().inflate(R.menu.menu_options, menu);

        // アクションアイテムのクリックリスナーを強制的に実装
        for (int i = 0; i < menu.size(); i++) {
            // Clicking an item that has an action view doesn't trigger the normal menu selection,
            // so each such item gets a DispatchClickListener built from the menu and the item.
            MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(new DispatchClickListener(
                        4, menu, item));
            }
        }

        // 通知のバッジ数を反映
        MenuItem notification = menu.findItem(R.id.notification);
        // Badges are drawn from the fields when the menu is built, so a count cleared in
        // selectMenuItem only shows once the menu is created again.
        if (notification != null) {
            // The action view is cast to ActionBarButton, so these items must use that view class.
            // If the view is missing, the badge is simply skipped.
            ActionBarButton button = (ActionBarButton) notification.getActionView();
            if (button != null) {
                // For example, favorite 2, comment 3, reminder 1 and community 0 give a badge of
                // 6. The message and visitor counts have their own buttons.
                int countNotification = favoriteBadgeCount
                        + commentBadgeCount
                        + mixiReminderBadgeCount
                        + communityBadgeCount;
                button.setBadgeCount(countNotification);
            }
        }

        // メッセージのバッジ数を反映
        MenuItem message = menu.findItem(R.id.message);
        if (message != null) {
            ActionBarButton button = (ActionBarButton) message.getActionView();
            if (button != null) {
                int countMessage = messageBadgeCount;
                button.setBadgeCount(countMessage);
            }
        }

        // 足あとのバッジ数を反映
        MenuItem visitor = menu.findItem(R.id.visitor);
        if (visitor != null) {
            ActionBarButton button = (ActionBarButton) visitor.getActionView();
            if (button != null) {
                int countVisitor = visitorBadgeCount;
                button.setBadgeCount(countVisitor);
            }
        }

        return true;
    }

    /**
     * Options Item 選択
     *
     * @param item Menu Item
     * @return 処理したかのフラグ
     */
    public final boolean selectMenuItem(MenuItem item) {
        // Each matching block returns true. An id matched by none of them returns false, so the
        // caller can pass it on.
        int itemId = item.getItemId();
        if (itemId == R.id.notification) {
            // Opens the notification tab for the first nonzero count in this order: reminder,
            // comment, favorite, community, and otherwise commented entries. With reminder 0,
            // comment 2 and favorite 5, it opens COMMENTS.
            if (mixiReminderBadgeCount > 0) {
                openNotifications(NotificationViewSwitcherType.MIXI_REMINDER);
            } else if (commentBadgeCount > 0) {
                openNotifications(NotificationViewSwitcherType.COMMENTS);
            } else if (favoriteBadgeCount > 0) {
                openNotifications(NotificationViewSwitcherType.FAVORITES);
            } else if (communityBadgeCount > 0) {
                openNotifications(NotificationViewSwitcherType.COMMUNITY);
            } else {
                openNotifications(NotificationViewSwitcherType.COMMENTED_ENTRIES);
            }

            // All four counts behind the notification badge are cleared, not only the one for the
            // tab that was opened. The message and visitor counts are left as they are.
            favoriteBadgeCount = 0;
            commentBadgeCount = 0;
            mixiReminderBadgeCount = 0;
            communityBadgeCount = 0;
            return true;
        }
        if (itemId == R.id.message) {
            messageBadgeCount = 0;

            Intent intent = new Intent(getContext(), MessageThreadActivity.class);
            getContext().startActivity(intent);
            return true;
        }
        if (itemId == R.id.visitor) {
            visitorBadgeCount = 0;

            // The visitor, search, topics, rules, safety, contact and idea items open fixed pages
            // through LinkOpener. Only search uses openUrlOrLoadToken, passing NO_FLAGS and null
            // extras.
            Uri uri = Uri.parse("https://oblato.jp/list_visitor.pl");
            LinkOpener.openUrl(getActivity(), uri);
            return true;
        }
        if (itemId == R.id.menu_search_game) {

            Uri uri = Uri.parse("https://oblato.jp/search_game.pl");
            LinkOpener.openUrlOrLoadToken(getActivity(), uri.buildUpon().build(), NO_FLAGS, null, null, null);
            return true;
        }
        if (itemId == R.id.menu_topics_feed) {

            Uri uri = Uri.parse("https://oblato.jp/view_topics_feed.pl");
            LinkOpener.openUrl(getActivity(), uri);
            return true;
        }
        if (itemId == R.id.menu_home) {
            // ホームへ戻る
            Intent intemF = new Intent(getContext(), HomeActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a HomeActivity is already in the task, the
            // activities above it are finished instead of another home screen being stacked on
            // top.
            intemF.setFlags(intemF.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intemF);
            return true;
        }
        if (itemId == R.id.menu_post_edit) {
            // 投稿（編集メニュー表示）
            if (menuCallbacks == null || !menuCallbacks.onMenuPostEdit()) {
                // Post-edit, refresh, share and notification settings each need a callback that
                // returns true. A missing callback or a false return ends in this
                // RuntimeException.
                throw new RuntimeException("hasMenuPostEdit is true but onMenuPostEdit() is unimplemented");
            }
            return true;
        }
        if (itemId == R.id.menu_post) {
            // 投稿（新規メニュー表示）
            if (menuCallbacks != null) {
                // The results of the post and extra callbacks are ignored; the item counts as
                // handled either way.
                menuCallbacks.onMenuPost();
            }
            return true;
        }
        // Paste, convert, edit-number and help are consumed with no action, and prepareOptionsMenu
        // keeps the first three hidden.
        if (itemId == R.id.menu_paste) {
            // ペースト（無効）
            return true;
        }
        if (itemId == R.id.menu_convert) {
            // 変換（無効）
            return true;
        }
        if (itemId == R.id.menu_edit_number) {
            // 電話番号編集（無効）
            return true;
        }
        if (itemId == R.id.menu_refresh) {
            // 更新
            if (menuCallbacks == null || !menuCallbacks.onMenuRefresh()) {
                throw new RuntimeException("hasMenuRefresh is true but onMenuRefresh() is unimplemented");
            }
            return true;
        }
        if (itemId == R.id.menu_share) {
            // 共有
            if (menuCallbacks == null || !menuCallbacks.onMenuShare()) {
                throw new RuntimeException("hasMenuShare is true but onMenuShare() is unimplemented");
            }
            return true;
        }
        if (itemId == R.id.menu_notification_settings) {
            // 通知設定
            if (menuCallbacks == null || !menuCallbacks.onMenuNotificationSettings()) {
                throw new RuntimeException("mHasNotificationSettings is true but onMenuNotificationSettings() is unimplemented");
            }
            return true;
        }
        if (itemId == R.id.menu_setting) {
            // 環境設定メニュー
            Intent pref = new Intent(getContext(), PreferencesActivity.class);
            getContext().startActivity(pref);
            return true;
        }
        if (itemId == R.id.menu_help) {
            // ヘルプ（選択時の処理なし）
            return true;
        }
        if (itemId == R.id.menu_rules) {
            // 規約
            LinkOpener.openUrl(getActivity(), Uri.parse("https://oblato.jp/rules.pl?mode=clientapps"));
            return true;
        }
        if (itemId == R.id.menu_safety) {
            LinkOpener.openUrl(getActivity(), Uri.parse("https://oblato.co.jp/csr/kenzen/mixi/safety01"));
            return true;
        }
        if (itemId == R.id.menu_info) {
            // お知らせ
            if (getActivity() instanceof ApiProvider) {
                // The activity is handed to HelpUtil as its ApiProvider only when it implements
                // that interface; otherwise null is passed.
                ApiProvider apiProvider = (ApiProvider) getActivity();
                HelpUtil.show(getActivity(),
                        apiProvider);
            } else {
                HelpUtil.show(getActivity(), null);
            }
            return true;
        }
        if (itemId == R.id.menu_contact) {
            // お問い合わせ
            LinkOpener.openUrl(getActivity(), Uri.parse("https://oblato.jp/inquiry.pl"));
            return true;
        }
        if (itemId == R.id.menu_main_quit) {
            // 終了
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(getContext());
            // The dialog is cancelable, so back or a touch outside closes it. The positive button
            // runs FinishActivityClickListener. The negative button's listener does nothing for
            // action 0, which leaves the dialog's own dismissal on button press.
            exitDialog.setCancelable(true);
            exitDialog.setTitle(R.string.menu_exit_confirmation_title);
            exitDialog.setMessage(R.string.menu_exit_confirmation);
            exitDialog.setPositiveButton(R.string.exit, new FinishActivityClickListener(this));
            exitDialog.setNegativeButton(R.string.menu_exit_cancel, new DialogCancelClickListener(0));
            exitDialog.show();
            return true;
        }
        if (itemId == R.id.menu_idea) {
            // アイデア
            LinkOpener.openUrl(getActivity(), Uri.parse("https://oblato.jp/search_idea.pl?category_id=21"));
            return true;
        }
        if (itemId == R.id.menu_extra) {
            if (menuCallbacks != null) {
                menuCallbacks.onMenuExtra();
            }
            return true;
        }

        return false;
    }


    /**
     * メニュー選択時のコールバックを設定する。
     *
     * @param callbacks コールバック
     */
    public final void setMenuCallbacks(OptionsMenuCallbacks callbacks) {
        this.menuCallbacks = callbacks;
    }

    /**
     * オプションメニューが選択された時のコールバック
     */
    public interface OptionsMenuCallbacks {

        /**
         * 投稿メニュー選択時の処理
         *
         * @return 正常に処理したかのフラグ false -> 未処理
         */
        boolean onMenuPost();

        /**
         * 更新メニュー選択時の処理
         *
         * @return 正常に処理したかのフラグ false -> 未処理
         */
        boolean onMenuRefresh();

        /**
         * 投稿(編集のみ)メニュー選択時の処理
         *
         * @return 正常に処理したかのフラグ false -> 未処理
         */
        boolean onMenuPostEdit();

        /**
         * (+)メニュー選択時の処理
         *
         * @return 正常に処理したかのフラグ false -> 未処理
         */
        boolean onMenuExtra();

        /**
         * 共有メニュー選択時の処理です。
         *
         * @return 正常に処理したかのフラグ false -> 未処理
         */
        boolean onMenuShare();


        /**
         * 通知設定クリック時の処理です。
         *
         * @return 正常に処理したかのフラグ false -> 未処理
         */
        boolean onMenuNotificationSettings();
    }

    @Inject
    void setHandler(Handler handler) {
    }

    @Inject
    void setMyselfHelper(MyselfProvider myselfProvider) {
    }

    /**
     * バッジの設定
     *
     * @param unReadCounts 未読カウント
     */
    public final void applyBadgeCounts(UnreadCountLoader.UnreadCounts unReadCounts) {
        // A null result keeps the previous counts.
        if (unReadCounts == null) {
            return;
        }

        int reminderCount = unReadCounts.getReminderUnread();

        this.messageBadgeCount = unReadCounts.getMessageUnread();
        // The reminder badge excludes getBlueReminderUnread(): a total of 5 with 2 of those gives
        // 3.
        this.mixiReminderBadgeCount = reminderCount - unReadCounts.getBlueReminderUnread();
        this.favoriteBadgeCount = unReadCounts.getFavoriteUnread();
        this.commentBadgeCount = unReadCounts.getCommentUnread();
        this.visitorBadgeCount = unReadCounts.getVisitorCountUnread();
        this.communityBadgeCount = unReadCounts.getCommunityUnread();
    }

    /**
     * 未読件数の読み込み結果をバッジに反映する。
     */
    private final class UnreadCountCallbacks implements LoaderManager.LoaderCallbacks<UnreadCountLoader.UnreadCounts> {

        @Override
        public Loader<UnreadCountLoader.UnreadCounts> onCreateLoader(int id, Bundle args) {
            return new UnreadCountLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<UnreadCountLoader.UnreadCounts> loader, UnreadCountLoader.UnreadCounts data) {
            // Compared by identity, so any new result object is applied even when its numbers are
            // unchanged. Skipping the same object also stops invalidateOptionsMenu from firing
            // again on each rebuild that redelivers it.
            if (data == appliedUnreadCounts) {
                return;
            }
            appliedUnreadCounts = data;
            applyBadgeCounts(data);
            // Rebuilding the menu is what draws the new counts, because createOptionsMenu reads
            // them from the fields.
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onLoaderReset(Loader<UnreadCountLoader.UnreadCounts> loader) {
        }
    }

    /**
     * 通知画面を表示する
     *
     * @param switcherType 表示モード
     */
    private void openNotifications(NotificationViewSwitcherType switcherType) {
        Intent intent = new Intent(getActivity(), NotificationActivity.class);
        // The enum is put as a Serializable extra under the key switcherTarget.
        intent.putExtra("switcherTarget", switcherType);
        getContext().startActivity(intent);
    }

    public final void addCustomMenu(final int menuId) {
        // Invalid or already added ids are ignored. A valid new id goes to the front of the list,
        // so the most recently added menu is inflated first.
        if (isMenuValid(menuId) && !this.customMenuIds.contains(menuId)) {
            this.customMenuIds.add(0, menuId);
        }
    }

    private boolean isMenuValid(final int menuId) {
        try {
            Resources res = getActivity().getResources();
            // getResourceTypeName throws NotFoundException for an unknown id. A known id of
            // another type, such as a layout, is turned into the same exception, so both cases log
            // and return false.
            if (!res.getResourceTypeName(menuId).equals("menu")) {
                throw new Resources.NotFoundException();
            }
        } catch (Resources.NotFoundException e) {
            Log.e("n", "Supplied custom menu is invalid. Please check if the resource exist and is actually a menu.");
            return false;
        }

        return true;
    }
}
