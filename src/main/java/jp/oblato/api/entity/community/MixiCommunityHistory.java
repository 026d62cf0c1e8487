/*
 * Adds the raw JSON text to a CommunityHistoryCore and makes the result Parcelable. fromJson
 * parses the string with Gson, then stores that same input as the origin, so the source text sits
 * next to the parsed fields. Parceling writes the core fields first and the origin last, and the
 * Parcel constructor reads them in that order.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

import jp.oblato.api.entity.core.CommunityHistoryCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiCommunityHistory extends CommunityHistoryCore implements Parcelable {

    public static final Parcelable.Creator<MixiCommunityHistory> CREATOR = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new MixiCommunityHistory(parcel);
        }

        public final Object[] newArray(int i) {
            return new MixiCommunityHistory[i];
        }
    };
    
    private String mOrigin;

    public MixiCommunityHistory() {
    }

    public MixiCommunityHistory(String sort, String field, List<MixiHistoryCommunityEntry> entrylist, int index, int count) {
        super(sort, field, entrylist, index, count);
    }

    public static MixiCommunityHistory fromJson(String string, Gson gson) {
        // The TypeToken gives Gson the concrete MixiCommunityHistory type, so the result can be
        // cast to it directly.
        MixiCommunityHistory communityHistory = (MixiCommunityHistory) gson.fromJson(string, (new com.google.gson.reflect.TypeToken<MixiCommunityHistory>() {
                }).getType());
        // Set after parsing, so the origin holds exactly the string passed in, not a re-serialized
        // form.
        communityHistory.setOrigin(string);
        return communityHistory;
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

    protected MixiCommunityHistory(Parcel parcel) {
        super(parcel);
        mOrigin = parcel.readString();
    }
}
