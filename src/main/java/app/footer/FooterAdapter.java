/*
 * Adds an optional single footer row after a subclass's content rows in a RecyclerView adapter.
 * Subclasses supply the content count, view types, holders and binding. This class appends the
 * footer position, reports the footer view type for it, inflates the footer from a layout and
 * leaves it unbound. Footer state lives in footerVisible, and setFooterVisible issues the matching
 * insert, remove or change notification. When a RecyclerView is passed in, the adapter also
 * listens for child attach events and calls FooterClickListener whenever the footer view is
 * attached while visible.
 */
package app.footer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import jp.oblato.android.R;

/**
 * フッターを持つ RecyclerView.Adapter の抽象クラス.
 *
 * <p>
 * コンテンツ用の ViewHolder を用いる場合は、継承時にパラメータの Type 変数に指定してください。<br>
 * </p>
 */
public abstract class FooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerView.OnChildAttachStateChangeListener {
    /** フッターのビュータイプ */
    private static final int FOOTER_VIEW_TYPE = R.id.view_type_more_recycler_view_adapter_progress;

    /**
     * May be null; in that case the adapter is not registered as an attach listener, so the footer
     * listener is not triggered by the list.
     */
    private final RecyclerView recyclerView;
    private final FooterClickListener listener;
    private final int footerLayoutId;
    /**
     * Changed only through setFooterVisible; getItemCount and getItemViewType read it on every
     * call.
     */
    private boolean footerVisible;

    public FooterAdapter(@Nullable RecyclerView recyclerView, @Nullable FooterClickListener listener, boolean footerVisible) {
        // デフォルトのフッターレイアウト
        this(recyclerView, listener, footerVisible, R.layout.common_adapter_read_more);
    }

    public FooterAdapter(@Nullable RecyclerView recyclerView, @Nullable FooterClickListener listener, boolean footerVisible,
                         @LayoutRes int footerLayoutId) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.footerVisible = footerVisible;
        this.footerLayoutId = footerLayoutId;
        // The listener is registered here and is not removed anywhere in this class.
        if (recyclerView != null) {
            recyclerView.addOnChildAttachStateChangeListener(this);
        }
    }

    public final boolean isFooterVisible() {
        return footerVisible;
    }

    /**
     * Footerの表示可否を更新します。
     *
     * @param visible     footer を出すか去るか
     * @param withAnim    footer の見え方がアニメーションも伴うか
     * @param needRefresh notifyで更新する必要があるか
     */
    public final void setFooterVisible(boolean visible, boolean withAnim, boolean needRefresh) {
        boolean prevVisible = footerVisible;
        footerVisible = visible;

        // With needRefresh false only the flag changes. The caller must then notify the adapter
        // itself, or the item count and the RecyclerView disagree.
        if (!needRefresh) {
            return;
        }

        // Notifies only when visibility changed, or when the footer stays shown and withAnim is
        // set. The index passed is the footer position: with 5 items it is 5, with none it is
        // 0.
        if (prevVisible != footerVisible) {
            if (footerVisible) {
                notifyItemInserted(getContentItemCount());
            } else {
                notifyItemRemoved(getContentItemCount());
            }
        } else if (footerVisible && withAnim) {
            // 変更が無くてもビューを置き換える
            notifyItemChanged(getContentItemCount());
        }
    }

    @Override
    public final void onChildViewDetachedFromWindow(@NonNull View view) {
        // nop
    }

    /**
     * Fires each time a footer view is attached to the window while the footer is visible.
     * Scrolling the footer back into view therefore calls onFooterClick again.
     */
    @Override
    public final void onChildViewAttachedToWindow(@NonNull View view) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!footerVisible || listener == null || layoutManager == null) {
            return;
        }
        // Uses the item type, read through the layout manager, to tell the footer apart from
        // content rows.
        if (layoutManager.getItemViewType(view) == FOOTER_VIEW_TYPE) {
            listener.onFooterClick();
        }
    }

    /**
     * Override to return content view types. A value equal to FOOTER_VIEW_TYPE would be created
     * and bound as a footer.
     */
    public int getContentViewType(int position) {
        return 0;
    }

    /**
     * Returns -1, the RecyclerView no-id value, for every position.
     */
    @Override
    public final long getItemId(int position) {
        if (footerVisible) {
            getContentItemCount();
        }
        return -1L;
    }

    @Override
    public final int getItemCount() {
        final boolean showFooter = footerVisible;
        // With 5 content items and the footer shown this is 6; with the footer hidden it is 5.
        return getContentItemCount() + (showFooter ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // When the footer is shown, any position at or past the content count is the footer; with
        // 5 items that is position 5.
        if (footerVisible && getContentItemCount() <= position) {
            return FOOTER_VIEW_TYPE;
        }

        return getContentViewType(position);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are left unbound. Content holders are cast to VH, which relies on
        // createContentViewHolder having created them.
        if (holder.getItemViewType() != FOOTER_VIEW_TYPE) {
            //noinspection unchecked
            bindContentViewHolder((VH) holder, position);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            final View footer = LayoutInflater.from(parent.getContext()).inflate(footerLayoutId, parent, false);
            return new FooterViewHolder(footer);
        } else {
            return createContentViewHolder(parent, viewType);
        }
    }

    /**
     * コンテンツのアイテム数を返す.
     *
     * @return コンテンツ自体の総アイテム数
     */
    public abstract int getContentItemCount();

    public abstract VH createContentViewHolder(ViewGroup parent, int viewType);

    public abstract void bindContentViewHolder(VH holder, int position);

    /**
     * フッター上のクリック時に呼び出されるリスナ.
     */
    public interface FooterClickListener {
        /**
         * Called from onChildViewAttachedToWindow when the footer is attached, not from a click
         * handler in this class.
         */
        void onFooterClick();
    }
}
