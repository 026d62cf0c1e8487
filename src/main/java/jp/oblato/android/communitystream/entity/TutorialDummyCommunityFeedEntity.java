/*
 * Placeholder feed entry for the tutorial that adds no fields to its parent. It only reports the
 * tutorial dummy render type and limits equality to its own type. Parcelling is inherited, and the
 * creator rebuilds it through the parent's parcel constructor.
 */
package jp.oblato.android.communitystream.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

/**
 * チュートリアル用の空のフィードレコード
 */
public class TutorialDummyCommunityFeedEntity extends MixiTypeFeedDetailApiEntry {

    @Override
    public final RenderType getRenderType() {
        return RenderType.TUTORIAL_DUMMY_FEED;
    }

    public TutorialDummyCommunityFeedEntity(final Parcel in) {
        super(in);
    }

    @Override
    public final boolean equals(final Object o) {
        // 型の検査だけなので、親に任せる。
        if (o instanceof TutorialDummyCommunityFeedEntity) {
            // Both objects must be of this type or a subtype, after which the parent's comparison
            // decides; a plain parent instance with equal data compares unequal from this side.
            return super.equals(o);
        }
        return false;
    }

    /**
     * Unparcels through the public parcel constructor, which reads only the parent's fields.
     */
    public static final Parcelable.Creator<TutorialDummyCommunityFeedEntity> CREATOR
            = new Creator<TutorialDummyCommunityFeedEntity>() {
        @Override
        public TutorialDummyCommunityFeedEntity createFromParcel(
                final Parcel source) {
            return new TutorialDummyCommunityFeedEntity(source);
        }

        @Override
        public TutorialDummyCommunityFeedEntity[] newArray(final int size) {
            return new TutorialDummyCommunityFeedEntity[size];
        }
    };
}
