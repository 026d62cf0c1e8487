/*
 * Base screen whose options menu is built and prepared by the injected MenuHelper2, with the
 * refresh, share and search items routed to overridable hooks. onOptionsItemSelected checks those
 * three ids first, then lets the helper claim the item, and only then falls back to BaseActivity,
 * where Up acts as Back.
 */
package jp.oblato.android.common;

import android.view.Menu;
import android.view.MenuItem;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.MenuHelper2;

/**
 * 更新・共有・検索のメニューを持つ画面の基底クラス。
 * 表示するアイテムは {@link MenuHelper2} で設定し、選ばれたときの処理はサブクラスが on〜Selected で行う。
 */
public class BaseActivity2 extends BaseActivity {

    /** Context-scoped, so a subclass injecting MenuHelper2 gets this same instance. */
    @Inject
    private MenuHelper2 mMenuHelper2;

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true whatever the helper added, so the menu is always shown.
        mMenuHelper2.createMenu(menu);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        mMenuHelper2.prepareMenu(menu);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The hook's result for each of these three ids is final. A false does not pass the item
        // on to the helper or to super.
        if (itemId == R.id.menu_refresh) {
            return onRefreshSelected();
        }
        if (itemId == R.id.menu_share) {
            return onShareSelected();
        }
        if (itemId == R.id.search) {
            return onSearchSelected();
        }
        if (mMenuHelper2.selectMenuItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 更新が選ばれた。処理したら true。
     */
    public boolean onRefreshSelected() {
        return false;
    }

    /**
     * 共有が選ばれた。処理したら true。
     */
    public boolean onShareSelected() {
        return false;
    }

    /**
     * 検索が選ばれた。処理したら true。
     */
    public boolean onSearchSelected() {
        return false;
    }
}
