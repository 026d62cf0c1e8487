/*
 * Base renderer for every message row type. It binds the parts all rows share: the load-more frame
 * on the top row, a date header when the calendar day changes, a subject line and the sender's
 * avatar. Subclasses override bindContent and call this one before filling their own views. Each
 * row is compared with the one before it through the list given to setMessages, so that list must
 * match adapter positions before binding. The class also holds the actions the click listeners
 * call back into: the large-image viewer, profiles, retrying or deleting through the thread
 * fragment, and the options dialog.
 */
package app.message.render;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

import app.emoji.HtmlEmojiParser;
import ui.holder.ListItemHolder;
import jp.oblato.android.R;
import jp.oblato.android.app.community.event.DispatchClickListener;
import jp.oblato.android.app.message.ui.MessageThreadFragment;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;
import app.feed.view.ItemRenderer;
import app.feed.view.ViewAttacher;
import message.thread.MessageOptionsDialog;
import app.myself.MyselfProvider;
import app.message.thread.MessageTimelineManager;

public abstract class MessageRenderer extends ItemRenderer<MixiMessageV2> {
    /**
     * Built once per renderer from the constructor's context. Subclasses reach it through
     * getTextFormatter to turn display names and message text into spanned text.
     */
    private final HtmlEmojiParser textFormatter;
    /**
     * Cache for getMyselfId; it stays null until the first call.
     */
    private String myselfId;

    /**
     * The list the adapter shows, in position order. bindContent reads the entry at index - 1 to
     * compare day and subject, so this must be set before any row past the first is bound.
     */
    private List<MixiMessageV2> messages;

    /**
     * Supplies the load-more state, the thread id for the image viewer and fallback avatar URLs.
     */
    @Inject
    private MessageTimelineManager mMessageTimelineManager;

    @Inject
    private ImageViewLoader mImageLoader;

    @Inject
    private MyselfProvider mMyselfHelper;

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private AnalyticsTracker mAnalysisHelper;

    /**
     * Glide transformation that rounds bitmap corners with a radius proportional to the bitmap's
     * width. Large and small images therefore get the same rounding relative to their size.
     */
    public static final class RoundedCornerTransform extends BitmapTransformation {
        private final Context context;

        public RoundedCornerTransform(final Context context) {
            this.context = context;
        }

        @Override
        public final void updateDiskCacheKey(MessageDigest messageDigest) {
            // Fixed bytes go into Glide's disk cache key, so output of this transformation is
            // cached apart from other versions of the same image.
            messageDigest.update("jp.oblato.android.app.message.ui.renderers.BaseMessageTypeRenderer.RoundedCornerBitmapDrawableFactory".getBytes(Key.CHARSET));
        }

        @Override
        protected final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // baseWidth is a float, so the division below is done in floating point.
            float baseWidth = context.getResources().getDimensionPixelSize(R.dimen.face_paint_planTitle);
            int baseCorner = context.getResources().getDimensionPixelSize(R.dimen.timeline_entryTitle);
            // Corner radius scales with the bitmap's width relative to the reference width
            int roundedCorner = (int) (toTransform.getWidth() / baseWidth * baseCorner);
            // Example: a reference width of 200 px and a reference corner of 16 px give a 600 px
            // wide bitmap a radius of 600 / 200 * 16 = 48 px. The int cast truncates any fraction.
            return TransformationUtils.roundedCorners(pool, toTransform, roundedCorner);
        }
    }

    /**
     * The subclass constructors pick the holder class, which ItemRenderer receives together with
     * an inflater built from the context.
     */
    public MessageRenderer(final Context context, final Class<? extends ListItemHolder> holderClass) {
        super(holderClass, LayoutInflater.from(context));
        this.textFormatter = new HtmlEmojiParser(context);
    }

    /**
     * Every row goes straight to bindContent; each shown subclass overrides both methods and keeps
     * the same delegation.
     */
    @Override
    protected void bindView(int position, View view, ViewAttacher tag, MixiMessageV2 value) {
        bindContent(position, view, tag, value);
    }

    protected final HtmlEmojiParser getTextFormatter() {
        return textFormatter;
    }

    protected final ImageViewLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * Asks MyselfProvider for the person on the first call and caches the id. Later calls return
     * the cached value without asking again. getPerson must return a person on that first call.
     */
    protected final String getMyselfId() {
        if (this.myselfId == null) {
            MixiPerson profile = mMyselfHelper.getPerson();
            this.myselfId = profile.getId();
        }

        return this.myselfId;
    }

    /**
     * Opens FullScreenImageViewerActivity on a one-item list holding the body's large photo URL,
     * with index 0 selected. It does nothing when that URL is null. With the flag true, the intent
     * comes from the activity's createIntent helper. With it false, the intent is built here and
     * also carries the message id and the thread id read from MessageTimelineManager.
     */
    protected final void openLargeImage(MixiMessageV2 value, MessageCompoundBody compoundBody, boolean isLaunchedFromMessageTimeline) {
        String url = compoundBody.getAttributes().getLargePhotoImageUrl();

        if (url == null) {
            return;
        }

        final ArrayList<String> urls = new ArrayList<>();
        urls.add(url);

        Intent intent = null;
        if (isLaunchedFromMessageTimeline) {
            intent = FullScreenImageViewerActivity.createIntent(
                    getContext(),
                    urls,
                    0
            );
        } else {
            Context context = getContext();
            String messageId = value.getMessageId();
            String threadId = mMessageTimelineManager.getThreadId();
            intent = new Intent(context, FullScreenImageViewerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("defaultSelection", 0);
            intent.putExtra("messageId", messageId);
            intent.putExtra("threadId", threadId);
            intent.putExtra("isLaunchedFromMessageTimeline", true);
        }
        getContext().startActivity(intent);
    }

    /**
     * Binds the views every row type has. index is the row's adapter position and must also index
     * the list given to setMessages.
     */
    protected void bindContent(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        final boolean isFirstItem = index == 0;
        ListItemHolder holder = (ListItemHolder) tag;

        // Only the top row, and only while older messages remain, shows the load-more frame. While
        // loading, the spinner replaces the content, and a tap dispatches code 7 to this renderer.
        // Every other row hides all three views, which also resets a recycled row that was once on
        // top.
        if (isFirstItem && mMessageTimelineManager.getHasMore()) {
            final boolean isLoading = mMessageTimelineManager.isLoading();
            holder.contentLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            holder.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            holder.frameLayout.setVisibility(View.VISIBLE);
            holder.frameLayout.setOnClickListener(new DispatchClickListener(this, 7, holder, value));

        } else {
            holder.contentLayout.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.frameLayout.setVisibility(View.GONE);
        }

        // Rows after the first show a date header only when their calendar day differs from the
        // previous message's. createdAt is in seconds, hence the * 1000 for Date, and days are
        // counted in the device's default time zone. The year check is needed because the same
        // day-of-year recurs every year. Example: messages at 23:50 and 00:10 the next day have
        // different day-of-year values, so the second row gets a header.
        if (!isFirstItem) {
            long currentValue = value.getCreatedAt();
            long previousValue = messages.get(index - 1).getCreatedAt();
            Calendar currentDay = new GregorianCalendar();
            currentDay.setTime(new Date(currentValue * 1000L));
            Calendar previousDay = new GregorianCalendar();
            previousDay.setTime(new Date(previousValue * 1000L));
            boolean isSameDay = currentDay.get(Calendar.YEAR) == previousDay.get(Calendar.YEAR)
                    && currentDay.get(Calendar.DAY_OF_YEAR) == previousDay.get(Calendar.DAY_OF_YEAR);
            if (isSameDay) {
                // Clearing the text as well as hiding the header keeps a recycled row from holding
                // a stale date.
                holder.titleView.setText(null);
                holder.headerLayout.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(DateFormatter.formatDate(new Date(value.getCreatedAt() * 1000L)));
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // The first row always shows a date header. When the load-more frame is hidden, the
            // header's top padding becomes spacing_auto while its left, right and bottom padding
            // are kept.
            holder.titleView.setText(DateFormatter.formatDate(new Date(value.getCreatedAt() * 1000L)));
            if (isFirstItem && holder.frameLayout.getVisibility() == View.GONE) {
                holder.headerLayout.setPadding(
                        holder.headerLayout.getPaddingLeft(),
                        getActivity().getResources().getDimensionPixelSize(R.dimen.spacing_auto),
                        holder.headerLayout.getPaddingRight(),
                        holder.headerLayout.getPaddingBottom());
            }
            holder.headerLayout.setVisibility(View.VISIBLE);
        }

        // The render type comes from the first compound body, so that body must not be null here.
        // System rows skip the subject line.
        MessageCompoundBody.MessageType type = value.getFirstCompoundBody().getRenderType();
        if (MessageCompoundBody.MessageType.SYSTEM != type) {
            String subject = value.getSubject();
            String previousSubject = isFirstItem ? null : messages.get(index - 1).getSubject();
            // The subject shows only if it is non-empty, does not start with "Re:", is not the
            // literal checked on the next line, and differs from the previous row's subject (or
            // the previous row has none). Example: consecutive subjects Hello, Hello, Re: Hello
            // put a subject line on the first row only.
            boolean checkDoesNotMatch = subject != null && !subject.isEmpty() && !subject.startsWith("Re:");
            boolean checkNoTitle = checkDoesNotMatch && !subject.equals("件名なし");
            if (checkDoesNotMatch && checkNoTitle && (previousSubject == null || previousSubject.isEmpty() || !subject.equals(previousSubject))) {
                holder.subtitleView.setText(value.getSubject());
                // When a date header is also visible, the footer's top padding is set to 0 and its
                // other padding is kept.
                if (holder.headerLayout.getVisibility() == View.VISIBLE) {
                    holder.footerLayout.setPadding(
                            holder.footerLayout.getPaddingLeft(),
                            0,
                            holder.footerLayout.getPaddingRight(),
                            holder.footerLayout.getPaddingBottom());
                }
                holder.footerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleView.setText(null);
                holder.footerLayout.setVisibility(View.GONE);
            }
        }

        // System rows also skip the avatar.
        if (MessageCompoundBody.MessageType.SYSTEM != value.getFirstCompoundBody().getRenderType()) {
            // The author is getFrom when present, otherwise getSender, so one of them must be
            // non-null. Its id is compared with the cached id of the current user.
            MixiPerson person = value.getFrom() != null ? value.getFrom() : value.getSender();
            boolean isMyself = person.getId().equals(getMyselfId());

            if (!isMyself) {
                // The placeholder is set at once, so a recycled row does not show the previous
                // author's image while the new one loads.
                holder.iconView.setImageResource(R.drawable.img_no_image_user_square);
                URL photoUrl;
                // A URL string that java.net.URL rejects leaves photoUrl null. The image is then
                // loaded from the timeline manager's URL for this person's id.
                try {
                    String imageUri = person.getProfileImage().getUrl();
                    photoUrl = new URL(imageUri);
                } catch (MalformedURLException ignored) {
                    photoUrl = null;
                }
                ImageViewLoader.DisplayOptions iconOptions = mImageLoader.new DisplayOptions();
                iconOptions.setPlaceholderResId(R.drawable.img_no_image_user_square);
                iconOptions.setErrorResId(R.drawable.img_no_image_user_square);
                if (photoUrl != null) {
                    iconOptions.load(holder.iconView, photoUrl.toString());
                } else {
                    iconOptions.load(holder.iconView, mMessageTimelineManager.getProfileImageUrl(person.getId()));
                }
                // Type 1 takes RendererClickListener's non-zero branch, which opens this person's
                // profile.
                holder.iconView.setOnClickListener(new RendererClickListener(this, person, 1));
            } else {
                // The current user's own rows show no avatar. Clearing the bitmap and the listener
                // undoes a recycled row's earlier binding.
                holder.iconView.setImageBitmap(null);
                holder.iconView.setOnClickListener(null);
            }
        }
    }

    /**
     * Starts MixiProfileActivity from the renderer's context, with the person's id as the only
     * extra.
     */
    public static void openProfile(final MessageRenderer self, final MixiPerson person) {
        String memberId = person.getId();
        Intent memberIntent = new Intent(self.getContext(), MixiProfileActivity.class);
        memberIntent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", memberId);
        self.getContext().startActivity(memberIntent);
    }

    /**
     * Passes a pending message to the thread fragment's retryPreMessage. Nothing happens if no
     * fragment has the tag. The activity must be a FragmentActivity, or the cast throws.
     */
    protected final void notifyPreMessage(MixiPreMessageV2 preMessageV2) {
        FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        MessageThreadFragment messageTimelineFragment =
                (MessageThreadFragment) fragmentManager.findFragmentByTag("message_timeline_fragment");
        if (messageTimelineFragment == null) {
            return;
        }
        messageTimelineFragment.retryPreMessage(preMessageV2);
    }

    /**
     * Stores the reference itself, so later changes to the list are seen by the next bind.
     */
    public final void setMessages(List<MixiMessageV2> messages) {
        this.messages = messages;
    }

    /**
     * Shows the options dialog only when MessageOptionsDialog.buildOptions returns at least one
     * option for this message and user. The dialog gets the message and the user's id as
     * arguments. Returns true when the dialog is shown, so the calling long-click listener
     * consumes the press, and false otherwise.
     */
    protected final boolean showActionDialog(MixiMessageV2 results) {
        String id = getMyselfId();
        if (MessageOptionsDialog.buildOptions(getContext(), results, id).size() > 0) {
            Bundle extras = new Bundle();
            extras.putParcelable("mixiMessageV2", results);
            extras.putString("myselfId", id);
            MessageOptionsDialog dialogFragment = new MessageOptionsDialog();
            dialogFragment.setArguments(extras);
            FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
            dialogFragment.show(fragmentManager, "MessageActionDialogFragment");
            return true;
        }

        return false;
    }

    /**
     * Swaps the row's content for its spinner, then asks the thread fragment to delete the
     * message. The delete is requested only when a fragment with that tag is found.
     */
    public static void showDeleteProgress(final MessageRenderer self, final ListItemHolder holder, final MixiMessageV2 value) {
        holder.contentLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = ((FragmentActivity) self.getActivity()).getSupportFragmentManager();
        MessageThreadFragment messageThreadFragment = (MessageThreadFragment) fragmentManager.findFragmentByTag("message_timeline_fragment");
        if (messageThreadFragment != null) {
            messageThreadFragment.deleteMessage(value);
        }
    }
}
