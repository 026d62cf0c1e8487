/*
 * Base class for recycler items. createViewHolder inflates the layout from getLayoutResId with a
 * lazily created inflater and passes the view to createHolder. bindItem runs on every bind: it
 * attaches a click handler when a fragment has been set through setListener, calls onBindItem only
 * on a holder's first bind, and then always calls onPostBindItem. The click handler treats the
 * item as a feed detail entry and opens its board link with the fragment's context.
 */
package app.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.app.community.view.CommunityViewFragment;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

/**
 * {@link RecyclerView} 上に表示されるアイテム。
 *
 * @param <T>
 *            アイテムオブジェクトの型
 */
public abstract class AdapterItem<T> extends ContextHelper {

    /**
     * アイテムの表示に必要な状態を保持するViewHolder基底クラス
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        // 初回のバインドが済むまで true
        private boolean shown = true;

        public ItemViewHolder(View view) {
            super(view);
        }

        /**
         * Returns true until markShown has been called, so true means the holder has not yet had
         * its first bind.
         */
        static boolean isShown(ItemViewHolder viewHolder) {
            return viewHolder.shown;
        }
        /**
         * The flag is never set back, so onBindItem runs once per holder even when the holder is
         * recycled for a different item.
         */
        static void markShown(ItemViewHolder viewHolder) {
            viewHolder.shown = false;
        }
    }

    @Nullable
    private CommunityViewFragment fragment;

    private LayoutInflater inflater;

    /**
     * Builds a BbsLinkInfo from the entry's board type, community id, board id and board comment
     * count, then opens it with the fragment's context. item must be a MixiTypeFeedDetailApiEntry
     * or the cast throws ClassCastException, and the fragment must be set, which bindItem checks
     * before it attaches this handler.
     */
    public static void sendFeedClickLog(AdapterItem adapterItem, Object item) {
        Fragment fragment = adapterItem.fragment;
        MixiTypeFeedDetailApiEntry threadEntry = (MixiTypeFeedDetailApiEntry) item;
        BbsInfo bbs = threadEntry.getBbs();
        BbsLinkInfo bbsLinkInfo = new BbsLinkInfo(bbs.getBbsType(), bbs.getCommunityId(), bbs.getBbsId());
        bbsLinkInfo.setCommentCount(String.valueOf(bbs.getCommentCount()));
        bbsLinkInfo.setFrom("native.app.view_community.timeline.entries");
        // For a comment-creation feed that carries a comment, the link targets that comment: its
        // id is set, and its comment number becomes both the count, replacing the board count set
        // above, and the focus number.
        if (threadEntry.getResolvedFeedType() == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS_COMMENT && threadEntry.getComment() != null) {
            bbsLinkInfo.setCommentId(threadEntry.getComment().getCommentId());
            bbsLinkInfo.setCommentCount(String.valueOf(threadEntry.getComment().getCommentNumber()));
            bbsLinkInfo.setFocusCommentNumber(threadEntry.getComment().getCommentNumber());
        }
        CommunityUrlRouter.openBbsLink(fragment.getContext(), bbsLinkInfo);
    }

    /**
     * アイテムのXMLレイアウトのIDを取得する。
     *
     * @return XML レイアウトの ID
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * クリックリスナーを設定するアイテムの {@link View} を取得する。
     *
     * @return アイテムの View
     */
    protected View getItemView(@NonNull ItemViewHolder holder) {
        return holder.itemView;
    }

    /**
     * アイテム用の ViewHolder を生成する。
     * <p>
     * 例
     * {@code new ItemViewHolder(view);}
     *
     * @param view inflate されたアイテムの View
     * @return ViewHolder
     */
    protected abstract ItemViewHolder createHolder(View view);

    /**
     * Created on first use from getContext2 and reused after that.
     */
    public final LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext2());
        }
        return inflater;
    }

    protected View inflateView(ViewGroup parent, @LayoutRes int layoutResId) {
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView adds
        // the view itself.
        return getInflater().inflate(layoutResId, parent, false);
    }

    /**
     * アイテムの表示をバインドする。
     *
     * @param position 位置
     * @param holder 当該アイテムの ViewHolder
     * @param item アイテムデータ
     */
    public final void bindItem(int position, @NonNull ItemViewHolder holder, T item) {
        // A subclass can override getItemView to return null, and then no listener is set even
        // when a fragment is present.
        if (fragment != null) {
            View itemView = getItemView(holder);
            if (itemView != null) {
                itemView.setOnClickListener(view -> sendFeedClickLog(this, item));
            }
        }

        // Example: the first bind of a new holder runs onBindItem and then onPostBindItem; binding
        // the same holder again, even with another item, runs only onPostBindItem.
        if (ItemViewHolder.isShown(holder)) {
            ItemViewHolder.markShown(holder);
            onBindItem(position, holder, item);
        }
        onPostBindItem(position, holder, item);
    }

    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = inflateView(parent, getLayoutResId());
        return createHolder(view);
    }

    /**
     * ViewHolder の初回のバインド時にのみ呼ばれます。
     *
     * @param position アイテムの位置
     * @param holder 当該アイテムのビューホルダー
     * @param item アイテムデータ
     */
    protected void onBindItem(int position, @NonNull ItemViewHolder holder, T item) {
    }

    /**
     * アイテムの表示をバインドした後に呼ばれます。
     *
     * @param position アイテムの位置
     * @param holder 当該アイテムのビューホルダー
     * @param item アイテムデータ
     */
    protected void onPostBindItem(int position, @NonNull ItemViewHolder holder, T item) {
    }

    /**
     * フラグメントを設定します。
     * <p>
     * 設定されている場合、アイテムの View にクリックリスナーが設定されます。
     * 詳しくは {@link #sendFeedClickLog(AdapterItem, Object)} を参照してください。
     */
    public final void setListener(CommunityViewFragment fragment) {
        this.fragment = fragment;
    }
}
