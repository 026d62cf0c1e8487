/*
 * Renders a diary card. Views are looked up once in createHolder, and onPostBindItem fills them
 * after the base binding. Entries of type DIARY show their converted body text. Other types, such
 * as DIARY_RSS, hide the body and show a source line built from getVia(). DIARY_RSS entries refuse
 * comments and feedback, and tapping one opens its external URL or permalink; a tap on any other
 * type opens DiaryEntryDetailActivity.
 */
package feed.renderer;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.facebook.stetho.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.content.PageFactory;
import app.emoji.HtmlEmojiParser;
import app.feed.view.AdapterItem.ItemViewHolder;
import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.DiaryFeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;

public class DiaryFeedRenderer extends PelveTraFeedRenderer {

    static final class DiaryViewHolder extends FeedViewHolder {

        /** 画像. */
        FluffyImageLayout imageLayout;

        /** 本文が長い場合に表示する続きボタン. */
        TextView moreButton;

        /** 日記タイトル. */
        TextView titleView;
        /** 日記の本文. */
        TextView bodyView;
        /** 投稿元の表示. */
        TextView viaView;

        public DiaryViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_diary_row;
    }

    @Override
    protected final ItemViewHolder createHolder(View v) {
        DiaryViewHolder holder = new DiaryViewHolder(v);
        holder.imageLayout = v.findViewById(R.id.image_layout);
        holder.moreButton = v.findViewById(R.id.button_more);
        holder.titleView = v.findViewById(R.id.title);
        holder.bodyView = v.findViewById(R.id.body);
        holder.viaView = v.findViewById(R.id.via);
        // The image click listener is set once per holder here rather than on every bind.
        holder.imageLayout.setImageViewOnClickListener(new PageFactory(17));
        return holder;
    }

    @Override
    public final boolean canComment(PelveTraFeedEntity item) {
        FeedObjectType type = item.getObject().getObjectTypeEnum();
        // Comments are blocked only for DIARY_RSS. Any other type, including a null type, returns
        // true, because equals on the constant is false for null.
        return !(FeedObjectType.DIARY_RSS.equals(type));
    }

    @Override
    public final boolean canFeedback(PelveTraFeedEntity item) {
        FeedObjectType type = item.getObject().getObjectTypeEnum();
        return !(FeedObjectType.DIARY_RSS.equals(type));
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder vh, PelveTraFeedEntity item) {
        super.onPostBindItem(position, vh, item);

        DiaryFeedObject obj = (DiaryFeedObject) item.getObject();
        DiaryViewHolder holder = (DiaryViewHolder) vh;

        holder.titleView.setText(ApiTextUtil.normalize(obj.getTitle()));

        // True only for type DIARY; every other type takes the source-line branch.
        boolean isMyspaceDiary = FeedObjectType.DIARY.equals(obj.getObjectTypeEnum());
        TextView bodyView = holder.bodyView;
        TextView viaView = holder.viaView;
        if (isMyspaceDiary) {
            CharSequence strBody = null;
            // Conversion to spanned text is tried first. If it throws, the raw body is shown as
            // plain text with emoji tags stripped. If that also throws, or the body is null, the
            // text is empty.
            try {
                strBody = getContentHelper().toSpanned(obj.getBody(), false);
            } catch (Exception e) {
                try {
                    String disptext = obj.getBody();
                    if (disptext != null) {
                        disptext = HtmlEmojiParser.stripEmojiTags(disptext);
                        strBody = new SpannableString(disptext);
                    } else {
                        strBody = new SpannableString("");
                    }
                } catch (Exception e1) {
                    strBody = new SpannableString("");
                }
            }

            // Covers toSpanned returning null without throwing.
            if (strBody == null) {
                strBody = "";
            }

            bodyView.setText(strBody);
            bodyView.setVisibility(View.VISIBLE);
            viaView.setText("");
            viaView.setVisibility(View.GONE);
        } else {
            bodyView.setText("");
            bodyView.setVisibility(View.GONE);
            // Fills the source label's format with getVia(); the body was cleared and hidden just
            // above.
            viaView.setText(getActivity().getResources().getString(R.string.friends_timeline_source_label, obj.getVia()));
            viaView.setVisibility(View.VISIBLE);
        }

        // The length is read from what the body view holds after the branch above, so non-DIARY
        // rows count 0 and never show the button. For example, 86 characters shows "more" and 85
        // hides it.
        int charactorNum = bodyView.length();
        if (charactorNum > 85) {
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }

        // Images are set on every bind, replacing those left from a recycled row.
        holder.imageLayout.setMixiImages(obj.getImages());

        super.bindActions((FeedViewHolder) vh, item, false);
    }

    @Override
    protected final void onCommentClick(PelveTraFeedEntity item) {
        Intent intent = new Intent(getContext(), DiaryEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_DIARY_ENTITY", MixiDiaryEntity.createFrom(item));
        intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", true);
        getContext().startActivity(intent);
    }

    @Override
    protected final void onCardClick(PelveTraFeedEntity item) {
        FeedObjectType type = item.getObject().getObjectTypeEnum();

        if (FeedObjectType.DIARY_RSS.equals(type)) {
            // The object is cast as a diary object, but only the URL and permalink getters of
            // ResourceFeedObject are needed here.
            ResourceFeedObject obj = (DiaryFeedObject) item.getObject();
            if (obj.getUrl() != null) {
                LinkOpener.openUrl(getActivity(), Uri.parse(obj.getUrl()));
            } else if (obj.getPermalink() != null) {
                LinkOpener.openUrl(getActivity(), Uri.parse(obj.getPermalink()));
            } else {
                // With neither a URL nor a permalink, the tap only leaves a Crashlytics log line
                // and nothing opens.
                FirebaseCrashlytics.getInstance().log("5: DiaryFeedRenderer: external diary url NULL ");
            }
        } else {
            Intent intent = new Intent(getContext(), DiaryEntryDetailActivity.class);
            intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_DIARY_ENTITY", MixiDiaryEntity.createFrom(item));
            intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", false);
            getContext().startActivity(intent);
        }
    }
}
