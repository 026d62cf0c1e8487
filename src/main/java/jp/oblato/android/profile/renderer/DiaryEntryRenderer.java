/*
 * Binds one diary entry row of a profile content list: the owner's name and avatar, the posted
 * time, the title, either the body or a source label, attached images, feedback and comment
 * counts, and the feedback and comment buttons. createHolder looks up the row's views once, and
 * onPostBindItem fills them for each ProfileMixiDiaryItem through bindDiaryContent and then
 * bindFeedback. Clicks come back into the static methods. The row and the comment button open
 * DiaryEntryDetailActivity, and the feedback button goes through DiaryFeedbackClickListener into
 * submitFeedback, which uses the injected feedback helper and content manager.
 */
package jp.oblato.android.profile.renderer;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.compare.ObjectUtils;
import app.emoji.HtmlEmojiParser;

import com.facebook.stetho.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

import javax.inject.Inject;

import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.common.helper.FeedFeedbackHelper;
import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.android.profile.entity.ProfileMixiDiaryItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.DiaryFeedObject;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;

public class DiaryEntryRenderer extends ProfileContentRenderer
{
    /**
     * Formats the posted time shown in each row.
     */
    @Inject
    private DateStringHelper mDateStringHelper;
    /**
     * Supplies the access-block status passed along with each feedback request.
     */
    @Inject
    private ProfileContentManager mContentManager;
    /**
     * Starts the feedback request in submitFeedback.
     */
    @Inject
    private FeedFeedbackHelper mFeedFeedbackHelper;

    @Override
    protected final int getLayoutResId()
    {
        return R.layout.pelvetra_diary_row;
    }

    @Override
    protected final ItemViewHolder createHolder(View view)
    {
        DiaryEntryHolder holder = new DiaryEntryHolder(view);
        holder.avatar = (ImageView) view.findViewById(R.id.profile_icon);
        // FIT_XY stretches the profile image to fill the avatar view whatever its aspect ratio.
        holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.ownerName = (TextView) view.findViewById(R.id.nickname);
        holder.timeText = (TextView) view.findViewById(R.id.time);
        holder.feedbackCountText = (TextView) view.findViewById(R.id.text_favorite_status);
        holder.commentCountText = (TextView) view.findViewById(R.id.text_comment_status);

        // The feedback icon and the feedback and comment buttons are looked up only when the
        // layout has the feedback-button container; otherwise those holder fields stay null.
        if ((LinearLayoutCompat) view.findViewById(R.id.container_feedback_buttons) != null) {
            holder.feedbackIcon = (ImageView) view.findViewById(R.id.FavoriteButtonIcon);
            holder.feedbackButton = view.findViewById(R.id.button_favorite);
            holder.commentButton = view.findViewById(R.id.button_comment);
        }

        holder.imageLayout = (FluffyImageLayout) view.findViewById(R.id.fluffy_container);
        holder.moreText = (TextView) view.findViewById(R.id.label_read_more);
        holder.titleText = (TextView) view.findViewById(R.id.title);

        holder.bodyText = (TextView) view.findViewById(R.id.body);
        holder.viaText = (TextView) view.findViewById(R.id.via);

        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder baseHolder, Object item)
    {
        // The cast relies on createHolder having built this holder; an item of any other type
        // leaves the row untouched.
        DiaryEntryHolder holder = (DiaryEntryHolder) baseHolder;
        if (item instanceof ProfileMixiDiaryItem) {
            ProfileMixiDiaryItem diaryItem = (ProfileMixiDiaryItem) item;

            // onItemClick
            holder.itemView.setOnClickListener(v -> openDiaryDetail(this, diaryItem));

            // The content object and the owner both come from the same diary wrapper; the posted
            // time below is read as epoch milliseconds for java.util.Date.
            final ResourceFeedObject nestedObject = diaryItem.getDiary().getObject();
            final MixiPersonCompat owner = diaryItem.getDiary().getOwner();

            // bindHeader
            String nullSafeName = owner.getDisplayName();
            holder.ownerName.setText(nullSafeName);

            // bindAvatar
            ImageViewLoader imageLoader = this.getImageLoader();
            // DisplayOptions is an inner class, so it is built from this renderer's loader
            // instance; it asks for the alternate placeholder before loading the owner's image URL
            // into the avatar.
            ImageViewLoader.DisplayOptions displayOptions = imageLoader.new DisplayOptions();
            displayOptions.useAltPlaceholder();
            displayOptions.load(holder.avatar, owner.getProfileImage().getUrl());

            // bindTimeTextView
            Date postedTime = new Date(nestedObject.getPostedTime());
            holder.timeText.setText(mDateStringHelper.format(postedTime));

            // Content is bound before feedback, and bindFeedback reads the diary object again from
            // the item rather than using the locals above.
            bindDiaryContent(holder, diaryItem);
            bindFeedback(holder, diaryItem);
        }
    }

    private void bindDiaryContent(DiaryEntryHolder holder, ProfileMixiDiaryItem diaryItem)
    {
        DiaryFeedObject diary = diaryItem.getDiary().getObject();

        // setTitle
        holder.titleText.setText(getNameFormatter().toSpanned(diary.getTitle(), false));

        // setBody
        if (FeedObjectType.DIARY == diary.getObjectTypeEnum()) {
            // Only entries of type DIARY show a body; any other type hides the body and shows a
            // source label built from getVia instead.
            Spanned string;
            String body = diary.getBody();
            try {
                // The name formatter turns the body markup into styled text. Any exception falls
                // back to the emoji-stripped plain text, and a failure there leaves the body
                // empty.
                string = getNameFormatter().toSpanned(body, false);
            }
            catch (Exception e) {
                // fall back to plain text when the body can't be parsed
                try {
                    // A null body becomes an empty string before it is wrapped.
                    body = body != null ? HtmlEmojiParser.stripEmojiTags(body) : "";
                    string = new SpannableString(body);
                }
                catch (Exception e1) {
                    string = new SpannableString("");
                }
            }
            // Guards against the formatter returning null.
            holder.bodyText.setText(string != null ? string : "");
            holder.bodyText.setVisibility(View.VISIBLE);

            // The via label is cleared and hidden, so a recycled row from a non-diary entry does
            // not keep its old source text.
            holder.viaText.setText("");
            holder.viaText.setVisibility(View.GONE);
        }
        else {
            holder.bodyText.setText("");
            holder.bodyText.setVisibility(View.GONE);

            holder.viaText.setText(getActivity().getResources().getString(R.string.friends_timeline_source_label, diary.getVia()));
            holder.viaText.setVisibility(View.VISIBLE);
        }

        // bindMore
        final CharSequence body = holder.bodyText.getText();
        // The read-more label depends on the text actually set above, so it stays hidden for
        // non-diary entries whose body is empty. For example, an 86-character body shows it and an
        // 85-character body does not.
        if (body.length() > 85) {
            holder.moreText.setVisibility(View.VISIBLE);
        }
        else {
            holder.moreText.setVisibility(View.GONE);
        }

        // bindImages
        holder.imageLayout.setMixiImages(diary.getImages());
    }

    private void bindFeedback(DiaryEntryHolder holder, ProfileMixiDiaryItem diaryItem)
    {
        // Each count label is shown only when its count is positive, so a count of zero hides the
        // label instead of displaying 0.
        ResourceFeedObject object = diaryItem.getDiary().getObject();
        MixiFeedbackCollection feedback = object.getFeedback();
        // setFeedbackCount
        if (feedback.getCount() > 0) {
            holder.feedbackCountText.setVisibility(View.VISIBLE);
            holder.feedbackCountText.setText(getContext().getString(R.string.favorite_status_label_without_displayed, feedback.getCount()));
        }
        else {
            holder.feedbackCountText.setVisibility(View.GONE);
        }
        //setCommentsCount
        MixiCommentCollection comments = object.getComments();
        if (comments.getCount() > 0) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText(getContext().getString(R.string.comment_status_label,
                    comments.getCount()));
        }
        else {
            holder.commentCountText.setVisibility(View.GONE);
        }

        // bindFeedbackButton
        final ResourceFeedObject entry = diaryItem.getDiary().getObject();
        MixiPersonCompat owner = diaryItem.getDiary().getOwner();
        MixiFeedbackCollection entryFeedback = entry.getFeedback();

        // When the diary's owner is the signed-in member from getMyself, the button is hidden with
        // INVISIBLE, which keeps its space in the row.
        if (ObjectUtils.equalsNullSafe(owner.getId(), getMyself().getId())) {
            holder.feedbackButton.setVisibility(View.INVISIBLE);
        }
        else {
            holder.feedbackButton.setVisibility(View.VISIBLE);
            // The button is enabled when feedback can still be given or when fewer than 1000
            // feedbacks exist. For example, with canFeedback false a count of 1000 disables it,
            // while a count of 999 keeps it enabled.
            boolean enabled = entryFeedback.getCanFeedback() || entryFeedback.getCount() < 1000;
            holder.feedbackButton.setEnabled(enabled);
            int resId;
            VectorDrawableCompat vectorDrawableCompat;
            // The off icon is shown while feedback can still be given, and the on icon once it
            // cannot.
            if (entryFeedback.getCanFeedback()) {
                resId = R.drawable.ic_feedback_off_24dp;
            }
            else {
                resId = R.drawable.ic_feedback_on_24dp;
            }
            vectorDrawableCompat = VectorDrawableCompat
                    .create(getActivity().getResources(), resId, getActivity().getTheme());
            holder.feedbackIcon.setImageDrawable(vectorDrawableCompat);
            // Both buttons are made non-focusable so they do not take focus away from the row.
            holder.feedbackButton.setFocusable(false);
            holder.feedbackButton.setFocusableInTouchMode(false);
            holder.feedbackButton.setTag(entry.getResourceId());
            // Kind 0 makes the listener call submitFeedback with this renderer, the owner, the
            // entry and its feedback collection.
            holder.feedbackButton
                    .setOnClickListener(new DiaryFeedbackClickListener(this, owner, entry, entryFeedback, 0));
        }
        // bindCommentButton
        final ResourceFeedObject entry1 = diaryItem.getDiary().getObject();
        final MixiCommentCollection entryComments = entry1.getComments();
        // getCanComment is an int flag, and any nonzero value enables the button.
        holder.commentButton.setEnabled(entryComments.getCanComment() != 0);
        holder.commentButton.setFocusable(false);
        holder.commentButton.setFocusableInTouchMode(false);
        holder.commentButton.setTag(entry1.getResourceId());
        holder.commentButton.setOnClickListener(v -> openDiaryComment(this, diaryItem));
    }


    /**
     * Starts a feedback request with the owner, the parsed resource id, the current can-feedback
     * flag and the content manager's access-block status. If the resource id cannot be parsed, the
     * exception is logged and recorded to Crashlytics, and no request starts.
     */
    public static void submitFeedback(DiaryEntryRenderer renderer, MixiPersonCompat owner,
            DiaryFeedObject diary, MixiFeedbackCollection entryFeedback)
    {
        try {
            renderer.mFeedFeedbackHelper.startFeedbackLoader(owner,
                    FeedResourceId.parse(diary.getResourceId()),
                    entryFeedback.getCanFeedback(),
                    renderer.mContentManager.getAccessBlockStatus());

        }
        catch (ResourceIdFormatException e) {
            Log.e("h", e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public static void openDiaryDetail(DiaryEntryRenderer renderer, ProfileMixiDiaryItem diaryItem)
    {
        // The activity is started through the renderer's activity with request code 102, so its
        // result comes back to that activity's onActivityResult.
        Intent intent = new Intent(renderer.getContext(), DiaryEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_DIARY_ENTITY", diaryItem.getDiary());
        renderer.getActivity().startActivityForResult(intent, 102);
    }

    public static void openDiaryComment(DiaryEntryRenderer renderer, ProfileMixiDiaryItem diaryItem)
    {
        // Unlike openDiaryDetail, this adds the open-comment-panel extra and starts the activity
        // from the context without waiting for a result.
        Intent intent = new Intent(renderer.getContext(), DiaryEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_DIARY_ENTITY", diaryItem.getDiary());
        intent.putExtra("jp.oblato.android.app.diary.DiaryEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", true);
        renderer.getContext().startActivity(intent);
    }


    /**
     * Holds the views found once in createHolder, so binding does not repeat the findViewById
     * lookups.
     */
    private static final class DiaryEntryHolder extends ItemViewHolder
    {
        TextView ownerName;
        TextView timeText;
        View feedbackButton;
        View commentButton;
        ImageView feedbackIcon;

        ImageView avatar;
        FluffyImageLayout imageLayout;

        TextView feedbackCountText;
        TextView commentCountText;

        TextView moreText;
        TextView titleText;
        TextView bodyText;
        TextView viaText;

        public DiaryEntryHolder(View itemView)
        {
            super(itemView);
        }
    }
}
