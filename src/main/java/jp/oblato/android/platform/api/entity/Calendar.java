/*
 * Parcelable calendar event with an id, date, title, description, all-day flag, location, time
 * zone and attendee list. Its fields are set only by the Parcel constructor and read through
 * getters. writeToParcel and that constructor must keep the same field order.
 */
package jp.oblato.android.platform.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Date;

@Deprecated
public class Calendar implements Parcelable {

    public static final Parcelable.Creator<Calendar> CREATOR = new Parcelable.Creator<Calendar>() {
        @Override
        public Calendar createFromParcel(final Parcel source) {
            return new Calendar(source);
        }

        @Override
        public Calendar[] newArray(final int size) {
            return new Calendar[size];
        }
    };

    private String id;
    private Date date;
    private String title;
    private String description;
    private boolean allDay;
    private String location;
    private String timeZone;
    private Person[] attendees;

    public Calendar() {
    }

    public final Person[] getAttendees() {
        return this.attendees;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getTimeZone() {
        return this.timeZone;
    }

    public final Date getDate() {
        return this.date;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getId() {
        return this.id;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final boolean isAllDay() {
        return this.allDay;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.id);
        // The date travels as epoch milliseconds, and getTime is called on it directly, so date
        // must be non-null when writing.
        dest.writeLong(this.date.getTime());
        dest.writeString(this.title);
        dest.writeString(this.description);
        // The flag is stored as 1 or 0, and the constructor reads any non-zero int back as true.
        dest.writeInt(this.allDay ? 1 : 0);
        dest.writeString(this.location);
        dest.writeString(this.timeZone);
        dest.writeParcelableArray(this.attendees, flags);
    }

    public Calendar(final Parcel in) {
        this.id = in.readString();
        this.date = new Date(in.readLong());
        this.title = in.readString();
        this.description = in.readString();
        this.allDay = in.readInt() != 0;
        this.location = in.readString();
        this.timeZone = in.readString();
        // readParcelableArray returns a Parcelable[], which cannot be cast to Person[]. copyOf
        // builds a real Person[] of the same length, and a null array stays null. The class loader
        // is passed so that Person can be found when unparcelling.
        final Parcelable[] parcelables = in.readParcelableArray(Calendar.class.getClassLoader());
        this.attendees = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, Person[].class);
    }

}
