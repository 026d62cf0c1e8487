/*
 * Pairs a large and a small image for a comment and carries both through Android Parcels as nested
 * Parcelables, large first and small second.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.MixiTypeImage;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeCommentImagesCore implements Parcelable {

    private MixiTypeImage mLargeImage;

    private MixiTypeImage mSmallImage;

    public MixiTypeImage getLargeImage() {
        return mLargeImage;
    }

    public MixiTypeImage getSmallImage() {
        return mSmallImage;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable also records each image's class name, so the reader can rebuild the image,
     * or get null if the field was null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(mLargeImage, flags);
        parcel.writeParcelable(mSmallImage, flags);
    }

    public TypeCommentImagesCore() {
    }

    public TypeCommentImagesCore(MixiTypeImage largeImage, MixiTypeImage smallImage) {
        mLargeImage = largeImage;
        mSmallImage = smallImage;
    }

    public TypeCommentImagesCore(Parcel parcel) {
        // Both reads use MixiTypeImage's loader and must stay in large-then-small order. The two
        // slots share a type, so a swap would go unnoticed.
        mLargeImage = (MixiTypeImage) parcel.readParcelable(MixiTypeImage.class.getClassLoader());
        mSmallImage = (MixiTypeImage) parcel.readParcelable(MixiTypeImage.class.getClassLoader());
    }

    public static final Parcelable.Creator<TypeCommentImagesCore> CREATOR = new Parcelable.Creator<TypeCommentImagesCore>() {
        public TypeCommentImagesCore createFromParcel(Parcel parcel) {
            return new TypeCommentImagesCore(parcel);
        }

        public TypeCommentImagesCore[] newArray(int size) {
            return new TypeCommentImagesCore[size];
        }
    };
}
