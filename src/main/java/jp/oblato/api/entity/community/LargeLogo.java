/*
 * Holds a logo's height, url and width in TypeLogoCore and makes it Parcelable. Writing and
 * reading both defer to the superclass, so this class adds no parcel fields of its own.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeLogoCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class LargeLogo extends TypeLogoCore implements Parcelable {
    public LargeLogo() {
    }
    public LargeLogo(int height, String url, int width) {
        super(height, url, width);
    }

    protected LargeLogo(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Must stay public, static and named CREATOR, because Android finds the creator through this
     * field name when it reads this type from a Parcel.
     */
    public static final Parcelable.Creator<LargeLogo> CREATOR
            = new Parcelable.Creator<LargeLogo>() {
        @Override
        public LargeLogo createFromParcel(Parcel in) {
            return new LargeLogo(in);
        }

        @Override
        public LargeLogo[] newArray(int size) {
            return new LargeLogo[size];
        }
    };

}
