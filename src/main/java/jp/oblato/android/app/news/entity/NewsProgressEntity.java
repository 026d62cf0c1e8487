/*
 * News detail part that carries no data and only reports the PROGRESS part type. Because nothing
 * is parcelled, every instance, whether built directly or read from a Parcel, behaves the same.
 */
package jp.oblato.android.app.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsProgressEntity implements NewsDetailPartEntity {
    public NewsProgressEntity() {
    }

    @Override
    public NewsDetailPartType getPartType() {
        return NewsDetailPartType.PROGRESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches the Parcel constructor that reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected NewsProgressEntity(Parcel in) {
    }

    public static final Parcelable.Creator<NewsProgressEntity> CREATOR = new Parcelable.Creator<NewsProgressEntity>() {
        @Override
        public NewsProgressEntity createFromParcel(Parcel source) {
            return new NewsProgressEntity(source);
        }

        @Override
        public NewsProgressEntity[] newArray(int size) {
            return new NewsProgressEntity[size];
        }
    };
}
