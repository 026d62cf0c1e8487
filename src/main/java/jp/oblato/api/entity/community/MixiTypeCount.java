/*
 * Gives a TypeCountCore a Parcelable form. The CREATOR builds instances through the Parcel
 * constructor, the int constructor passes its count up to the core, and the no-argument
 * constructor leaves the count to TypeCountCore's own no-argument constructor.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeCountCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeCount extends TypeCountCore implements Parcelable {

    public static final Parcelable.Creator<MixiTypeCount> CREATOR = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new MixiTypeCount(parcel);
        }

        public final Object[] newArray(int i) {
            return new MixiTypeCount[i];
        }
    };

    public MixiTypeCount() {
    }

    public MixiTypeCount(int count) {
        super(count);
    }

    protected MixiTypeCount(Parcel parcel) {
    }

    public void writeToParcel(Parcel parcel, int flags) {
    }
}
