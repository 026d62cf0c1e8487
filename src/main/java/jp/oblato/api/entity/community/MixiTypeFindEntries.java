/*
 * Adds the raw JSON text to a TypeFindEntriesCore search result, which holds next and previous
 * flags, a list of entries and a total. fromJson parses the string with Gson and keeps it as the
 * origin. writeToParcel writes the core fields before the origin, and the Parcel constructor reads
 * them back in that same order, so any field added here goes after the super call in both.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

import jp.oblato.api.entity.core.TypeFindEntriesCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeFindEntries extends TypeFindEntriesCore implements Parcelable {

    public static final Parcelable.Creator<MixiTypeFindEntries> CREATOR = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new MixiTypeFindEntries(parcel);
        }

        public final Object[] newArray(int i) {
            return new MixiTypeFindEntries[i];
        }
    };
    
    private String mOrigin;

    public MixiTypeFindEntries() {
    }

    public MixiTypeFindEntries(boolean hasNext, boolean hasPrev, List<MixiTypeCommunityEntry> entries, int total) {
        super(hasNext, hasPrev, entries, total);
    }

    public static MixiTypeFindEntries fromJson(String string, Gson gson) {
        // The TypeToken fixes the target as MixiTypeFindEntries, so the cast matches what Gson
        // builds.
        MixiTypeFindEntries findEntries = (MixiTypeFindEntries) gson.fromJson(string, (new com.google.gson.reflect.TypeToken<MixiTypeFindEntries>() {
                }).getType());
        findEntries.setOrigin(string);
        return findEntries;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(mOrigin);
    }

    protected MixiTypeFindEntries(Parcel parcel) {
        super(parcel);
        mOrigin = parcel.readString();
    }
}
