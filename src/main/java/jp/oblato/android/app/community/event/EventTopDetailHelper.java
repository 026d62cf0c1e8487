/*
 * Fills in the event detail block: the creation date, the body text and the image strip. A body
 * longer than 120 characters is shown cut short with an ellipsis, with expand, collapse and copy
 * listeners wired to it; a shorter body is shown whole and linkified. applyBodyText is the expand
 * path, run by ExpandTextClickListener. In both paths a linkify IndexOutOfBoundsException is
 * reported to Crashlytics and not rethrown.
 */
package jp.oblato.android.app.community.event;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.utils.TripleBbsDetailImagesRenderUtils;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.api.entity.community.EventInfo;

public class EventTopDetailHelper extends ContextHelper {
    @Inject
    private ImageViewLoader mImageLoader;
    private View rootView;


    public final void bind(View root, EventInfo eventInfo) {
        if (root == null) {
            return;
        }
        rootView = root;

        // Time
        TextView dateText = (TextView)rootView.findViewById(R.id.bind_event_last_date);
        // The timestamp is in seconds and is multiplied by 1000 to get the milliseconds Date
        // expects. For example, 1000000000 becomes 1000000000000 ms.
        long actionAtLong = eventInfo.getCreateTimestamp();
        TextView bodyText = (TextView)rootView.findViewById(R.id.bind_event_body_text);
        TextView bodyMoreText = (TextView)rootView.findViewById(R.id.bind_event_body_text_footer_more);
        TextView bodyLessText = (TextView)rootView.findViewById(R.id.bind_event_body_text_footer_less);
        View imagesBox = (LinearLayout)rootView.findViewById(R.id.bind_event_images_box);

        String format = getActivity().getString(R.string.bbs_date_format_short_with_time);
        Date actionAt = new Date(actionAtLong * 1000L);
        // Locale.US fixes how digits and month names render, whatever the device locale; the
        // pattern itself comes from resources.
        String date = new SimpleDateFormat(format, Locale.US).format(actionAt);
        dateText.setText(getActivity().getString(R.string.bbs_last_date_pattern, date));

        String fullBody = eventInfo.getBbsBody();
        // The threshold is 120, but the cut keeps 101 characters (indices 0 to 100). So a
        // 121-character body shows its first 101 characters plus the ellipsis, while a
        // 120-character body is shown whole.
        if (fullBody.length() > 120) {
            CharSequence bodyPrepared = TextUtils.concat(
                new SpannableStringBuilder(fullBody, 0, 101),
                getActivity().getString(R.string.ellipsis)
            );
            // The shortened text is not linkified; links only appear after expanding through
            // applyBodyText.
            bodyText.setText(bodyPrepared);
            bodyMoreText.setVisibility(View.VISIBLE);
            bodyLessText.setVisibility(View.GONE);
            bodyText.setOnLongClickListener(new CopyTextLongClickListener(fullBody));
            bodyMoreText.setOnClickListener(new ExpandTextClickListener(this, bodyText, fullBody, bodyMoreText, bodyLessText, eventInfo));
            // The collapse listener gets the same bodyPrepared object, so collapsing restores
            // exactly this shortened text.
            bodyLessText.setOnClickListener(new CollapseTextClickListener(bodyText, bodyPrepared, bodyMoreText, bodyLessText));
        } else {
            bodyText.setText(fullBody);
            bodyMoreText.setVisibility(View.GONE);
            bodyLessText.setVisibility(View.GONE);
            // If linkify throws IndexOutOfBoundsException, the body text is already set; the
            // exception is logged with the bbs and community ids and not rethrown.
            try {
                LinkifyUtil.linkify(getActivity(), bodyText, 1, MixiAnalyticFrom.COMMUNITY_VIEW_EVENT_TOP, null);
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(
                    new LogException("MixiLinkify IndexOutOfBoundsException. bbs_id: " + eventInfo.getBbsId() + ", community_id: " + eventInfo.getCommunityId())
                );
            }
        }
        // An empty image list hides the whole box.
        if (eventInfo.getImages().size() == 0) {
            imagesBox.setVisibility(View.GONE);
        } else {
            imagesBox.setVisibility(View.VISIBLE);
            ImageViewLoader imageLoader = mImageLoader;
            // Each bind creates a fresh view holder and attaches it to the box before the images
            // are rendered into it.
            TripleBbsDetailImagesRenderUtils.DetailImagesViewHolder imagesViewHolder = new TripleBbsDetailImagesRenderUtils.DetailImagesViewHolder();
            imagesViewHolder.attachView(imagesBox);
            TripleBbsDetailImagesRenderUtils.renderImages(
                imageLoader,
                imagesViewHolder,
                eventInfo.getImages()
            );
        }
    }

    /**
     * Static so ExpandTextClickListener can call it. It shows the full body, hides "more", shows
     * "less", then linkifies, logging an IndexOutOfBoundsException the same way bind does.
     */
    public static void applyBodyText(EventTopDetailHelper mpShowMoreClick, TextView bodyTextView, String fullBody, TextView bodyMoreTextView, TextView bodyLessTextView, EventInfo eventInfo) {
        bodyTextView.setText(fullBody);
        bodyMoreTextView.setVisibility(View.GONE);
        bodyLessTextView.setVisibility(View.VISIBLE);
        try {
            LinkifyUtil.linkify(mpShowMoreClick.getActivity(), bodyTextView, 1, MixiAnalyticFrom.COMMUNITY_VIEW_EVENT_TOP, null);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(
                new LogException("MixiLinkify IndexOutOfBoundsException. bbs_id: " + eventInfo.getBbsId() + ", community_id: " + eventInfo.getCommunityId())
            );
        }
    }
}
