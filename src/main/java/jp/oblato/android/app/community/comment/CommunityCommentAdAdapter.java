/*
 * Shows ad slots in the comment list and keeps every ad view it binds, so that their lifecycle can
 * be driven from outside. setBbsCommentTarget stores the comment number and ids that onBindItem
 * puts into the content URL. That URL goes to the ad controller together with the community info
 * item. pauseAds, resumeAds and destroyAds loop over the recorded views, and destroyAds also
 * empties the list.
 */
package jp.oblato.android.app.community.comment;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.community.util.CommunityAdController;
import jp.oblato.api.entity.community.CommunityInfo;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class CommunityCommentAdAdapter extends AdapterItem {

    @Inject
    private CommunityAdController mAdHelper;

    /**
     * Grows by one on each bind, including a rebind of the same view, until destroyAds clears it.
     */
    private final ArrayList<AdManagerAdView> adViews = new ArrayList<>();
    private int commentNumber;
    private String communityId;
    private String bbsId;

    @Override
    protected final int getLayoutResId() {
        return R.layout.view_google_adview;
    }

    @Override
    protected final ItemViewHolder createHolder(View convertView) {
        AdViewHolder holder = new AdViewHolder(convertView);
        // The holder's ad view field is set here, after the holder is constructed.
        holder.adView = (AdManagerAdView) convertView.findViewById(R.id.adview);
        return holder;
    }

    @Override
    protected final void onBindItem(int itemViewIndex, ItemViewHolder holder, Object item) {
        CommunityInfo communityInfo = (CommunityInfo) item;
        AdViewHolder adHolder = (AdViewHolder) holder;
        adViews.add(adHolder.adView);
        // Built from the values last passed to setBbsCommentTarget; if that was never called, the
        // number is 0 and both ids are null.
        Uri contentUrl = Uri.parse("https://sns.example/view_bbs_comment.pl").buildUpon()
                .appendQueryParameter("comment_number", String.valueOf(commentNumber))
                .appendQueryParameter("community_id", communityId)
                .appendQueryParameter("bbs_id", bbsId)
                .build();
        // The community info is set on the injected controller just before loadAd, so the load
        // uses this item's community.
        mAdHelper.setCommunityInfo(communityInfo);
        mAdHelper.loadAd(adHolder.adView, contentUrl.toString());
    }

    public final void setBbsCommentTarget(int commentNumber, String communityId, String bbsId) {
        this.communityId = communityId;
        this.bbsId = bbsId;
        this.commentNumber = commentNumber;
    }

    private static final class AdViewHolder extends ItemViewHolder {

        /* package */ AdManagerAdView adView;

        public AdViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Afterwards the list is empty, so pause or resume calls do nothing until new rows are bound.
     */
    public final void destroyAds() {
        for (AdManagerAdView adView : adViews) {
            adView.destroy();
        }
        adViews.clear();
    }

    @SuppressWarnings("WeakerAccess")
    public final void pauseAds() {
        for (AdManagerAdView adView : adViews) {
            adView.pause();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public final void resumeAds() {
        for (AdManagerAdView adView : adViews) {
            adView.resume();
        }
    }
}
