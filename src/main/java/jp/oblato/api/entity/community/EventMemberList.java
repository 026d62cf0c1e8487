/*
 * Wraps a list of MixiPerson members so it can be parceled. writeToParcel hands the whole list to
 * Parcel.writeList, and the Parcel constructor rebuilds it into a fresh ArrayList.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class EventMemberList implements Parcelable {
    public static final Parcelable.Creator<EventMemberList> CREATOR = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new EventMemberList(parcel);
        }

        public final Object[] newArray(int i) {
            return new EventMemberList[i];
        }
    };
    private List<MixiPerson> mMembers;

    public EventMemberList() {}

    public List<MixiPerson> getMembers() {
        return mMembers;
    }

    public void setMembers(List<MixiPerson> members) {
        mMembers = members;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(mMembers);
    }

    public EventMemberList(Parcel parcel) {
        // The new ArrayList is assigned before readList fills it. This class's loader is passed so
        // app classes such as MixiPerson can be resolved while the elements are read.
        parcel.readList(mMembers = new ArrayList(), jp.oblato.api.entity.community.EventMemberList.class.getClassLoader());
    }
}
