/*
 * Click listener that ignores which view was clicked and forwards the click to
 * PhotoEntryDetailAdapter.updateFavorite. It passes the owning adapter and the flag given at
 * construction.
 */
package jp.oblato.android.app.photo;

import android.view.View;

/**
 * お気に入り状態の更新を呼び出すクリックリスナ
 */
public final class BooleanClickListener implements View.OnClickListener {

    /** 処理対象 */
    private final PhotoEntryDetailAdapter owner;

    /** 更新に渡すフラグ */
    private final boolean flag;

    /**
     * コンストラクタ
     *
     * @param owner 保有者
     * @param flag 更新に渡すフラグ
     */
    public BooleanClickListener(PhotoEntryDetailAdapter owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public void onClick(View arg0) {
        // The flag is fixed per instance, so each favorite state that a click should request needs
        // its own listener.
        PhotoEntryDetailAdapter.updateFavorite(this.owner, this.flag);
    }

}
