/*
 * News detail part that stands for one ad slot, identified by an index. The index selects a
 * NewsDetailPartType and must be below the length of NewsAdManagerAdViewRenderer.adUnitIds. Only
 * this index is written to a Parcel, so a restored entity maps to the same part type.
 */
package jp.oblato.android.app.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.app.news.ui.renderer.NewsAdManagerAdViewRenderer;

public class NewsAdManagerAdEntity implements NewsDetailPartEntity {
    private int adType;

    public NewsAdManagerAdEntity(int id) {
        // Only the upper bound is checked here; getPartType still throws for any value outside 0
        // to 3.
        if (id >= NewsAdManagerAdViewRenderer.adUnitIds.length) {
            throw new IllegalArgumentException(
                    "id must be lower than " + NewsAdManagerAdViewRenderer.adUnitIds.length);
        }
        this.adType = id;
    }

    @Override
    public NewsDetailPartType getPartType() {
        // Maps the stored index to a part type; for example, 2 gives
        // PUBLISHER_AD_UNIVERSAL_MIDDLE. Any other value throws IllegalStateException, including
        // one read from a Parcel, because that path skips the constructor check.
        switch (adType) {
            case 0:
                return NewsDetailPartType.PUBLISHER_AD_MIDDLE;
            case 1:
                return NewsDetailPartType.PUBLISHER_AD_UNDER_MIDDLE;
            case 2:
                return NewsDetailPartType.PUBLISHER_AD_UNIVERSAL_MIDDLE;
            case 3:
                return NewsDetailPartType.PUBLISHER_AD_FOOTER;
            default:
                throw new IllegalStateException();
        }
    }

    public int getAdType() {
        return adType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.adType);
    }

    protected NewsAdManagerAdEntity(Parcel in) {
        this.adType = in.readInt();
    }

    public static final Parcelable.Creator<NewsAdManagerAdEntity> CREATOR = new Parcelable.Creator<NewsAdManagerAdEntity>() {
        @Override
        public NewsAdManagerAdEntity createFromParcel(Parcel source) {
            return new NewsAdManagerAdEntity(source);
        }

        @Override
        public NewsAdManagerAdEntity[] newArray(int size) {
            return new NewsAdManagerAdEntity[size];
        }
    };
}
