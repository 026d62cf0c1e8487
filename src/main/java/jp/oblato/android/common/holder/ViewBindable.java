package jp.oblato.android.common.holder;

import android.view.View;

/**
 * リスト行の ViewHolder. findViews looks its views up once in the given row.
 */
public interface ViewBindable {

    void findViews(View view);
}
