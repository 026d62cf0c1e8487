/*
 * Renders a JaldaVan card that wraps a shared reference: an optional message, the reference's
 * title and thumbnail, and a link area. onPostBindItem fills these after the base binding and
 * wires two click paths. The link area goes through openUrl. The comment-area button, shown only
 * on other members' entries, goes through showMuteConfirmDialog, which logs a tap with the
 * injected tracker and shows a MuteCheckFragment. Card and comment taps open
 * JaldaVanEntryDetailActivity, differing only in the open-comment-panel flag.
 */
package feed.renderer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.stetho.R;

import javax.inject.Inject;

import app.home.ComponentFactory;
import app.feed.view.AdapterItem.ItemViewHolder;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.pelvetra.component.FeedImage;
import jp.oblato.api.entity.pelvetra.MixiJaldaVanEntity;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.JaldaVanFeedObject;
import jp.oblato.api.entity.pelvetra.reference.JaldaVanFeedReference;
import mute.MuteCheckFragment;

public class JaldaVanFeedRenderer extends PelveTraFeedRenderer {

    /**
     * Holds the row views looked up once in createHolder; onPostBindItem casts back to this type.
     */
    public static final class JaldaVanViewHolder extends FeedViewHolder {

        TextView messageView;
        ImageView thumbnailView;

        TextView titleView;

        LinearLayout linkLayout;

        /**
         * Bound to the button_comment view, but it opens the mute confirmation dialog on other
         * members' entries and is hidden on the viewer's own.
         */
        View commentButton2;

        public JaldaVanViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * showMuteConfirmDialog reads this tracker directly, so injection must happen before any mute
     * button can be tapped.
     */
    @Inject
    private AnalyticsTracker mAnalysisHelper;

    /**
     * Passes the parsed URI to LinkOpener.openDeepLinkOrUrl, tagged with the feed's analytics
     * source; the remaining arguments are passed as 0 and null.
     */
    public static void openUrl(JaldaVanFeedRenderer fragment, String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            LinkOpener.openDeepLinkOrUrl(fragment.getActivity(), uri, 0, MixiAnalyticFrom.PELVETRA_FEED, null, null);
        }
    }

    /**
     * Logs the tap, then builds a MuteCheckFragment whose arguments are the actor's member id and
     * display name, and shows it. The host activity must be a HomeActivity, or the casts throw
     * ClassCastException.
     */
    public static void showMuteConfirmDialog(JaldaVanFeedRenderer fragment, PelveTraFeedEntity entity) {
        fragment.mAnalysisHelper.logTapEvent("mute_check", "show_dialog");

        String memberId = entity.getActor().getId();
        String displayName = entity.getActor().getDisplayName();

        Fragment homeFragment = ((HomeActivity) fragment.getActivity()).getHomeViewPager().getFragment(
                HomeViewPagerIdentifier.STREAM_ALL);
        Bundle args = ComponentFactory.bundleOf(
                "member_id", memberId, "display_name", displayName);
        MuteCheckFragment f = new MuteCheckFragment();
        f.setArguments(args);
        // The STREAM_ALL page becomes the dialog's target fragment only if the pager returns one;
        // otherwise the dialog is shown without a target.
        if (homeFragment != null) {
            f.setTargetFragment(homeFragment, 0);
        }

        f.show(((HomeActivity) fragment.getActivity()).getSupportFragmentManager(),
                "jp.oblato.android.common.dialog.EntityDeleteConfirmDialogFragment");
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_jaldavan_row;
    }

    @Override
    protected final ItemViewHolder createHolder(View v) {
        JaldaVanViewHolder holder = new JaldaVanViewHolder(v);

        holder.messageView = v.findViewById(R.id.message);
        holder.linkLayout = v.findViewById(R.id.jaldaVanLinkLayout);
        holder.titleView = v.findViewById(R.id.jaldaVanTitle);
        holder.thumbnailView = v.findViewById(R.id.jaldaVanThumbnail);
        holder.commentButton2 = v.findViewById(R.id.button_comment);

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

        JaldaVanFeedObject object = (JaldaVanFeedObject) item.getObject();
        final JaldaVanFeedReference reference = object.getReference();
        JaldaVanViewHolder holder = (JaldaVanViewHolder) vh;
        // A null body clears and hides the message view so a recycled row shows nothing stale.
        if (object.getBody() != null) {
            CharSequence spanned = getContentHelper().toSpanned(MixiTextUtils.toSingleLine(object.getBody(), false), false);
            holder.messageView.setText(spanned);
            holder.messageView.setVisibility(View.VISIBLE);
        } else {
            holder.messageView.setText("");
            holder.messageView.setVisibility(View.GONE);
        }

        // The title is the reference's formatted title, converted from sanitized HTML to styled
        // text.
        holder.titleView.setText(MixiTextUtils.fromSanitizedHtml(reference.getAttachedObjects().getFormattedTitle()));

        final FeedImage image = reference.getImage();
        View thumbnailView = holder.thumbnailView;
        // With no image, the old bitmap is cleared and the thumbnail hidden, so the layout
        // collapses instead of showing the previous row's picture.
        if (image != null) {
            getImageLoader().load((ImageView) thumbnailView, reference.getImage().getThumbnailUrl());
            thumbnailView.setVisibility(View.VISIBLE);
        } else {
            ((ImageView) thumbnailView).setImageBitmap(null);
            thumbnailView.setVisibility(View.GONE);
        }

        final String url = reference.getUrl();

        View linkLayout = holder.linkLayout;
        // Without a URL, the listener is removed and the layout is made unclickable as well. A
        // listener set on an earlier bind made the view clickable, and removing the listener alone
        // does not undo that.
        if (url != null) {
            linkLayout.setOnClickListener(v -> openUrl(this, url));
        } else {
            linkLayout.setOnClickListener(null);
            linkLayout.setClickable(false);
        }

        // Compares the viewer's profile id with the entry's actor id. For example, equal ids hide
        // the mute button, while different ids show it.
        boolean isMyselfs = getMyselfProfile().getId().equals(item.getActor().getId());
        View commentButton = holder.commentButton2;
        if (isMyselfs) {
            commentButton.setVisibility(View.GONE);
            commentButton.setOnClickListener(null);
        } else {
            commentButton.setVisibility(View.VISIBLE);
            commentButton.setOnClickListener(v -> showMuteConfirmDialog(this, item));
        }

        this.bindActions((FeedViewHolder) vh, item, false);
    }

    @Override
    protected final void onCommentClick(PelveTraFeedEntity item) {
        // Same extras as onCardClick except the open-comment-panel flag, which is true here.
        Intent intent = new Intent(getContext(), JaldaVanEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity.EXTRA_EASY_SHARE_ENTITY", MixiJaldaVanEntity.createFrom(item));
        intent.putExtra("jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", true);
        getContext().startActivity(intent);
    }

    @Override
    protected final void onCardClick(PelveTraFeedEntity item) {
        Intent intent = new Intent(getContext(), JaldaVanEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity.EXTRA_EASY_SHARE_ENTITY", MixiJaldaVanEntity.createFrom(item));
        intent.putExtra("jp.oblato.android.app.jaldavan.JaldaVanEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", false);
        getContext().startActivity(intent);
    }
}
