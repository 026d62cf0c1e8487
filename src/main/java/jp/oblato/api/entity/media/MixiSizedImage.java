/*
 * Wraps a single image URL and parcels it as one string; the only constructor declared here reads
 * from a Parcel.
 */
package jp.oblato.api.entity.media;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiSizedImage implements Parcelable {
    /**
     * Final and set once in the constructor; it may be null if a null string was parceled.
     */
    private final String mUrl;

    protected MixiSizedImage(Parcel in) {
        this.mUrl = in.readString();
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUrl);
    }

    public static final Creator<MixiSizedImage> CREATOR = new Creator<MixiSizedImage>() {
        @Override
        public MixiSizedImage createFromParcel(Parcel source) {
            return new MixiSizedImage(source);
        }

        @Override
        public MixiSizedImage[] newArray(int size) {
            return new MixiSizedImage[size];
        }
    };
}
