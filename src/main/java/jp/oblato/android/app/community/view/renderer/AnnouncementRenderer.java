/*
 * Renders the community's announcement card from a list of detailed notifications. When there is
 * exactly one notification, its sanitized HTML body is shown and tapping the card opens that
 * notification's own URL. Any other list (null, empty or several entries) shows a fixed "has
 * announcement" string instead, and a tap opens the community's announcement list page. That
 * page's community id comes from the injected manager. The static open helpers take the renderer
 * explicitly so the click lambdas can reach its activity and manager.
 */
package jp.oblato.android.app.community.view.renderer;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.feed.view.AdapterItem;
import app.communityfeed.CommunityAnnouncementManager;

import com.facebook.stetho.R;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.community.MixiTypeNotificationDetailed;

public class AnnouncementRenderer extends AdapterItem<ArrayList<MixiTypeNotificationDetailed>> {

    /**
     * View holder that caches the text and card views looked up once in createHolder, so binding
     * does not repeat findViewById.
     */
    private static final class AnnouncementViewHolder extends ItemViewHolder {
        TextView textView;
        CardView cardView;

        public AnnouncementViewHolder(View view) {
            super(view);
        }
    }

    @Inject
    private CommunityAnnouncementManager mManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.view_community_timeline_header_item;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        AnnouncementViewHolder holder = new AnnouncementViewHolder(view);
        holder.textView = (TextView) view.findViewById(R.id.text);
        holder.cardView = (CardView) view.findViewById(R.id.card);
        return holder;
    }

    @Override
    protected void onPostBindItem(final int position, final ItemViewHolder viewHolder, ArrayList<MixiTypeNotificationDetailed> s) {
        AnnouncementViewHolder holder = (AnnouncementViewHolder) viewHolder;
        View.OnClickListener listener;
        // A single announcement gets its own text and link. Zero or several cannot be shown as one
        // body, so they fall back to the generic label and the list page.
        if (s == null || s.isEmpty() || s.size() > 1) {
            holder.textView.setText(R.string.community_has_announcement);
            listener = v -> openAnnouncementList(this);
        } else {
            MixiTypeNotificationDetailed notification = s.get(0);
            final String url = notification.getUrl();
            holder.textView.setText(MixiTextUtils.fromSanitizedHtml(notification.getBody()));
            listener = v -> openUrl(this, url);
        }
        // The listener is set on every bind and replaces the one from any earlier item this
        // recycled card showed.
        holder.cardView.setOnClickListener(listener);
    }

    /**
     * Builds the list page URI from a fixed base with query parameters id (the manager's current
     * community id) and type=announcement, then opens it from the renderer's activity.
     */
    public static void openAnnouncementList(AnnouncementRenderer announcementRenderer) {
        Uri.Builder builder = Uri.parse("https://oblato.jp/list_bbs.pl").buildUpon();
        builder.appendQueryParameter("id", announcementRenderer.mManager.getCommunityId());
        builder.appendQueryParameter("type", "announcement");
        LinkOpener.openUrl(announcementRenderer.getActivity(), builder.build());
    }

    /**
     * Opens the notification's URL as given; the URL was captured when the card was bound.
     */
    public static void openUrl(AnnouncementRenderer announcementRenderer, String url) {
        LinkOpener.openUrl(announcementRenderer.getActivity(), Uri.parse(url));
    }
}
