/*
 * Describes an image by height, source string and width, all held in MessageTypeSizedImageCore;
 * this class adds only constructors and the Creator used when unparceling.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.MessageTypeSizedImageCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiMessageTypeSizedImage extends MessageTypeSizedImageCore implements Parcelable {
    public MixiMessageTypeSizedImage() {
        // NOP
    }

    /**
     * The argument order is height, then src, then width, not width first. Because both dimensions
     * are ints, passing them swapped compiles silently.
     */
    public MixiMessageTypeSizedImage(int height, String src, int width) {
        super(height, src, width);
    }

    public MixiMessageTypeSizedImage(Parcel in) {
        super(in);
    }

    public static final Creator<MixiMessageTypeSizedImage> CREATOR = new Creator<MixiMessageTypeSizedImage>() {
        @Override
        public MixiMessageTypeSizedImage createFromParcel(Parcel source) {
            return new MixiMessageTypeSizedImage(source);
        }

        @Override
        public MixiMessageTypeSizedImage[] newArray(int size) {
            return new MixiMessageTypeSizedImage[size];
        }
    };
}
