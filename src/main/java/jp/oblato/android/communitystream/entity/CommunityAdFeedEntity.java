/*
 * Wraps an ad response as a community feed entry that always renders as AD_FEED. Only the ad
 * wrapper and the position are parcelled, and both constructors end in setUpAd, so bitmap loading
 * starts whether the entry is built fresh or restored from a Parcel.
 */
package jp.oblato.android.communitystream.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollebex.ad.android.AdResponse;

import jp.oblato.android.common.helper.SolleBexAdWrapper;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

/**
 * Feed entry that carries a SolleBex ad in the community stream and is always rendered as
 * AD_FEED.
 */
public class CommunityAdFeedEntity extends MixiTypeFeedDetailApiEntry {

    public static final Parcelable.Creator<CommunityAdFeedEntity> CREATOR =
            new CommunityAdFeedEntityCreator();
    public SolleBexAdWrapper adWrapper;
    private int position;

    public CommunityAdFeedEntity(AdResponse ad, int position) {
        super();
        this.adWrapper = new SolleBexAdWrapper(ad);
        this.position = position;
        setUpAd();
    }

    /**
     * Reads the fields in the order writeToParcel writes them, wrapper first and then position. It
     * calls no superclass Parcel constructor, so no superclass state is restored here.
     */
    protected CommunityAdFeedEntity(Parcel in) {
        this.adWrapper = in.readParcelable(SolleBexAdWrapper.class.getClassLoader());
        this.position = in.readInt();
        setUpAd();
    }

    private void setUpAd() {
        adWrapper.loadPrimaryBitmap();
        // The fallback load gets the position and half of it by integer division, e.g. position 5
        // passes 5 and 2.
        adWrapper.loadFallbackBitmap(this.position, this.position / 2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.adWrapper, flags);
        dest.writeInt(this.position);
    }

    @Override
    public RenderType getRenderType() {
        return RenderType.AD_FEED;
    }


}
