/*
 * Renders one comment row. createHolder looks up the row's views once and sends taps on the body
 * text to the row itself. bindComment fills in the avatar, name, time, body and a media grid,
 * shows the feedback count, and picks the action area depending on whether the comment's author is
 * the current account. Body links whose extension is jpeg, jpg, png or gif are added to the grid
 * after the comment's attached images. The caller passes all listeners and the comment-enabled
 * flag on each bind.
 */
package app.feed.view;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.facebook.stetho.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import app.content.PageFactory;
import app.myself.MyselfProvider;
import jp.oblato.android.app.community.comment.ActionClickListener;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MediaGridHelper;
import jp.oblato.api.entity.media.ThumbnailProvider;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

public class CommentItem extends AdapterItem<MixiCommentEntity> {
    /**
     * Extensions are lowercased before lookup, so a URL ending in photo.JPG matches jpg.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpeg", "jpg", "png", "gif");
    public static final class CommentViewHolder extends ItemViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView timeText;
        public TextView bodyText;
        public RecyclerView imageList;
        public TextView feedbackCountText;
        public View actionsView;
        public ImageView feedbackIcon;
        public View feedbackButton;
        public View menuButton;
        public View spacer;

        public CommentViewHolder(View view) {
            super(view);
        }
    }

    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private ContextHelper2 mEmojiAdapter;
    @Inject
    private ImageViewLoader mImageLoader;

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_detail_common_comment_row;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        CommentViewHolder commentHolder = new CommentViewHolder(view);
        commentHolder.avatar = (ImageView) view.findViewById(R.id.view_community_comment__avatar);
        commentHolder.nameText = (TextView) view.findViewById(R.id.view_community_comment__name);
        commentHolder.timeText = (TextView) view.findViewById(R.id.view_community_comment__time);
        commentHolder.bodyText = (TextView) view.findViewById(R.id.view_community_comment__body);
        // Taps on the body text are passed to the row view, so they reach the item click listener
        // that bindComment sets on itemView.
        commentHolder.bodyText.setOnClickListener(v -> view.performClick());
        commentHolder.imageList = (RecyclerView) view.findViewById(R.id.view_community_comment__images);
        commentHolder.feedbackCountText = (TextView) view.findViewById(R.id.view_community_comment__feedback_count);
        commentHolder.actionsView = view.findViewById(R.id.view_community_comment_actions);
        commentHolder.feedbackIcon = (ImageView) view.findViewById(R.id.view_community_comment__feedback_icon);
        commentHolder.feedbackButton = view.findViewById(R.id.view_community_comment__feedback_button);
        commentHolder.menuButton = view.findViewById(R.id.view_community_comment__menu_button);
        commentHolder.spacer = view.findViewById(R.id.spacer);
        return commentHolder;
    }

    /**
     * The row listener is always set. The menu and feedback listeners are set only for comments by
     * other users, and the feedback listener only when isCommentEnabled is true.
     */
    public final void bindComment(CommentViewHolder bindingHolder, MixiCommentEntity entry,
            View.OnClickListener onItemClickListener, View.OnClickListener onMenuClickListener,
            ActionClickListener onFeedbackClickListener, boolean isCommentEnabled) {
        bindingHolder.itemView.setOnClickListener(onItemClickListener);

        // The same placeholder shows while the avatar loads and if loading fails.
        ImageViewLoader.DisplayOptions normalIconOption = mImageLoader.new DisplayOptions();
        normalIconOption.setPlaceholderResId(R.drawable.avatar_placeholder);
        normalIconOption.setErrorResId(R.drawable.avatar_placeholder);
        normalIconOption.load(bindingHolder.avatar, entry.getUser().getProfileImage().getUrl());
        bindingHolder.nameText.setText(entry.getUser().getDisplayName());
        bindingHolder.timeText.setText(mDateStringHelper.getDateString(new Date(entry.getPostedTime())));
        CharSequence body = mEmojiAdapter.toSpanned(entry.getBody(), false);
        TextView editText = bindingHolder.bodyText;
        editText.setText(body);
        // Linkify runs on text already set in the view, so the spans read back below include any
        // links it adds.
        LinkifyUtil.linkify(getActivity(), editText, 3, null, null);
        List<ThumbnailProvider> images = new ArrayList<>();
        images.addAll(entry.getImages());
        // 本文中の画像 URL もメディアとして表示する
        List<UrlSpanMedia> urlImages = new ArrayList<>();
        // The text is read back from the view after linkify. If it is not Spannable, no body
        // images are added and only the attached images are shown.
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                // Example: a link ending in photo.JPG gives JPG, lowercased to jpg, and is added;
                // a link ending in page.html is skipped.
                String extension = MimeTypeMap.getFileExtensionFromUrl(span.getURL()).toLowerCase();
                if (IMAGE_EXTENSIONS.contains(extension)) {
                    urlImages.add(new UrlSpanMedia(span));
                }
            }
        }
        // Attached images come first, then body image links in the order getSpans returns them.
        images.addAll(urlImages);
        MediaGridHelper.bindMediaGrid(getActivity(), bindingHolder.imageList, images);

        // The count label shows only for a positive count; zero hides it.
        if (entry.getFeedbackCount() > 0) {
            bindingHolder.feedbackCountText.setVisibility(View.VISIBLE);
            bindingHolder.feedbackCountText.setText(getActivity().getString(R.string.favorite_status_label_without_displayed, entry.getFeedbackCount()));
        } else {
            bindingHolder.feedbackCountText.setVisibility(View.GONE);
        }
        // The author's own comments hide the action area and show the spacer in its place; other
        // users' comments show the actions and hide the spacer.
        boolean me = PageFactory.matchesAccountId(mMyselfHelper, entry.getUser().getId());
        View spacer = bindingHolder.spacer;
        View actionsView = bindingHolder.actionsView;
        if (me) {
            actionsView.setVisibility(View.GONE);
            spacer.setVisibility(View.VISIBLE);
        } else {
            actionsView.setVisibility(View.VISIBLE);
            spacer.setVisibility(View.GONE);
            View feedbackButton = bindingHolder.feedbackButton;
            // The icon follows canFeedback: true gives the off drawable and false the on drawable.
            // A new drawable is created on every bind.
            if (isCommentEnabled) {
                boolean canFeedback = entry.canFeedback();
                VectorDrawableCompat drawable = VectorDrawableCompat.create(getActivity().getResources(),
                        canFeedback ? R.drawable.ic_feedback_off_18dp : R.drawable.ic_feedback_on_18dp,
                        getActivity().getTheme());
                bindingHolder.feedbackIcon.setImageDrawable(drawable);
                feedbackButton.setOnClickListener(onFeedbackClickListener);
                feedbackButton.setVisibility(View.VISIBLE);
            } else {
                feedbackButton.setVisibility(View.GONE);
            }
            bindingHolder.menuButton.setOnClickListener(onMenuClickListener);
        }
    }
}
