/*
 * Stores an image's height, url and width in TypeImageCore and makes it Parcelable. Writing and
 * reading defer to that base, and this class adds no fields.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeImageCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeImage extends TypeImageCore implements Parcelable {
    public MixiTypeImage() {
    }

    /**
     * Order is height, url, width; height and width are both ints, so exchanging them compiles but
     * stores the sizes reversed.
     */
    public MixiTypeImage(int height, String url, int width) {
        super(height, url, width);
    }

    protected MixiTypeImage(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeImage> CREATOR
            = new Parcelable.Creator<MixiTypeImage>() {
        @Override
        public MixiTypeImage createFromParcel(Parcel in) {
            return new MixiTypeImage(in);
        }

        @Override
        public MixiTypeImage[] newArray(int size) {
            return new MixiTypeImage[size];
        }
    };

}
