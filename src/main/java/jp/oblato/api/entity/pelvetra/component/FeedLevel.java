/*
 * Holds a name and a description string for a feed level and round-trips both through a Parcel.
 * The public constructor leaves both null. The protected one reads them in the order writeToParcel
 * writes them.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * フィードレベル
 */
@KeepClassMembers
public class FeedLevel implements Parcelable {

    private String mName;

    private String mDescription;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return フィードレベルの説明
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * @return フィードレベル名
     */
    public String getName() {
        return mName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Name first, then description; the Parcel constructor reads in this same order.
        parcel.writeString(mName);
        parcel.writeString(mDescription);
    }

    public static final Parcelable.Creator<FeedLevel> CREATOR = new Parcelable.Creator<FeedLevel>() {
        @Override
        public FeedLevel createFromParcel(Parcel source) {
            return new FeedLevel(source);
        }

        @Override
        public FeedLevel[] newArray(int size) {
            return new FeedLevel[size];
        }
    };

    /**
     * Leaves both strings null, so the getters return null until another path assigns them.
     */
    public FeedLevel() {
    }

    protected FeedLevel(Parcel source) {
        this.mName = source.readString();
        this.mDescription = source.readString();
    }
}
