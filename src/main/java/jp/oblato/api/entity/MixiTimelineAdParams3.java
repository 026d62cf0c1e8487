/*
 * Wraps a list of MixiAds entries and parcels it as a typed list. The protected Parcel
 * constructor, reached through CREATOR, rebuilds the list using the element type's own creator.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTimelineAdParams3 implements Parcelable {

    /** Creator */
    public static final Creator<MixiTimelineAdParams3> CREATOR = //
            new Creator<MixiTimelineAdParams3>() {
                @Override
                public MixiTimelineAdParams3 createFromParcel(final Parcel source) {
                    return new MixiTimelineAdParams3(source);
                }

                @Override
                public MixiTimelineAdParams3[] newArray(final int size) {
                    return new MixiTimelineAdParams3[size];
                }
            };

    /** 広告の表示位置と広告の種類 */
    private List<MixiAds> mAds;

    public MixiTimelineAdParams3() {
    }

    // Getter&Setter

    /** @return 広告の表示位置と広告の種類 */
    public List<MixiAds> getAds() {
        return mAds;
    }

    /** @param ads 広告の表示位置と広告の種類を設定 */
    public void setAds(List<MixiAds> ads) {
        // Keeps the caller's list reference, so later changes to it appear in the next parcel
        // written.
        mAds = ads;
    }

    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each element without class names, so the reader
        // must supply MixiAds.CREATOR. A null list is written as -1 and read back as null.
        dest.writeTypedList(mAds);
    }

    protected MixiTimelineAdParams3(Parcel source) {
        mAds = source.createTypedArrayList(MixiAds.CREATOR);
    }
}
