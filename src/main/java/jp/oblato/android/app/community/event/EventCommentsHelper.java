/*
 * Fills an event page's comment area from an EventInfo and a list of BbsComment entries, and opens
 * EventCommentListActivity when parts of it are tapped. bindComments first binds the viewer's
 * avatar and the hint on the comment form. Only when the event has at least one comment does it
 * fill five fixed preview slots in list order and hide the unused ones. Every click listener goes
 * through one of the three static open methods, and each of those calls startCommentList with its
 * own starting position and list-all flag. The injected loader, date helper and emoji adapter must
 * be set before bindComments runs, since it uses all three.
 */
package jp.oblato.android.app.community.event;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.community.EventCommentListActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.entity.MixiPerson;

public class EventCommentsHelper extends ContextHelper {

    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private ContextHelper2 mEmojiTextViewAdapter;

    /**
     * Starts the list at the tapped comment's own number, without the list-all flag.
     */
    public static void openCommentThread(EventCommentsHelper helper, EventInfo eventInfo, BbsComment bbsComment) {
        helper.startCommentList(eventInfo, bbsComment.getCommentNumber(), false);
    }

    /**
     * Used by the comment form and always starts at position 1.
     */
    public static void openCommentList(EventCommentsHelper helper, EventInfo eventInfo) {
        helper.startCommentList(eventInfo, 1, false);
    }

    /**
     * Starts at the last position with listAll set; for an event with 12 comments the list opens
     * at position 12.
     */
    public static void openAllComments(EventCommentsHelper helper, EventInfo eventInfo) {
        helper.startCommentList(eventInfo, eventInfo.getCommentCount(), true);
    }

    /**
     * Builds the intent from the event's community and BBS ids. The fourth argument is false for
     * all three callers, and pos and listAll come from them.
     */
    private void startCommentList(EventInfo eventInfo, int pos, boolean listAll) {
        Intent intent = EventCommentListActivity.createIntent(getActivity(),
                eventInfo.getCommunityId(), eventInfo.getBbsId(), false, pos, listAll);
        getActivity().startActivity(intent);
    }

    /**
     * Returns at once when root is null. The event's comment count, not the list size, decides
     * whether the preview block shows. Entries past the fifth are never read.
     */
    public final void bindComments(View root, MixiPerson viewer, final EventInfo eventInfo, List<BbsComment> bbsCommentList) {
        if (root == null) {
            return;
        }
        // A count of 0 switches the form hint to the no-comments text and hides the whole preview
        // block below.
        boolean hasComment = eventInfo.getCommentCount() >= 1;
        String url = null;
        try {
            // A malformed viewer image URL leaves url null, and that null is what load receives.
            url = new URL(viewer.getProfileImage().getUrl()).toString();
        } catch (MalformedURLException e) {
            // 不正なURLの場合は画像なしで表示する
        }
        // Each image view gets a fresh options object, with the generic no-profile picture as its
        // error image.
        ImageViewLoader.DisplayOptions formImageOptions = mImageLoader.new DisplayOptions();
        formImageOptions.useAltPlaceholder();
        formImageOptions.setErrorResId(R.drawable.common_no_profile_image);
        formImageOptions.load((ImageView) root.findViewById(R.id.profile_comment_form_image), url);
        ((TextView) root.findViewById(R.id.profile_post_comment_form_button)).setText(hasComment ? R.string.community_event_view_main_comment_hint
                : R.string.community_event_view_main_comment_no_comments_hint);
        View commentFormLayout = root.findViewById(R.id.profile_comment_form);
        commentFormLayout.setOnClickListener(v -> openCommentList(this, eventInfo));
        // comment preview
        View commentPreviewView = root.findViewById(R.id.event_comment_preview);
        commentPreviewView.setVisibility(hasComment ? View.VISIBLE : View.GONE);
        if (hasComment) {
            // Slot i shows bbsCommentList.get(i); with 3 comments, slots 1 to 3 are filled and
            // slots 4 and 5 become GONE.
            int[] commentIds = {R.id.event_comment_1, R.id.event_comment_2, R.id.event_comment_3, R.id.event_comment_4, R.id.event_comment_5};
            int lengthOfCommentIds = commentIds.length; // 常にプレビュー表示は5個だけ.

            int bbsCommentListSize = bbsCommentList.size();
            for (int i = 0; i < lengthOfCommentIds; i++) {
                RelativeLayout commentLayout = (RelativeLayout) root.findViewById(commentIds[i]);
                // Hides and skips slots past the end of the list, so a slot filled by an earlier
                // bind with a longer list does not stay on screen.
                if (i >= bbsCommentListSize) {
                    commentLayout.setVisibility(View.GONE);
                    continue;
                }
                // Comment timestamps are in seconds and are multiplied by 1000L for Date, e.g.
                // 1,700,000,000 becomes 1,700,000,000,000 ms. The comment body gets a trailing
                // zero-width space after emoji conversion.
                BbsComment bbsComment = bbsCommentList.get(i);
                String url2 = null;
                try {
                    // As with the viewer, a malformed sender image URL leaves url2 null for the
                    // load call.
                    url2 = new URL(bbsComment.getSender().getProfileImage().getUrl()).toString();
                } catch (MalformedURLException e) {
                    // 不正なURLの場合は画像なしで表示する
                }
                ImageViewLoader.DisplayOptions commenterImageOptions = mImageLoader.new DisplayOptions();
                commenterImageOptions.useAltPlaceholder();
                commenterImageOptions.setErrorResId(R.drawable.common_no_profile_image);
                commenterImageOptions.load((ImageView) commentLayout.findViewById(R.id.commenter_image), url2);
                ((TextView) commentLayout.findViewById(R.id.comment_no)).setText(getActivity().getString(R.string.community_views_of_comments,
                        bbsComment.getCommentNumber()));
                ((TextView) commentLayout.findViewById(R.id.commenter_name)).setText(bbsComment.getSender().getDisplayName());
                ((TextView) commentLayout.findViewById(R.id.comment_date_text)).setText(mDateStringHelper.toDateString(new Date(bbsComment.getTimestamp() * 1000L)));
                // 末尾にゼロ幅スペースを付加する
                ((TextView) commentLayout.findViewById(R.id.comment_text)).setText(TextUtils.concat(mEmojiTextViewAdapter.toSpanned(bbsComment.getCommentBody(), false), "\u200b"));
                // A null feedback counts as 0, and a count of 0 hides the like counter.
                int numOfGoodFeedbacks = bbsComment.getFeedback() == null ? 0 : bbsComment.getFeedback().getCount();
                ((TextView) commentLayout.findViewById(R.id.good_num_view)).setText(String.valueOf(numOfGoodFeedbacks));
                commentLayout.findViewById(R.id.good_num_view).setVisibility(numOfGoodFeedbacks >= 1 ? View.VISIBLE : View.GONE);
                // image list
                List<BbsComment.CommentImage> imageList = bbsComment.getImages();

                // load image and set visibility according to the number of images.
                int numOfImages = imageList.size();
                // Only counts 1, 2 and 3 have image views, and each count has its own group. Any
                // other count, including 0, loads no image.
                switch (numOfImages) {
                    case 3:
                        mImageLoader.new DisplayOptions().load((ImageView) commentLayout.findViewById(R.id.comment_image_three_1), imageList.get(0).getSmallImage().getPath());
                        mImageLoader.new DisplayOptions().load((ImageView) commentLayout.findViewById(R.id.comment_image_three_2), imageList.get(1).getSmallImage().getPath());
                        mImageLoader.new DisplayOptions().load((ImageView) commentLayout.findViewById(R.id.comment_image_three_3), imageList.get(2).getSmallImage().getPath());
                        break;
                    case 2:
                        mImageLoader.new DisplayOptions().load((ImageView) commentLayout.findViewById(R.id.comment_image_two_1), imageList.get(0).getSmallImage().getPath());
                        mImageLoader.new DisplayOptions().load((ImageView) commentLayout.findViewById(R.id.comment_image_two_2), imageList.get(1).getSmallImage().getPath());
                        break;
                    case 1:
                        mImageLoader.new DisplayOptions().load((ImageView) commentLayout.findViewById(R.id.comment_image_one), imageList.get(0).getSmallImage().getPath());
                        break;
                }
                // The outer image frame shows for one or more images. Each group below shows only
                // when the count equals its size, so at most one group is visible.
                commentLayout.findViewById(R.id.comment_image_layout)
                        .setVisibility(numOfImages >= 1 ? View.VISIBLE : View.GONE);
                commentLayout.findViewById(R.id.comment_image_one).setVisibility(numOfImages == 1 ? View.VISIBLE : View.GONE);
                commentLayout.findViewById(R.id.comment_image_two).setVisibility(numOfImages == 2 ? View.VISIBLE : View.GONE);
                commentLayout.findViewById(R.id.comment_image_three).setVisibility(numOfImages == 3 ? View.VISIBLE : View.GONE);

                // set comment layout click listener.
                commentLayout.setOnClickListener(v -> openCommentThread(this, eventInfo, bbsComment));
                // The slot is made visible only after all its children are bound. This also undoes
                // a GONE set by an earlier bind.
                commentLayout.setVisibility(View.VISIBLE);
            }
            // Registered only when there are comments; opens the full list at the last position.
            root.findViewById(R.id.profile_comment_commentlist).setOnClickListener(v -> {
                openAllComments(EventCommentsHelper.this, eventInfo);
            });
        }
    }
}
