/*
 * Asks its callback for the next page once one of the last few items is visible. It asks only once
 * per item count, so a burst of scroll events does not stack requests.
 */
package jp.oblato.android.app.community.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewの末尾近くまでスクロールしたら、次のページの読み込みを依頼するリスナー
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * 次のページの読み込みを受け持つコールバック
     */
    public interface Callback {
        void onLoadMore();
    }

    /** 末尾からこの件数以内が見えたら読み込む */
    private static final int VISIBLE_THRESHOLD = 2;

    private final Context context;
    private final Callback callback;
    /** 読み込み依頼後、項目数が増えるまで次の依頼をしない */
    private int requestedAtCount = -1;

    public EndlessScrollListener(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers are ignored, and so are callbacks with no scroll offset.
        if (!(layoutManager instanceof LinearLayoutManager) || (dx == 0 && dy == 0)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 20 items and a threshold of 2, this fires once lastVisible reaches 17.
        // requestedAtCount is then 20, which blocks further calls until the item count changes; if
        // the load adds nothing, no new request is made.
        if (itemCount > 0 && lastVisible >= itemCount - 1 - VISIBLE_THRESHOLD && itemCount != requestedAtCount) {
            requestedAtCount = itemCount;
            callback.onLoadMore();
        }
    }
}
