/*
 * Parcelable wrapper around QuoteDiaryEntryCore that adds no state. Both the Parcel constructor
 * and writeToParcel hand off to the superclass, so the parcel layout is whatever
 * QuoteDiaryEntryCore reads and writes.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.QuoteDiaryEntryCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiQuoteDiaryEntry extends QuoteDiaryEntryCore implements Parcelable {
    public MixiQuoteDiaryEntry() {
    }

    protected MixiQuoteDiaryEntry(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Builds a MixiQuoteDiaryEntry rather than the core type, so the subclass survives
     * unparcelling.
     */
    public static final Parcelable.Creator<MixiQuoteDiaryEntry> CREATOR
            = new Parcelable.Creator<MixiQuoteDiaryEntry>() {
        @Override
        public MixiQuoteDiaryEntry createFromParcel(Parcel in) {
            return new MixiQuoteDiaryEntry(in);
        }

        @Override
        public MixiQuoteDiaryEntry[] newArray(int size) {
            return new MixiQuoteDiaryEntry[size];
        }
    };

}
