/*
 * One instance per screen wraps OptionsMenuHelper. createMenu passes the screen's own menu
 * resource and the help and refresh settings to the shared helper before it inflates. prepareMenu
 * lets the shared helper prepare first, then applies this class's refresh, share and search flags.
 * Item selection is left entirely to the shared helper.
 */
package jp.oblato.android.common.helper;

import android.view.Menu;
import android.view.MenuItem;

import javax.inject.Inject;

import jp.oblato.android.R;
import roboguice.inject.ContextSingleton;

/**
 * {@link jp.oblato.android.common.BaseActivity2} のオプションメニュー。
 * 画面ごとのメニューリソースに、更新・共有・検索のアイテムの表示を合わせる。
 * 共通のメニュー（バッジ・ホーム・設定など）は {@link OptionsMenuHelper} が作り、選択を処理する。
 */
@ContextSingleton
public class MenuHelper2 extends ContextHelper {

    public boolean refreshEnabled = true;
    public boolean shareEnabled = false;
    public boolean searchEnabled = false;

    /** 0 なら画面独自のメニューはない */
    private int menuResource;

    @Inject
    private OptionsMenuHelper mOptionsMenuHelper;

    /**
     * 画面独自のメニューリソースを指定する。共通のメニューより先に展開する。
     */
    public final void setMenuResource(final int menuResource) {
        this.menuResource = menuResource;
    }

    public final void createMenu(final Menu menu) {
        // Zero is the default and means the screen has no menu of its own, so nothing is added.
        if (menuResource != 0) {
            mOptionsMenuHelper.addCustomMenu(menuResource);
        }
        // ヘルプは選ばれても何もしないので出さない。更新はこれまでどおりオーバーフローに置く
        mOptionsMenuHelper.disableHelp();
        mOptionsMenuHelper.hideRefreshAsAction();
        // Must come last, because the custom menu, disabled help and refresh placement all have to
        // be set before the shared helper builds the menu.
        mOptionsMenuHelper.createOptionsMenu(menu);
    }

    /**
     * 更新・共有・検索のアイテムの表示を設定に合わせる。メニューにないアイテムは飛ばす。
     */
    public final void prepareMenu(final Menu menu) {
        mOptionsMenuHelper.prepareOptionsMenu(menu);
        // These run after the shared preparation, so the three flags decide the final state of
        // their items.
        setVisible(menu.findItem(R.id.menu_refresh), refreshEnabled);
        setVisible(menu.findItem(R.id.menu_share), shareEnabled);
        setVisible(menu.findItem(R.id.search), searchEnabled);
    }

    /**
     * 共通のメニューのアイテムを処理する。処理したら true。
     */
    public final boolean selectMenuItem(final MenuItem item) {
        return mOptionsMenuHelper.selectMenuItem(item);
    }

    private static void setVisible(final MenuItem item, final boolean visible) {
        if (item != null) {
            item.setVisible(visible);
            // Enabled follows visibility, so a hidden item cannot be triggered either.
            item.setEnabled(visible);
        }
    }
}
