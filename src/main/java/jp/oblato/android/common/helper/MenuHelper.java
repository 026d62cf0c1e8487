package jp.oblato.android.common.helper;

import android.view.Menu;
import android.view.MenuItem;

import jp.oblato.android.R;
import roboguice.inject.ContextSingleton;

/**
 * 投稿系の画面のオプションメニューを扱うヘルパ。
 * 主アイテム (投稿) と副アイテム (更新) の表示、投稿の可否、公開範囲の切り替えの表示を管理する。
 * 画面 (Context) ごとに 1 つで、画面と、画面の部品を受け持つヘルパが同じものを使う。
 */
@ContextSingleton
public class MenuHelper extends ContextHelper {

    /**
     * メニューを出すかどうかを画面に問い合わせる。画面 (Context) がこれを実装していれば使う。
     */
    public interface MenuHelperListener {
        /**
         * @return メニューのアイテムを表示するなら true
         */
        boolean isMenuVisible();
    }

    /** false ならこの画面ではメニューを作らない */
    public boolean optionsMenuEnabled = true;
    /** 主アイテム (投稿) を表示するか */
    public boolean primaryMenuItemVisible = true;
    /** 副アイテム (更新) を表示するか */
    public boolean secondaryMenuItemVisible = true;

    private boolean enabled = true;
    private boolean postEnabled = false;
    private boolean visibilityToggleEnabled = false;
    private boolean blockMenuEnabled = false;

    /**
     * 入力内容に応じて投稿アイテムを押せるかを切り替える。メニューはすぐに作り直す。
     */
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        getActivity().invalidateOptionsMenu();
    }

    /** 投稿アイテムを使う画面か。初期値は無効。 */
    public final void setPostEnabled(final boolean enabled) {
        this.postEnabled = enabled;
    }

    /** 公開範囲の切り替えをメニューに出すか。初期値は出さない。 */
    public final void setVisibilityToggleEnabled(final boolean enabled) {
        this.visibilityToggleEnabled = enabled;
    }

    /** アクセスブロックのメニューを出すか。初期値は出さない。 */
    public final void setBlockMenuEnabled(final boolean enabled) {
        this.blockMenuEnabled = enabled;
    }

    public final boolean isBlockMenuEnabled() {
        return blockMenuEnabled;
    }

    /**
     * 共通のオプションメニューを作る。
     */
    public final void createOptionsMenu(final Menu menu) {
        if (!optionsMenuEnabled) {
            return;
        }
        getActivity().getMenuInflater().inflate(R.menu.menu_helper, menu);
    }

    /**
     * 各アイテムの表示・可否を現在の状態に合わせる。
     */
    public final void prepareOptionsMenu(final Menu menu) {
        // The screen may hide the whole menu, for example while a map tab has the focus.
        final boolean menuVisible = !(getContext() instanceof MenuHelperListener)
                || ((MenuHelperListener) getContext()).isMenuVisible();
        final MenuItem post = menu.findItem(R.id.menu_post);
        if (post != null) {
            post.setVisible(menuVisible && primaryMenuItemVisible && postEnabled);
            post.setEnabled(enabled);
        }
        final MenuItem refresh = menu.findItem(R.id.menu_refresh);
        if (refresh != null) {
            refresh.setVisible(menuVisible && secondaryMenuItemVisible);
        }
        final MenuItem toggle = menu.findItem(R.id.btn_toggle);
        if (toggle != null) {
            toggle.setVisible(menuVisible && visibilityToggleEnabled);
        }
    }

    /**
     * @return このヘルパが処理したら true
     */
    public final boolean handleOptionsItemSelected(final MenuItem item) {
        // Up closes the screen; the other items are the screen's own.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
