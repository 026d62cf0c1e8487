/*
 * Shows each BbsInfo.Collection as one card in a RecyclerView. The card's title comes from the
 * BbsType of the collection's first entry, matched against CardType by mName. The entries
 * themselves are handed to an inner adapter on the holder. A more button is shown for every type
 * except COMMUNITY_VOICE. The context, listener and imageLoader given to the constructor are
 * shared by all cards.
 */
package jp.oblato.android.app.community.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.R;
import jp.oblato.android.common.analysis.AnalysisHelper;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.BbsType;

/**
 * CardViewを表示するAdapter
 */
public final class ViewCommunityIchiranAdapterOuter extends RecyclerView.Adapter {

    /** コンテキスト */
    Context context;
    /** データのリスト */
    final ArrayList<BbsInfo.Collection> collections;
    /**
     * Not used by this adapter itself; it is passed unchanged into each CardViewHolder when the
     * holder is created, as is imageLoader.
     */
    AnalysisHelper listener;
    private DateStringHelper imageLoader;

    /**
     * 各CardViewにタイトルを割り当てる
     */
    enum CardType {
        /** トピック */
        TOPIC(BbsType.TOPIC.mName, R.string.topic, "bbs"),

        /** イベント */
        EVENT(BbsType.EVENT.mName, R.string.event, "event"),

        /** アンケート */
        ENQUETE(BbsType.ENQUETE.mName, R.string.enquete, "enquete"),

        /** お知らせ */
        ANNOUNCEMENT(BbsType.ANNOUNCEMENT.mName, R.string.announcement_from_management, "announcement"),

        /** ボイス */
        COMMUNITY_VOICE(BbsType.COMMUNITY_VOICE.mName, R.string.voice, ""),

        /** その他 */
        UNKNOWN(BbsType.UNKNOWN.mName, R.string.empty_content, "");

        /**
         * Compared by string equality with BbsType.mName, so a CardType matches a BbsType only
         * when both carry the same name.
         */
        final String mName;
        final int mTitle;
        final String mUrlParams;

        CardType(String name, int title, String urlParams) {
            mName = name;
            mTitle = title;
            mUrlParams = urlParams;
        }

        /** BbsTypeに対応するURLパラメータを返す。見つからなければUNKNOWNのもの */
        static String getUrlParams(BbsType type) {
            // Scans in declaration order and returns the first match, e.g. EVENT's type gives
            // "event". An unmatched type falls back to UNKNOWN's empty string, and a null type
            // throws NullPointerException.
            for (CardType cardType : values()) {
                if (cardType.mName.equals(type.mName)) {
                    return cardType.mUrlParams;
                }
            }
            return UNKNOWN.mUrlParams;
        }
    }

    @Override
    public final int getItemCount() {
        // A null list shows no cards instead of failing.
        return collections == null ? 0 : collections.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View viewItem = LayoutInflater.from(context)
                .inflate(R.layout.view_community_ichiran_card, parent, false);
        CardViewHolder holder = new CardViewHolder(viewItem, listener, imageLoader);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        CardViewHolder holder = (CardViewHolder) holder1;
        /* BbsInfo #1つからタイトルが取れるとして CardType.values()から探す */
        if (collections.get(position).getContent().size() > 0) {
            // The first entry's type stands for the whole card, so a card with no entries gets
            // UNKNOWN's title and no button.
            BbsType bbsType = collections.get(position).getContent().get(0).getBbsType();
            // Stays UNKNOWN's title when no CardType name matches the entry's type.
            int titleId = CardType.UNKNOWN.mTitle;
            for (CardType type : CardType.values()) {
                if (type.mName.equals(bbsType.mName)) {
                    titleId = type.mTitle;
                    break;
                }
            }

            holder.title.setText(context.getString(titleId));

            List<BbsInfo> content = collections.get(position).getContent();
            // Reference comparison, so rebinding the same list object to a recycled holder skips
            // the inner refresh.
            if (holder.adapter.contents != content) {
                holder.adapter.contents = content;
                holder.adapter.notifyDataSetChanged();
            }
            // Updated on every bind because holders are reused for other positions.
            holder.adapter.position = position;

            if (!BbsType.COMMUNITY_VOICE.equals(bbsType)) {
                holder.moreButton.setVisibility(View.VISIBLE);
                // A new listener per bind captures this card's holder and type.
                holder.moreButton.setOnClickListener(new MoreClickListener(this, holder, bbsType));
            } else {
                holder.moreButton.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled holder from reacting with a previous
                // card's type.
                holder.moreButton.setOnClickListener(null);
            }
        } else {
            holder.title.setText(context.getString(CardType.UNKNOWN.mTitle));
            // The empty branch refreshes the inner adapter every time, without the reference
            // check.
            holder.adapter.contents = collections.get(position).getContent();
            holder.adapter.notifyDataSetChanged();
            holder.adapter.position = position;
            holder.moreButton.setVisibility(View.GONE);
            holder.moreButton.setOnClickListener(null);
        }
    }

    /**
     * @param context 描画のベース
     * @param collections 中に表示させるトピックやイベントのリストを含むデータ
     */
    public ViewCommunityIchiranAdapterOuter(
            Context context,
            ArrayList<BbsInfo.Collection> collections,
            AnalysisHelper listener,
            DateStringHelper imageLoader) {
        // Only the reference is stored, so the caller's list is the one read on each bind.
        this.context = context;
        this.collections = collections;
        this.listener = listener;
        this.imageLoader = imageLoader;
    }
}
