/*
 * Parcelable subclass of TypeSizedImageCore with no state of its own. An image URL with its width
 * and height goes to the superclass, and the parcel format is the superclass's, since both the
 * Parcel constructor and writeToParcel delegate.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeSizedImageCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeSizedImage extends TypeSizedImageCore implements Parcelable {
    public MixiTypeSizedImage() {
    }

    /**
     * Argument order is url, width, height. Width and height are adjacent ints, so swapping them
     * still compiles.
     */
    public MixiTypeSizedImage(String url, int width, int height) {
        super(url, width, height);
    }

    protected MixiTypeSizedImage(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeSizedImage> CREATOR
            = new Parcelable.Creator<MixiTypeSizedImage>() {
        @Override
        public MixiTypeSizedImage createFromParcel(Parcel in) {
            return new MixiTypeSizedImage(in);
        }

        @Override
        public MixiTypeSizedImage[] newArray(int size) {
            return new MixiTypeSizedImage[size];
        }
    };

}
