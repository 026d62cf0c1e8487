package jp.oblato.android.common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import javax.inject.Inject;

import jp.oblato.android.common.helper.MenuHelper;
import jp.oblato.android.common.helper.OptionsMenuHelper;

/**
 * 共通のオプションメニュー ({@link OptionsMenuHelper}) を持つ画面の基底クラス。
 * メニューの各項目が選ばれたときの処理は、サブクラスが on〜 を上書きして行う。
 */
public class ActionMenuActivity extends BaseActivity {

    /** Context-scoped, so subclasses injecting OptionsMenuHelper get this same instance. */
    @Inject
    private OptionsMenuHelper mOptionsMenuHelper;

    /** Context-scoped like the options menu helper; holds the screen's extra menu switches. */
    @Inject
    private MenuHelper mMenuHelper;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptionsMenuHelper.setMenuCallbacks(new MenuCallbacks());
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mOptionsMenuHelper.createOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return mOptionsMenuHelper.prepareOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the helper does not know fall back to the default handling (home/up and so on).
        return mOptionsMenuHelper.selectMenuItem(item) || super.onOptionsItemSelected(item);
    }

    /**
     * この画面のメニューの設定。
     */
    public MenuHelper getMenuHelper() {
        return mMenuHelper;
    }

    /**
     * メニューボタン (ソフトキー) が押されたときにオプションメニューを開く。
     */
    public void onSoftKeyClick(View view) {
        openOptionsMenu();
    }

    /**
     * 更新メニュー。処理したら true。
     */
    public boolean onMenuRefresh2() {
        return onRefreshMenuSelected();
    }

    /**
     * 共有メニュー。処理したら true。
     */
    public boolean onMenuShare2() {
        return false;
    }

    /**
     * 通知設定メニュー。処理したら true。
     */
    public boolean onMenuNotificationSettings2() {
        return false;
    }

    /**
     * 更新メニュー (onMenuRefresh2 を上書きしない画面向け)。処理したら true。
     */
    public boolean onRefreshMenuSelected() {
        return false;
    }

    /**
     * 追加メニュー (menu_extra)。処理したら true。
     */
    public boolean onOptionalMenuSelected() {
        return false;
    }

    /**
     * アクセスブロックメニュー。処理したら true。
     */
    public boolean onAccessBlockMenuSelected() {
        return false;
    }

    /**
     * Forwards the helper's menu callbacks to this activity's overridable methods.
     */
    private final class MenuCallbacks implements OptionsMenuHelper.OptionsMenuCallbacks {

        @Override
        public boolean onMenuPost() {
            return false;
        }

        @Override
        public boolean onMenuRefresh() {
            return onMenuRefresh2();
        }

        @Override
        public boolean onMenuPostEdit() {
            return false;
        }

        @Override
        public boolean onMenuExtra() {
            return onOptionalMenuSelected();
        }

        @Override
        public boolean onMenuShare() {
            return onMenuShare2();
        }

        @Override
        public boolean onMenuNotificationSettings() {
            return onMenuNotificationSettings2();
        }
    }
}
