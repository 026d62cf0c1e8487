/*
 * Models a calendar entry with its date, title, all-day flag, description, place, participants and
 * privacy setting, and lets it travel through Android Parcels. Privacy is a nested Parcelable that
 * pairs a Visibility value with a free-form policy string. The Visibility enum names audiences
 * such as everyone, friends or self. writeToParcel flattens the entry into a fixed sequence, and
 * the Parcel constructor reads it back in the same order. On the way, the date becomes epoch
 * milliseconds and back, and the participant array is rebuilt.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Date;

import jp.oblato.entity.MixiPerson;

public class MixiCalendar implements Parcelable {

    /**
     * Each constant's string equals its own name, so toString output can be fed straight back to
     * valueOf, as the Privacy parcel code does.
     */
    public enum Visibility {
        everyone("everyone"),
        friends("friends"),
        friends_of_friends("friends_of_friends"),
        top_friends("top_friends"),
        group("group"),
        user("user"),
        access_key("access_key"),
        self("self");

        private final String mPolicy;

        private Visibility(String policy) {
            mPolicy = policy;
        }

        @Override
        public final String toString() {
            return mPolicy;
        }
    }

    public static class Privacy implements Parcelable {

        private String policy;
        private Visibility visibility;

        public Privacy() {
        }

        public final String getPolicy() {
            return policy;
        }

        public final Visibility getVisibility() {
            return visibility;
        }

        public final void setPolicy(String policy) {
            this.policy = policy;
        }

        public final void setVisibility(Visibility visibility) {
            this.visibility = visibility;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // visibility must be set before parcelling, since toString is called on it directly;
            // the value written, e.g. "friends_of_friends", is the constant name.
            dest.writeString(visibility.toString());
            dest.writeString(policy);
        }

        public Privacy(Parcel in) {
            // valueOf works only because each constant's toString returns its own name; a string
            // that matches no constant throws IllegalArgumentException.
            visibility = Visibility.valueOf(in.readString());
            policy = in.readString();
        }

        public static final Parcelable.Creator<Privacy> CREATOR = new Parcelable.Creator<Privacy>() {
            public Privacy createFromParcel(Parcel in) {
                return new Privacy(in);
            }

            public Privacy[] newArray(int size) {
                return new Privacy[size];
            }
        };
    }

    public MixiCalendar() {
    }

    private Date date;
    private String title;
    private boolean allDay;
    private Privacy privacy;
    private String description;
    private String place;
    private MixiPerson[] participants;

    public final MixiPerson[] getParticipants() {
        return participants;
    }

    public final String getTitle() {
        return title;
    }

    public final String getPlace() {
        return place;
    }

    public final Privacy getPrivacy() {
        return privacy;
    }

    public final Date getDate() {
        return date;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean isAllDay() {
        return allDay;
    }

    public final void setParticipants(MixiPerson[] array) {
        participants = array;
    }

    public final void setPlace(String place) {
        this.place = place;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setAllDay(boolean b) {
        allDay = b;
    }

    public final void setPrivacy(Privacy privacy) {
        this.privacy = privacy;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // The date is stored as milliseconds since the epoch, so it must be non-null when
        // parcelling; the reader wraps the long back into a new Date.
        dest.writeLong(date.getTime());
        dest.writeString(description);
        dest.writeString(place);
        dest.writeInt(allDay ? 1 : 0);
        // Privacy is written as a nested Parcelable with its class name, so the reader needs a
        // class loader to find Privacy's CREATOR.
        dest.writeParcelable(privacy, flags);
        dest.writeParcelableArray(participants, flags);
    }

    public MixiCalendar(Parcel in) {
        title = in.readString();
        date = new Date(in.readLong());
        description = in.readString();
        place = in.readString();
        allDay = (in.readInt() != 0);
        // MixiCalendar's class loader also resolves the nested Privacy class.
        privacy = in.readParcelable(MixiCalendar.class.getClassLoader());
        Parcelable[] array = in.readParcelableArray(MixiCalendar.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], not a MixiPerson[], so its contents are
        // copied into a MixiPerson[] of the same length; a null array stays null.
        participants = (array == null) ? null : Arrays.copyOf(array, array.length, MixiPerson[].class);
    }

    public static final Parcelable.Creator<MixiCalendar> CREATOR = new Parcelable.Creator<MixiCalendar>() {
        public MixiCalendar createFromParcel(Parcel in) {
            return new MixiCalendar(in);
        }

        public MixiCalendar[] newArray(int size) {
            return new MixiCalendar[size];
        }
    };
}
