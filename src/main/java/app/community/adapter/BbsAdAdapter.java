/*
 * Renders the single ad row of a BBS thread screen: each bind requests an Ad Manager banner
 * targeted at the thread's URI, and a post-bind pass toggles the ad section and an empty-comments
 * placeholder from the shared ViewBbsManager state. Every ad view created for a holder is kept in
 * a list so the screen can pause, resume or destroy all of them together. destroyAds empties that
 * list, so pauseAds and resumeAds called after it act on nothing until a new holder is created.
 */
package app.community.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.R;
import jp.oblato.android.app.community.bbs.ViewBbsManager;
import jp.oblato.android.app.community.util.CommunityAdController;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class BbsAdAdapter extends AdapterItem<Void> {

    @Inject
    private ViewBbsManager mManager;

    @Inject
    private CommunityAdController mAdHelper;

    /**
     * Filled by createHolder with one entry per inflated holder; entries are removed only by
     * destroyAds.
     */
    private final ArrayList<AdManagerAdView> adViews = new ArrayList<>();

    public void destroyAds() {
        for (AdManagerAdView view : adViews) {
            view.destroy();
        }
        adViews.clear();
    }

    public void pauseAds() {
        for (AdManagerAdView view : adViews) {
            view.pause();
        }
    }

    public void resumeAds() {
        for (AdManagerAdView view : adViews) {
            view.resume();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_bbs_ad;
    }

    @Override
    protected void onBindItem(int position, ItemViewHolder holder, Void item) {
        AdViewHolder adHolder = (AdViewHolder) holder;
        // The ad is requested on every bind, not once per holder, with an empty extras Bundle and
        // the thread's URI as the target.
        Uri uri = CommunityAdController.buildBbsUri(mManager.getCommunityId(), mManager.getBbsId());
        mAdHelper.showAd(
                adHolder.adView,
                new Bundle(),
                uri.toString(),
                mManager.getCommunityInfo());
    }

    @Override
    protected void onPostBindItem(int position, ItemViewHolder holder, Void item) {
        AdViewHolder adHolder = (AdViewHolder) holder;
        // The ad section is visible only while the manager reports a further page, and the
        // placeholder only when no comments are loaded.
        adHolder.adSection.setVisibility((mManager.isHasNextPage() ? View.VISIBLE : View.GONE));
        int visibility = mManager.getComments().isEmpty() ? View.VISIBLE : View.GONE;
        adHolder.placeholder.setVisibility(visibility);
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        AdViewHolder holder = new AdViewHolder(view);
        holder.adSection = view.findViewById(R.id.ad_section);
        holder.placeholder = view.findViewById(R.id.placeholder);
        holder.adView = view.findViewById(R.id.adView);
        // Registered at creation, so every holder's ad view is covered by pause, resume and
        // destroy even before an ad is shown in it.
        adViews.add(holder.adView);
        return holder;
    }

    private static final class AdViewHolder extends ItemViewHolder {
        View adSection;
        View placeholder;
        com.google.android.gms.ads.admanager.AdManagerAdView adView;

        public AdViewHolder(View view) {
            super(view);
        }
    }
}
