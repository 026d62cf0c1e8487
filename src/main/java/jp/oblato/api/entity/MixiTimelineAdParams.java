/*
 * Holds timeline advertising settings, two strings, a count and a list of display positions, and
 * parcels them. The position list is turned into an Integer array for writeArray and rebuilt into
 * a new ArrayList when read. A null list survives the round trip as null.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTimelineAdParams implements Parcelable {

    /** ディスクリプタ */
    private String mChannel;

    /** インプレッションカウントの回数 */
    private int mCount;

    /** 広告の表示位置 */
    private ArrayList<Integer> mPositions;

    /** 表示する広告の種類 */
    private String mReportLabel;

    // Getter
    public String getChannel() {
        return mChannel;
    }

    public int getCount() {
        return mCount;
    }

    public ArrayList<Integer> getPositions() {
        // Returns the stored list itself. A parcel-built instance owns a fresh list, while one
        // built by the four-argument constructor shares the caller's list.
        return mPositions;
    }

    public String getReportLabel() {
        return mReportLabel;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mChannel);
        dest.writeInt(mCount);
        // The parcel order is channel, count, label, then positions, which differs from the field
        // declaration order. The Parcel constructor must keep this order.
        dest.writeString(mReportLabel);
        // Stays null when there is no list, so writeArray records a null marker and the reader
        // gets null back instead of an empty list.
        Integer[] positionArray = null;
        if (mPositions != null) {
            positionArray = new Integer[mPositions.size()];
            // Example: positions [3, 10] become Integer[]{3, 10}; writeArray then stores each
            // element with its type tag.
            mPositions.toArray(positionArray);
        }
        dest.writeArray(positionArray);
    }

    public MixiTimelineAdParams() {
    }

    public MixiTimelineAdParams(final String channel, final int count, final String reportLabel, final ArrayList<Integer> positions) {
        mChannel = channel;
        mCount = count;
        mReportLabel = reportLabel;
        mPositions = positions;
    }

    protected MixiTimelineAdParams(Parcel source) {
        mChannel = source.readString();
        mCount = source.readInt();
        mReportLabel = source.readString();
        // readArray returns Object[], so each element is cast back to Integer. A null marker gives
        // null and leaves mPositions null.
        Object[] tmpSource = source.readArray(Integer.class.getClassLoader());
        if (tmpSource != null) {
            // Presized to the array length, since the element count is already known.
            mPositions = new ArrayList<>(tmpSource.length);
            for (Object position : tmpSource) {
                mPositions.add((Integer) position);
            }
        }
    }

    public static final Creator<MixiTimelineAdParams> CREATOR = new Creator<MixiTimelineAdParams>() {
        @Override
        public MixiTimelineAdParams createFromParcel(Parcel source) {
            return new MixiTimelineAdParams(source);
        }

        @Override
        public MixiTimelineAdParams[] newArray(int size) {
            return new MixiTimelineAdParams[size];
        }
    };
}
