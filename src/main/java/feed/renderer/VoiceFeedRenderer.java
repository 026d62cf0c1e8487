/*
 * Renders voice posts in the feed stream. createHolder looks up the body text and image layout
 * once per row view, and onPostBindItem fills them from the entry's VoiceFeedObject after the
 * parent's binding. Card taps and comment taps both open the voice detail screen; the comment path
 * also asks it to open its comment panel. Comments and feedback are always enabled for these rows.
 */
package feed.renderer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.stetho.R;

import app.content.PageFactory;
import app.feed.view.AdapterItem.ItemViewHolder;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.VoiceTopic;
import jp.oblato.api.entity.pelvetra.object.VoiceFeedObject;

/**
 * Renders voice posts: the body and its images. Card and comment taps open the voice detail.
 */
public class VoiceFeedRenderer extends PelveTraFeedRenderer {

    static final class VoiceFeedViewHolder extends FeedViewHolder {

        /** 本文. */
        TextView bodyView;

        /** 画像. */
        FluffyImageLayout imageLayout;

        public VoiceFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_voice_row;
    }

    @Override
    protected final ItemViewHolder createHolder(View v) {
        // Child views are found once here and kept on the holder, so each later bind of a recycled
        // row reuses them without searching again.
        VoiceFeedViewHolder holder = new VoiceFeedViewHolder(v);
        holder.bodyView = v.findViewById(R.id.body);
        holder.imageLayout = v.findViewById(R.id.image_layout);
        // The image click listener is set once per holder, not on every bind, so it stays the same
        // whichever post the row shows.
        holder.imageLayout.setImageViewOnClickListener(new PageFactory(17));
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
    protected final void onPostBindItem(int position, ItemViewHolder vh, PelveTraFeedEntity item) {
        // The parent binds first, then the voice body and images are filled in.
        super.onPostBindItem(position, vh, item);

        // Both casts assume the entry's object is a VoiceFeedObject and the holder was built by
        // createHolder; anything else throws ClassCastException.
        VoiceFeedObject obj = (VoiceFeedObject) item.getObject();
        VoiceFeedViewHolder holder = (VoiceFeedViewHolder) vh;

        holder.bodyView.setText(getContentHelper().toSpanned(obj.getBody(), false));
        holder.imageLayout.setMixiImages(obj.getImages());

        bindActions(holder, item, false);
    }

    @Override
    protected final void onCardClick(PelveTraFeedEntity item) {
        openVoiceDetail(item, false);
    }

    @Override
    protected final void onCommentClick(PelveTraFeedEntity item) {
        openVoiceDetail(item, true);
    }

    /**
     * The entity travels as an extra; with openComment the detail opens with the comment panel.
     */
    private void openVoiceDetail(PelveTraFeedEntity item, boolean openComment) {
        Intent intent = new Intent(getContext(), VoiceEntryDetailActivity.class);
        // The entry is converted with MixiVoiceEntity.createFrom, so the detail screen gets that
        // type rather than the feed entry itself.
        intent.putExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_VOICE_ENTITY", MixiVoiceEntity.createFrom(item));
        if (openComment) {
            intent.putExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", true);
        }
        getContext().startActivity(intent);
    }

    /**
     * お題の表示ページを開く。
     */
    public static void openVoiceTopic(VoiceFeedRenderer renderer, VoiceTopic topic) {
        // The topic's view page URL is parsed and opened through LinkOpener with the renderer's
        // activity.
        LinkOpener.openUrl(renderer.getActivity(), Uri.parse(topic.getViewPageUrl()));
    }
}
