package jp.oblato.android.common.helper;

import android.view.Menu;
import android.view.MenuItem;

import jp.oblato.android.R;
import roboguice.inject.ContextSingleton;

/**
 * {@link jp.oblato.android.common.BaseActivity2} のオプションメニュー。
 * 画面ごとのメニューリソースに、更新・共有・検索のアイテムの表示を合わせる。
 */
@ContextSingleton
public class MenuHelper2 extends ContextHelper {

    public boolean refreshEnabled = true;
    public boolean shareEnabled = false;
    public boolean searchEnabled = false;

    /** 0 なら画面独自のメニューはない */
    private int menuResource;

    /**
     * 画面独自のメニューリソースを指定する。共通のメニューより先に展開する。
     */
    public final void setMenuResource(final int menuResource) {
        this.menuResource = menuResource;
    }

    public final void createMenu(final Menu menu) {
        if (menuResource != 0) {
            getActivity().getMenuInflater().inflate(menuResource, menu);
        }
        getActivity().getMenuInflater().inflate(R.menu.menu_options, menu);
    }

    /**
     * 更新・共有・検索のアイテムの表示を設定に合わせる。メニューにないアイテムは飛ばす。
     */
    public final void prepareMenu(final Menu menu) {
        setVisible(menu.findItem(R.id.menu_refresh), refreshEnabled);
        setVisible(menu.findItem(R.id.menu_share), shareEnabled);
        setVisible(menu.findItem(R.id.search), searchEnabled);
    }

    private static void setVisible(final MenuItem item, final boolean visible) {
        if (item != null) {
            item.setVisible(visible);
            item.setEnabled(visible);
        }
    }
}
