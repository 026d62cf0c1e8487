/*
 * Pairs a large and a small MixiTypeImage for an image attached to a comment. Both are held in
 * TypeCommentImagesCore, which handles all parceling.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeCommentImagesCore;

import proguard.annotation.KeepClassMembers;

/**
 * コメントに付属する画像のモデル
 */
@KeepClassMembers
public class MixiTypeCommentImages extends TypeCommentImagesCore implements Parcelable {

    public MixiTypeCommentImages() {
    }

    /**
     * Order is large first, then small; both are the same type, so swapping them still compiles.
     */
    public MixiTypeCommentImages(MixiTypeImage large_image, MixiTypeImage small_image) {
        super(large_image, small_image);
    }


    /**
     * Reads through the base in the order super.writeToParcel writes.
     */
    protected MixiTypeCommentImages(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeCommentImages> CREATOR
            = new Parcelable.Creator<MixiTypeCommentImages>() {
        @Override
        public MixiTypeCommentImages createFromParcel(Parcel in) {
            return new MixiTypeCommentImages(in);
        }

        @Override
        public MixiTypeCommentImages[] newArray(int size) {
            return new MixiTypeCommentImages[size];
        }
    };
}
