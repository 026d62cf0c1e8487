/*
 * Holds a footprint count and a footprint list and moves them across a Parcel in that order. No
 * setters exist, so in this class only the Parcel constructor assigns the fields; the no-argument
 * constructor leaves 0 and null.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 足あと履歴情報を管理するクラスです。
 */
public class MixiFootprintCollection implements Parcelable {
    /**
     * Kept separately from the list, so it need not equal footprints.size().
     */
    private int count;
    private ArrayList<MixiFootprint> footprints;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(count);
        // Written as a typed list, so the read side must rebuild it with MixiFootprint.CREATOR in
        // the same position.
        dest.writeTypedList(footprints);
    }

    public static final Creator<MixiFootprintCollection> CREATOR = new Creator<MixiFootprintCollection>() {
        @Override
        public MixiFootprintCollection createFromParcel(final Parcel in) {
            return new MixiFootprintCollection(in);
        }

        @Override
        public MixiFootprintCollection[] newArray(final int size) {
            return new MixiFootprintCollection[size];
        }
    };

    public MixiFootprintCollection() {
    }

    public MixiFootprintCollection(final Parcel in) {
        count = in.readInt();
        footprints = in.createTypedArrayList(MixiFootprint.CREATOR);
    }

    public int getCount() {
        return count;
    }

    public ArrayList<MixiFootprint> getFootprints() {
        return footprints;
    }

}
