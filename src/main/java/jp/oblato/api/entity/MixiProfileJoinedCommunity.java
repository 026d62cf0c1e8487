/*
 * Describes a community a profile belongs to, with its name, numeric id and two optional logo
 * images, and supplies one image URL for previews and thumbnails. getPreviewUrl picks the large
 * logo first and falls back to the small one; getThumbnailUrl reuses that choice. The object is
 * parcelled with both logos as nested Parcelables, read back in the order they are written.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.media.ThumbnailProvider;

import proguard.annotation.KeepClassMembers;

/**
 * mixi プロフィール所属コミュニティエンティティ.
 */
@KeepClassMembers
public class MixiProfileJoinedCommunity
        implements Parcelable, ThumbnailProvider {
    private String mCommunityName;
    private MixiCommunityImage mSmallLogo;
    private MixiCommunityImage mLargeLogo;
    private int mCommunityId;

    /**
     * コンストラクタ.
     */
    public MixiProfileJoinedCommunity() {
        super();
    }

    /**
     * コミュニティIDの取得.
     *
     * @return コミュニティID
     */
    public int getCommunityId() {
        return mCommunityId;
    }

    /**
     * コミュニティ名の取得.
     *
     * @return コミュニティ名
     */
    public String getCommunityName() {
        return mCommunityName;
    }

    /**
     * 大ロゴ画像の取得.
     *
     * @return 大ロゴ画像
     */
    public MixiCommunityImage getLargeLogo() {
        return mLargeLogo;
    }

    @Override
    public String getPreviewUrl() {
        // Returns null when neither logo is set. Example: with the large logo null and the small
        // one present, the small logo's URL is returned. If the large logo exists, its URL is
        // returned even when that URL is itself null, and the small logo is not consulted.
        String imageUrl = null;
        if (mLargeLogo != null) {
            imageUrl = mLargeLogo.getURL();
        } else if (mSmallLogo != null) {
            imageUrl = mSmallLogo.getURL();
        }
        return imageUrl;
    }

    /**
     * 小ロゴ画像の取得.
     *
     * @return 小ロゴ画像
     */
    public MixiCommunityImage getSmallLogo() {
        return mSmallLogo;
    }

    // ThumbnailProvider

    @Override
    public String getThumbnailUrl() {
        // Delegates to the preview choice, so thumbnails and previews always resolve to the same
        // logo.
        return getPreviewUrl();
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCommunityName);
        // The small logo is written before the large one, and the Parcel constructor reads them in
        // that order. Swapping either side would exchange the two logos without any error.
        dest.writeParcelable(mSmallLogo, flags);
        dest.writeParcelable(mLargeLogo, flags);
        dest.writeInt(mCommunityId);
    }

    /**
     * Parcelを元にしたコンストラクタ.
     *
     * @param source Parcel
     */
    public MixiProfileJoinedCommunity(Parcel source) {
        mCommunityName = source.readString();
        mSmallLogo = source.readParcelable(MixiCommunityImage.class.getClassLoader());
        mLargeLogo = source.readParcelable(MixiCommunityImage.class.getClassLoader());
        // The id is the last value in the parcel and must stay after both logo reads.
        mCommunityId = source.readInt();
    }

    /**
     * Parcelable Creator.
     */
    public static final Parcelable.Creator<MixiProfileJoinedCommunity> CREATOR //
            = new Creator<MixiProfileJoinedCommunity>() {
                @Override
                public MixiProfileJoinedCommunity createFromParcel(Parcel source) {
                    return new MixiProfileJoinedCommunity(source);
                }

                @Override
                public MixiProfileJoinedCommunity[] newArray(int size) {
                    return new MixiProfileJoinedCommunity[size];
                }
            };
}
