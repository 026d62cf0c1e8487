package jp.oblato.android.compat;

import android.view.View;

/**
 * View の表示状態の切り替え。
 */
public final class ViewVisibilityCompat {

    private ViewVisibilityCompat() {
    }

    /**
     * visibility は View.VISIBLE / INVISIBLE / GONE のいずれか。
     */
    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
