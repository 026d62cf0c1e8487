/*
 * Base renderer for feed cards. It binds the parts every card shares (the card click, actor name,
 * avatar and posted time) and offers bindActions and bindFeedbackSummary, which subclasses call to
 * set up the feedback and comment buttons and the summary texts. Subclasses supply the layout, the
 * holder and four hooks that decide whether feedback and comments are allowed and what a card or
 * comment click does. FeedViewHolder looks up each view once, and the binding code null-checks the
 * optional views so one base class can serve layouts that leave them out.
 */
package feed.renderer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import app.emoji.HtmlEmojiParser;
import app.feed.view.AdapterItem;
import app.myself.MyselfProvider;
import app.pelvetra.FeedEntityUtils;
import feedback.FeedbackController;
import jp.oblato.android.R;
import jp.oblato.android.app.community.event.EventMenuClickListener;
import jp.oblato.android.common.utils.DividerVisibilityUtils;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.FeedObjectType;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;

public abstract class PelveTraFeedRenderer extends AdapterItem<PelveTraFeedEntity> {

    /**
     * The three injected fields are assigned by no code in this class, yet binding dereferences
     * them without checks, so injection must happen before any item is bound.
     */
    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private FeedbackController mFeedbackHelper;

    /**
     * Created on first use by getContentHelper and reused after that.
     */
    private HtmlEmojiParser contentHelper;

    protected abstract void onCardClick(PelveTraFeedEntity item);
    protected abstract void onCommentClick(PelveTraFeedEntity item);

    protected abstract boolean canFeedback(PelveTraFeedEntity item);
    protected abstract boolean canComment(PelveTraFeedEntity item);

    @Override
    protected void onPostBindItem(int position, ItemViewHolder untype,
            PelveTraFeedEntity item) {
        FeedViewHolder holder = (FeedViewHolder) untype;
        // A new listener is set on each bind, so a click reports the item most recently bound to
        // this holder.
        holder.cardView.setOnClickListener(
                new FeedCardClickListener(this, item));

        // Layouts without a nickname view skip the whole actor header. Layouts that do have one
        // must also provide the icon and time views, which are used without checks.
        if (holder.actorName != null) {
            holder.actorName.setText(item.getActor().getDisplayName());
            ImageViewLoader loader = mImageLoader;
            // DisplayOptions is an inner class of ImageViewLoader, so it is created through the
            // injected loader instance. The same placeholder shows while the image loads and when
            // loading fails.
            ImageViewLoader.DisplayOptions displayOptions = loader.new DisplayOptions();
            displayOptions.setPlaceholderResId(R.drawable.avatar_placeholder);
            displayOptions.setErrorResId(R.drawable.avatar_placeholder);

            final String actorImage = item.getActor().getProfileImage().getUrl();

            final ImageView actorIcon = holder.actorIcon;
            displayOptions.load(actorIcon, actorImage);

            actorIcon.setOnClickListener(view -> {
                // The view's context starts the profile of the card's actor.
                Intent intent = new Intent(view.getContext(), MixiProfileActivity.class);
                intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", item.getActor().getId());
                view.getContext().startActivity(intent);
            });
            actorIcon.setFocusable(false);

            long postedTime = item.getPostedTime();
            TextView timeView = holder.timeView;
            // A posted time of 0 or less is treated as unknown and hides the time view.
            if (postedTime > 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateStringHelper.format(new Date(postedTime)));
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
    }

    protected final MixiPersonProfile getMyselfProfile() {
        return mMyselfHelper.getProfile();
    }

    /**
     * Sets up the feedback and comment buttons and the two count labels for one card.
     * actionAreaEnabled is passed to DividerVisibilityUtils together with the computed feedback
     * and comment flags.
     */
    protected final void bindActions(
            FeedViewHolder holder,
            PelveTraFeedEntity item,
            boolean actionAreaEnabled) {
        // A layout missing either label gets no action binding at all, not even the buttons.
        if (holder == null || holder.feedbackSummary == null || holder.commentCountView == null) {
            return;
        }

        if (holder.actionsLayout != null) {
            ResourceFeedObject resourceFeedObject = FeedEntityUtils.getResourceObject(item);
            if (resourceFeedObject != null) {
                // Feedback is offered only when the subclass allows it, the resource carries a
                // feedback collection, and the card's actor is not the signed-in user, with the
                // IDs compared null-safely.
                final boolean canFeedback = canFeedback(item) && resourceFeedObject.getFeedback() != null
                    && !ObjectUtils.equalsNullSafe(item.getActor().getId(), getMyselfProfile().getId());
                final boolean canComment = canComment(item);
                DividerVisibilityUtils.applyVisibility(holder.actionsLayout, holder.shareButton,holder.feedbackButton, holder.commentButton, actionAreaEnabled, canFeedback, canComment);

                if (canFeedback) {
                    ResourceFeedObject object = FeedEntityUtils.getResourceObject(item);
                    if (object != null) {
                        MixiFeedbackCollection feedback = object.getFeedback();
                        if (feedback != null) {
                            // The button stays enabled if the API allows feedback, if the object
                            // is a VOICE post, or if fewer than 1000 feedbacks exist. For example,
                            // a non-voice post with getCanFeedback false and a count of 1000 gets
                            // a disabled button, while the same post with a count of 999 stays
                            // enabled.
                            boolean enabled = feedback.getCanFeedback()
                                    || (item.getObject().getObjectTypeEnum() == FeedObjectType.VOICE)
                                    || (feedback.getCount() < 1000);
                            final View btn = holder.feedbackButton;
                            btn.setEnabled(enabled);
                            btn.setFocusable(false);
                            btn.setFocusableInTouchMode(false);
                            btn.setTag(object.getResourceId());

                            final Resources resources = getContext().getResources();
                            // The icon is the inverse of the flag: when feedback can still be
                            // given the off icon shows, and when it cannot the on icon shows.
                            final int drawableRes = feedback.getCanFeedback()
                                    ? R.drawable.ic_feedback_off_24dp
                                    : R.drawable.ic_feedback_on_24dp;
                            VectorDrawableCompat drawable
                                    = VectorDrawableCompat.create(
                                    resources, drawableRes, getContext().getTheme());
                            holder.feedbackIcon.setImageDrawable(drawable);
                            final FeedbackController controller = mFeedbackHelper;
                            // The resource object and its feedback collection are fetched again
                            // here. The listener receives the controller, collection, item,
                            // resource and the constant 1.
                            ResourceFeedObject fb = FeedEntityUtils.getResourceObject(item);
                            if (fb != null) {
                                ResourceFeedObject fb_obj = FeedEntityUtils.getResourceObject(item);
                                MixiFeedbackCollection collection = fb_obj != null ? fb_obj.getFeedback() : null;
                                if (collection != null) {
                                    btn.setOnClickListener(new EventMenuClickListener(controller,collection,item,fb,1));
                                }
                            }
                        }
                    }
                }
                if (canComment) {
                    ResourceFeedObject object = FeedEntityUtils.getResourceObject(item);
                    if (object != null) {
                        MixiCommentCollection comments = object.getComments();
                        if (comments != null) {

                            // getCanComment returns an int, and any nonzero value enables the
                            // button.
                            boolean enabled = comments.getCanComment() != 0;
                            final View btn = holder.commentButton;
                            btn.setEnabled(enabled);
                            btn.setFocusable(false);
                            btn.setFocusableInTouchMode(false);
                            btn.setTag(object.getResourceId());

                            // Mode 0 makes the listener forward this item to the renderer's
                            // onCommentClick.
                            btn.setOnClickListener(new VoiceAnswerClickListener(this,item,0));

                        }
                    }
                }
            }
        }

        // Runs whether or not the action layout or resource object exists, so both labels are
        // refreshed on every call that passes the first check.
        bindFeedbackSummary(getContext().getApplicationContext(), item, holder);

        TextView commentCountView = holder.commentCountView;
        if (commentCountView != null) {

            ResourceFeedObject resourceObject = FeedEntityUtils.getResourceObject(item);
            MixiCommentCollection comments = (resourceObject != null) ? resourceObject.getComments() : null;
            // A missing resource or comment collection counts as zero comments, which hides the
            // label.
            int commentCount = (comments != null) ? comments.getCount() : 0;

            if (commentCount > 0) {
                commentCountView.setText(getContext().getString(R.string.comment_status_label, commentCount));

                commentCountView.setVisibility(View.VISIBLE);
            } else {

                // The text is cleared as well as hidden, so the previous item's count does not
                // stay in a reused view.
                commentCountView.setText("");

                commentCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so it can run without a renderer instance. It reads only the item's feedback
     * collection and writes only the holder's summary view, which may be absent.
     */
    public static void bindFeedbackSummary(Context context, PelveTraFeedEntity item, FeedViewHolder holder) {
        if (holder.feedbackSummary != null) {
            final TextView summary = holder.feedbackSummary;

            int count = 0;
            MixiFeedbackCollection collection                  = null;
            final ResourceFeedObject resourceFeedObject1       = FeedEntityUtils.getResourceObject(item);
            final ResourceFeedObject resourceFeedObject2       = resourceFeedObject1;
            if (resourceFeedObject2 != null) {
                collection                      = resourceFeedObject2.getFeedback();
            }
            if (collection != null) {
                count                           = collection.getCount();
            }

            // When the count is above zero, the label depends on the list. An empty or missing
            // list shows only the count. Otherwise the first user's name is shown: alone when the
            // count is 1, or followed by the number of other users. For example, a count of 3 with
            // first user X gives the label built from X and 2.
            if (count > 0) {
                final List<MixiFeedbackCollection.Item> list = collection.getList();
                if (list == null || list.isEmpty()) {
                    summary.setText(context.getString(R.string.favorite_status_label_without_displayed,count));
                } else {
                    final MixiFeedbackCollection.Item likedUser = collection.getList().get(0);
                    final String likedUserName                  = likedUser.getUser().getDisplayName();
                    if (count == 1) {
                        summary.setText(likedUserName);
                    } else {
                        summary.setText(context.getString(R.string.favorite_status_label,likedUserName,count - 1));
                    }
                }
                summary.setVisibility(View.VISIBLE);
            } else {
                summary.setText("");
                summary.setVisibility(View.GONE);
            }

        }
    }

    public final ImageViewLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Built on first use with the application context, then returned from the field on later
     * calls.
     */
    public final HtmlEmojiParser getContentHelper() {
        if (contentHelper == null) {
            contentHelper = new HtmlEmojiParser(
                    getContext().getApplicationContext());
        }
        return contentHelper;
    }

    /**
     * Holds the views every feed card shares; subclasses add their own fields and look them up in
     * their renderer's createHolder.
     */
    public static abstract class FeedViewHolder extends AdapterItem.ItemViewHolder {

        public TextView actorName;
        public ImageView actorIcon;
        public TextView timeView;
        public CardView cardView;
        public LinearLayoutCompat actionsLayout;
        public View feedbackButton;
        public View commentButton;
        public TextView feedbackSummary;
        public TextView commentCountView;
        public View shareButton;
        public ImageView feedbackIcon;

        public FeedViewHolder(View itemView) {
            super(itemView);
            cardView           = itemView.findViewById(R.id.card);
            actorName          = itemView.findViewById(R.id.nickname);
            actorIcon          = itemView.findViewById(R.id.profile_icon);
            timeView           = itemView.findViewById(com.facebook.stetho.R.id.time);
            actionsLayout = itemView.findViewById(R.id.container_feedback_buttons);
            // The four button views are looked up only when the action container exists; otherwise
            // they stay null, and bindActions guards them by checking actionsLayout first.
            if(actionsLayout!=null) {
            feedbackButton     = itemView.findViewById(R.id.button_favorite);
            commentButton      = itemView.findViewById(R.id.button_comment);
            shareButton        = itemView.findViewById(R.id.button_answer);
            feedbackIcon       = itemView.findViewById(R.id.FavoriteButtonIcon);
            }
            // Either label view may be null, and bindActions returns early when one is missing.
            feedbackSummary    = itemView.findViewById(R.id.text_favorite_status);
            commentCountView = itemView.findViewById(R.id.text_comment_status);
        }

    }
}
