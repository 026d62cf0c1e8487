/*
 * Carries one MixiCalendar and an optional ResultReceiver through the upload queue as a
 * Parcelable. The parcel holds the base upload count, then the calendar, then the receiver, and
 * the Parcel constructor reads them back in that same order. The receiver stays null until
 * setResultReceiver is called.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import jp.oblato.api.entity.MixiCalendar;

/**
 * Upload item for a calendar event sent by another app through the platform API. The result
 * receiver of the calling app is told the outcome.
 */
public class CalendarPostItem extends BasePostItem {

    private final MixiCalendar calendar;
    /**
     * Not final, because it is attached after construction; a null receiver is written to the
     * parcel as null.
     */
    private ResultReceiver resultReceiver;

    public CalendarPostItem(final MixiCalendar calendar) {
        this.calendar = calendar;
    }

    public MixiCalendar getCalendar() {
        return calendar;
    }

    public ResultReceiver getResultReceiver() {
        return resultReceiver;
    }

    public void setResultReceiver(final ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(calendar, flags);
        dest.writeParcelable(resultReceiver, flags);
    }

    public CalendarPostItem(final Parcel in) {
        super(in);
        // Uses the class loader of MixiCalendar so that the concrete type can be resolved when the
        // parcel is read.
        this.calendar = in.readParcelable(MixiCalendar.class.getClassLoader());
        this.resultReceiver = in.readParcelable(ResultReceiver.class.getClassLoader());
    }

    public static final Parcelable.Creator<CalendarPostItem> CREATOR = new Parcelable.Creator<CalendarPostItem>() {
        @Override
        public CalendarPostItem createFromParcel(final Parcel source) {
            return new CalendarPostItem(source);
        }

        @Override
        public CalendarPostItem[] newArray(final int size) {
            return new CalendarPostItem[size];
        }
    };
}
