/*
 * Feed item that carries an ad response instead of user content. Both constructors end in bindAd,
 * which asks the ad wrapper to load its primary bitmap and a fallback sized from the slot count.
 * Only the ad wrapper and slot count are parceled; on restore the base feed is rebuilt from the
 * placeholder made by createAdFeed, so fields of the original source feed are not carried across.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollebex.ad.android.AdResponse;

import jp.oblato.android.common.helper.SolleBexAdWrapper;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.pelvetra.entity.FeedObjectCommentEntity;
import jp.oblato.android.pelvetra.entity.FeedObjectEntity;
import jp.oblato.android.pelvetra.entity.FeedObjectFavoriteEntity;
import jp.oblato.entity.MixiPerson;

public class AdFeedEntity extends TypedFeedEntity {
    private static final String TAG = AdFeedEntity.class.getSimpleName();

    public static final Parcelable.Creator<AdFeedEntity> CREATOR = new AdFeedEntityCreator();

    public SolleBexAdWrapper adWrapper;

    private int slotCount;

    public AdFeedEntity(final FeedEntity sourceFeed, final AdResponse response,
            int slotCount) {
        super(sourceFeed);
        this.adWrapper = new SolleBexAdWrapper(response);
        this.slotCount = slotCount;
        bindAd();
    }

    /**
     * Reads the wrapper and then slotCount, matching writeToParcel's order.
     */
    protected AdFeedEntity(final Parcel source) {
        super(createAdFeed());
        this.adWrapper = source.readParcelable(SolleBexAdWrapper.class
                .getClassLoader());
        this.slotCount = source.readInt();
        bindAd();
    }

    private void bindAd() {
        adWrapper.loadPrimaryBitmap();
        // Integer division: a slotCount of 5 passes 5 and 2, and a slotCount of 1 passes 1 and 0.
        final int halfSlotCount = slotCount / 2;
        adWrapper.loadFallbackBitmap(slotCount, halfSlotCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(adWrapper, flags);
        dest.writeInt(slotCount);
    }

    /**
     * Builds a placeholder feed: a user with id ad, an object of type timeline_ad with favorites
     * and comments disabled, wrapped in a feed of type flow.
     */
    public static FeedEntity createAdFeed() {
        MixiPerson.Builder personBuilder = new MixiPerson.Builder();
        personBuilder.id = "ad";
        MixiPerson ad = personBuilder.build();
        FeedObjectFavoriteEntity favorite = FeedObjectFavoriteEntity.newBuilder()
                .setEnabled(false).entity;
        FeedObjectCommentEntity comment = FeedObjectCommentEntity.newBuilder()
                .setEnabled(false).entity;
        FeedObjectEntity object = FeedObjectEntity.newBuilder()
                .setType("timeline_ad")
                .setFavorite(favorite)
                .setComment(comment).entity;
        return FeedEntity.newBuilder()
                .setType("flow")
                .setUser(ad)
                .setObject(object).entity;
    }

    @Override
    public final int getViewType() {
        return 14;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final int getLayoutType() {
        return 0;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final void performAction(final Context context) {
        // Does nothing when there is no ad response or no context, so a tap on an unloaded ad is
        // dropped.
        if (adWrapper.adResponse == null || context == null) {
            return;
        }
        adWrapper.adResponse.click(context);
    }

    @Override
    public final boolean isReportable() {
        return true;
    }
}
