package messagehelper;

import android.view.Menu;
import android.view.MenuItem;

import jp.oblato.android.common.helper.ContextHelper;

/**
 * メッセージ一覧画面のオプションメニューを扱うヘルパ。ツールバーの戻るボタンで画面を閉じる。
 */
public class ThreadMenuHelper extends ContextHelper {

    /**
     * The list screen adds no items of its own.
     */
    public final void createOptionsMenu(Menu menu) {
    }

    /**
     * @return true when the item is handled here
     */
    public final boolean handleOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
