/*
 * Parcelable subclass of TypeLogoCore holding no state of its own. The value constructor takes
 * height, url and width in that order, and the Parcel constructor and writeToParcel both defer to
 * the superclass.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeLogoCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class SmallLogo extends TypeLogoCore implements Parcelable {
    public SmallLogo() {
    }
    /**
     * Height comes before width here, unlike the width-after-url order of MixiTypeSizedImage, so
     * check the argument order at call sites.
     */
    public SmallLogo(int height, String url, int width) {
        super(height, url, width);
    }

    protected SmallLogo(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Builds a SmallLogo rather than a plain TypeLogoCore, so the concrete type survives a parcel
     * round trip.
     */
    public static final Parcelable.Creator<SmallLogo> CREATOR
            = new Parcelable.Creator<SmallLogo>() {
        @Override
        public SmallLogo createFromParcel(Parcel in) {
            return new SmallLogo(in);
        }

        @Override
        public SmallLogo[] newArray(int size) {
            return new SmallLogo[size];
        }
    };

}
