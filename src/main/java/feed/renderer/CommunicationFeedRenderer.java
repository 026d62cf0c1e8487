/*
 * Renders one communication feed card. createHolder looks up the row's views once into a
 * CommunicationViewHolder. After the base binding, onPostBindItem fills those views from the
 * entity's CommunicationFeedObject, showing either a user block or a party block. A card tap and a
 * comment tap both open CommunicationEntryDetailActivity with the entity converted by
 * MixiCommunicationFeedEntity.createFrom; they differ only in whether the comment panel opens. The
 * party action button goes through openLaunchUri, which picks among the launch URI, the start URI
 * and the plain URL.
 */
package feed.renderer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.stetho.R;

import app.feed.view.AdapterItem.ItemViewHolder;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.pelvetra.MixiCommunicationFeedEntity;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.CommunicationFeedObject;

public class CommunicationFeedRenderer extends PelveTraFeedRenderer {

    /**
     * Holds view references looked up once in createHolder, so rebinding a recycled row skips
     * findViewById; onPostBindItem casts the generic holder back to this type.
     */
    static final class CommunicationViewHolder extends FeedViewHolder {

        /** お知らせ. */
        TextView messageView;

        /** タイトル. */
        TextView userNameView;
        /** タイトル. */
        TextView partyTitleView;
        /** ユーザアイコン. */
        ImageView thumbnailView;
        /** パーティーアイコン. */
        ImageView partyThumbnailView;
        /** パーティーアクション. */
        TextView partyActionView;

        /**
         * Wraps the user icon and is hidden with it when the entry has no image URL;
         * partyImageContainer plays the same role for the party icon.
         */
        FrameLayout imageContainer;
        FrameLayout partyImageContainer;

        /** ユーザレイアウト. */
        View userLayout;
        /** パーティーレイアウト. */
        View partyLayout;

        public CommunicationViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The launch URI is used if at least one installed activity answers ACTION_VIEW for it.
     * Otherwise the start URI is used when present, and the entry URL only when there was no
     * launch URI at all. If the launch URI resolves to nothing and there is no start URI, uri
     * keeps the launch URI and the URL fallback at the end is skipped. The renderer must be
     * attached to an activity, because getActivity() supplies both the package manager and the
     * opener's context.
     */
    public static void openLaunchUri(CommunicationFeedRenderer fragment, CommunicationFeedObject obj) {
        Uri uri = null;
        if (obj.getLaunchUri() != null) {
            // launchUriを開けるアプリがない場合はstartUriを利用する
            boolean canOpen = false;
            uri = Uri.parse(obj.getLaunchUri());
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                canOpen = !fragment.getActivity().getPackageManager().queryIntentActivities(intent, 0)
                        .isEmpty();
            }
            if (!canOpen && obj.getStartUri() != null) {
                uri = Uri.parse(obj.getStartUri());
            }
        }

        // Only reachable with null when the object carried no launch URI.
        if (uri == null) {
            uri = Uri.parse(obj.getUrl());
        }
        // The chosen URI is opened with the communication feed recorded as the referer source.
        LinkOpener.openUrlWithReferer(fragment.getActivity(), uri, MixiAnalyticFrom.COMMUNICATION_FEED);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_communication_row;
    }

    @Override
    protected final ItemViewHolder createHolder(View v) {
        CommunicationViewHolder holder = new CommunicationViewHolder(v);

        holder.messageView = v.findViewById(R.id.message);
        holder.userLayout = v.findViewById(R.id.communication_user_layout);
        holder.userNameView = v.findViewById(R.id.communication_user_name);
        holder.thumbnailView = v.findViewById(R.id.communication_user_icon);
        holder.imageContainer = v.findViewById(R.id.icon_container);
        holder.partyLayout = v.findViewById(R.id.communication_party_layout);
        holder.partyTitleView = v.findViewById(R.id.communication_party_title);
        holder.partyThumbnailView = v.findViewById(R.id.communication_party_icon);
        holder.partyImageContainer = v.findViewById(R.id.party_icon_container);
        holder.partyActionView = v.findViewById(R.id.communication_party_action);

        return holder;
    }

    @Override
    protected final boolean canComment(PelveTraFeedEntity item) {
        return true;
    }

    @Override
    protected final boolean canFeedback(PelveTraFeedEntity item) {
        return true;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder vh, final PelveTraFeedEntity item) {
        super.onPostBindItem(position, vh, item);

        CommunicationFeedObject obj = (CommunicationFeedObject) item.getObject();

        CommunicationViewHolder holder = (CommunicationViewHolder) vh;

        // Empty text plus GONE is set explicitly because the holder is recycled and would
        // otherwise keep the previous entry's message.
        if (obj.getBody() != null) {
            // The body is collapsed to one line before it is converted to spanned text.
            CharSequence spanned = getContentHelper().toSpanned(MixiTextUtils.toSingleLine(obj.getBody(), false), false);
            holder.messageView.setText(spanned);
            holder.messageView.setVisibility(View.VISIBLE);
        } else {
            holder.messageView.setText("");
            holder.messageView.setVisibility(View.GONE);
        }

        // The party block is used only when attached objects and a publisher exist and
        // getIsParty() returns exactly 1. A missing object or publisher, or any other value such
        // as 0, falls back to the user block.
        if (obj.getAttachedObjects() == null || obj.getAttachedObjects().getPublisher() == null || obj.getAttachedObjects().getPublisher().getIsParty() != 1) {
            holder.partyLayout.setVisibility(View.GONE);
            holder.userLayout.setVisibility(View.VISIBLE);

            holder.userNameView.setText(obj.getTitle());

            String url = obj.getImageUrl();
            View thumbnailView = holder.thumbnailView;
            // Without an image URL, the old bitmap is cleared so a recycled row does not show the
            // previous icon, and its container is hidden.
            if (url != null) {
                getImageLoader().load((ImageView) thumbnailView, obj.getImageUrl());
                holder.imageContainer.setVisibility(View.VISIBLE);
            } else {
                ((ImageView) thumbnailView).setImageBitmap(null);
                holder.imageContainer.setVisibility(View.GONE);
            }
        } else {
            holder.partyLayout.setVisibility(View.VISIBLE);
            holder.userLayout.setVisibility(View.GONE);
            holder.partyTitleView.setText(obj.getTitle());

            String url = obj.getImageUrl();
            View thumbnailView = holder.partyThumbnailView;
            if (url != null) {
                // Party icons load with FIT_CENTER scaling and the loader's extra boolean option,
                // unlike the plain load used for user icons.
                getImageLoader().loadWithOptions((ImageView) thumbnailView, obj.getImageUrl(), ImageView.ScaleType.FIT_CENTER, true);
                holder.partyImageContainer.setVisibility(View.VISIBLE);

                // The action listener is attached only when the party has an image URL.
                holder.partyActionView.setOnClickListener(v -> openLaunchUri(this, obj));
            } else {
                ((ImageView) thumbnailView).setImageBitmap(null);
                holder.partyImageContainer.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from opening the previous entry's
                // launch URI.
                holder.partyActionView.setOnClickListener(null);
            }
        }
        // Shared action binding runs only after all content views for this entry are set.
        bindActions((FeedViewHolder) vh, item, false);
    }

    @Override
    protected final void onCommentClick(PelveTraFeedEntity item) {
        // Same extras as onCardClick except the open-comment-panel flag, which is true here so the
        // detail screen starts with comments open.
        Intent intent = new Intent(getContext(), CommunicationEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_COMMUNICATION_FEED_ENTITY", MixiCommunicationFeedEntity.createFrom(item));
        intent.putExtra("jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", true);
        getContext().startActivity(intent);
    }

    @Override
    protected final void onCardClick(PelveTraFeedEntity item) {
        Intent intent = new Intent(getContext(), CommunicationEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_COMMUNICATION_FEED_ENTITY", MixiCommunicationFeedEntity.createFrom(item));
        intent.putExtra("jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", false);
        getContext().startActivity(intent);
    }
}
