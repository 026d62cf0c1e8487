package scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * スクロール方向に応じてビューを隠す・出すリスナクラス.
 * 下へスクロールすると {@link #hide()}、上へスクロールすると {@link #show()} が呼ばれる。
 */
public class ViewHidingScrollListener extends RecyclerView.OnScrollListener {

    private final View view;

    public ViewHidingScrollListener(View view) {
        this.view = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A zero dy (layout pass without scrolling) changes nothing.
        if (dy > 0) {
            hide();
        } else if (dy < 0) {
            show();
        }
    }

    /**
     * ビューをフェードインで表示する.
     */
    public void show() {
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0f);
    }

    /**
     * ビューをフェードアウトで隠す. 隠れ終わると GONE になり、タップを受けない.
     */
    public void hide() {
        view.animate().cancel();
        view.animate().alpha(0.0f).withEndAction(() -> view.setVisibility(View.GONE));
    }
}
