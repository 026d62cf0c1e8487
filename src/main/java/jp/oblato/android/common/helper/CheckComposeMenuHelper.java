/*
 * Manages the send item of the check compose screen's options menu: createOptionsMenu inflates the
 * menu, prepareOptionsMenu finds the send item and applies the stored flags, and selecting that
 * item calls postCheck on the activity given to setActivity. The setters update the cached item
 * when one has been found, and they also keep their flag. A state set before the menu exists is
 * therefore applied at the next prepare.
 */
package jp.oblato.android.common.helper;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import jp.oblato.android.R;
import jp.oblato.android.app.check.CheckComposeActivity;

/**
 * チェック投稿画面のオプションメニュー周りを担当するクラス
 */
public class CheckComposeMenuHelper extends ContextHelper {

    private CheckComposeActivity checkComposeActivity;

    /**
     * Item found by the last prepareOptionsMenu call. It is null until then, so before that call
     * the setters only record their flag.
     */
    private MenuItem checkComposeMenuItem;
    //投稿ボタンをアクションアイテムとして表示するフラグ
    private boolean showAsAction = false;
    //投稿ボタン有効フラグ
    private boolean sendEnabled = false;
    //投稿ボタン表示フラグ
    private boolean sendVisible = false;

    /**
     * メニュー生成
     *
     * @param menu menu
     * @return 常に true
     */
    public final boolean createOptionsMenu(Menu menu) {
        // メニューのインフレート
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_check_compose, menu);

        return true;
    }

    /**
     * メニューアイテムの選択
     *
     * @param item menu item
     * @return true:処理済 false：未処理
     */
    public final boolean handleMenuItemSelected(MenuItem item) {

        // メニューIDを元に分岐
        switch (item.getItemId()) {
            case R.id.menu_check_send:
                // The item is reported as handled even when no activity has been set, so the click
                // is consumed rather than passed on.
                if (checkComposeActivity != null) {
                    checkComposeActivity.postCheck();
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * メニューの表示前のメニューアイテムの活性を調整する
     *
     * @param menu menu
     * @return 常に true
     */
    public final boolean prepareOptionsMenu(Menu menu) {
        checkComposeMenuItem = menu.findItem(R.id.menu_check_send);
        if (checkComposeMenuItem != null) {
            // This can only promote the item. Otherwise its placement is whatever the menu
            // resource declares, so enableShowAsAction must run before the menu is prepared.
            if (showAsAction) {
                checkComposeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            checkComposeMenuItem.setEnabled(sendEnabled);
            checkComposeMenuItem.setVisible(sendVisible);
        }
        return true;
    }

    /**
     * チェック投稿アクティビティをセットする
     *
     * @param checkComposeActivity チェック投稿アクティビティ
     */
    public final void setActivity(CheckComposeActivity checkComposeActivity) {
        this.checkComposeActivity = checkComposeActivity;
    }

    /**
     * 投稿ボタンの活性を設定する
     *
     * @param isEnabled true:活性化 false:非活性
     */
    public final void setSendEnabled(boolean isEnabled) {
        if (checkComposeMenuItem != null) {
            checkComposeMenuItem.setEnabled(isEnabled);
        }

        // Kept so a rebuilt menu gets the same value, because prepareOptionsMenu reapplies it from
        // this flag.
        this.sendEnabled = isEnabled;
    }

    /**
     * 投稿ボタンを表示する
     */
    public final void showSendItem() {
        if (checkComposeMenuItem != null) {
            checkComposeMenuItem.setVisible(true);
        }

        this.sendVisible = true;
    }

    /**
     * actionBarに投稿ボタンを表示可能にする
     */
    public final void enableShowAsAction() {
        this.showAsAction = true;
    }
}
