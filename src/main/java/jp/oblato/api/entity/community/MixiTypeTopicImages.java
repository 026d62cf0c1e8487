/*
 * Parcelable subclass of TypeTopicImagesCore that adds no state. A large and a small MixiTypeImage
 * plus a seq int go to the superclass, and the Parcel constructor and writeToParcel both leave the
 * parcel layout to it.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeTopicImagesCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeTopicImages extends TypeTopicImagesCore implements Parcelable {
    public MixiTypeTopicImages() {
    }

    /**
     * largeImage and smallImage share a type, so swapped arguments compile without error. The
     * first argument is the large one.
     */
    public MixiTypeTopicImages(MixiTypeImage largeImage, MixiTypeImage smallImage, int seq) {
        super(largeImage, smallImage, seq);
    }

    protected MixiTypeTopicImages(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeTopicImages> CREATOR
            = new Parcelable.Creator<MixiTypeTopicImages>() {
        @Override
        public MixiTypeTopicImages createFromParcel(Parcel in) {
            return new MixiTypeTopicImages(in);
        }

        @Override
        public MixiTypeTopicImages[] newArray(int size) {
            return new MixiTypeTopicImages[size];
        }
    };

}
