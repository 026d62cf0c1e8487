/*
 * An immutable Parcelable pair of a media id and a media name. It is created only through CREATOR
 * from a Parcel, and only the name is exposed.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * ひらく メディアの情報
 */
@KeepClassMembers
public class MediaInfo implements Parcelable {

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    private final int mMediaId;
    private final String mMediaName;

    /**
     * Reads the int before the string, matching writeToParcel. Changing only one side's order
     * would misread every value that follows.
     */
    protected MediaInfo(Parcel in) {
        mMediaId = in.readInt();
        mMediaName = in.readString();
    }

    /**
     * メディア名
     */
    public String getMediaName() {
        return mMediaName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mMediaId);
        parcel.writeString(mMediaName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
