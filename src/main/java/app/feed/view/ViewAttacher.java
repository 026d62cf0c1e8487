package app.feed.view;

import android.view.View;

/**
 * View と UI にかかわるクラスをインスタンスに所有させるためのインターフェース。
 *
 */
public interface ViewAttacher {

    /**
     * ItemRenderer calls this once, right after inflating and before the first bindView.
     */
    void attachView(View view);
}
