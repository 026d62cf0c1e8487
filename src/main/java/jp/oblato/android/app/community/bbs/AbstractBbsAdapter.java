/*
 * Base for RecyclerView adapters that declare how many fixed header and footer rows surround their
 * items; subclasses supply both counts.
 */
package jp.oblato.android.app.community.bbs;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractBbsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * 固定ヘッダ数を取得する。
     *
     * @return ヘッダ数
     */
    public abstract int getHeaderCount();

    /**
     * 固定フッタ数を取得する。
     *
     * @return フッタ数
     */
    public abstract int getFooterCount();
}
