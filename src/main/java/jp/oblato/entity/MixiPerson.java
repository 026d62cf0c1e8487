/*
 * Holds a user profile and its parts: name, gender, birthday, blood type, status, addresses,
 * thumbnails, favorite things, interests and organizations, most of them in final fields. Data
 * enters through the setters of MixiPersonBuilder. Its build method checks the birthday, creates a
 * Name only when both parts are non-empty, and hands everything to the protected constructor.
 * Every nested type and the person itself can be written to an Android Parcel, and the outer
 * CREATOR reads fields back in exactly the order writeToParcel writes them and feeds them through
 * a new builder. Birthday holds the calendar logic: checking partial dates, computing age, and
 * finding the next yearly celebration with the day clamped to the month's length. Person equality
 * and hashing rest on the ID alone.
 */
package jp.oblato.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.compare.ObjectUtils;
import app.immutable.ListFormatter;

import hirondelle.date4j.DateTime;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.oblato.android.commons.json.JsonConvertible;
import jp.oblato.api.entity.Identifiable;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.person.ProfileImage;

import lombok.SneakyThrows;

import proguard.annotation.KeepClassMembers;

/**
 * A mixi user.
 */
@KeepClassMembers
@Deprecated
public class MixiPerson implements Parcelable, Identifiable, JsonConvertible, MixiPersonCompat {

    private static final String TAG = "MixiPerson";

    private final String mId;
    private final String mPlatformUserId;
    private final String mDisplayName;
    private final URL mProfileUrl;
    private final Name mName;
    private final Gender mGender;
    private final Birthday mBirthday;
    /**
     * This list and the three after it may be null when the builder never received an entry of
     * that kind; each holds the builder's own list object, not a copy.
     */
    private final List<Organization> mOrganizations;
    private final String mOccupation;
    private final String mAboutMe;
    private final BloodType mBloodType;
    private final List<Interest> mInterests;
    private final List<Address> mAddresses;
    private final List<FavoriteThing> mFavoriteThings;
    private final List<ThumbnailDetail> mThumbnailDetails;
    private final Status mStatus;
    /**
     * Kept boxed so an absent value stays null; isU18 and isDisableAd turn the two flags into
     * booleans.
     */
    private final Integer mAge;
    private final Integer mIsU18;
    private final Integer mIsDisableAd;

    /**
     * Not final because it is assigned through the protected setThumbnailUrl, which the
     * constructor calls.
     */
    private URL mThumbnailUrl;
    /**
     * Created lazily by getProfileImage from mThumbnailUrl and reused after that; nothing rebuilds
     * it when mThumbnailUrl changes later.
     */
    private ProfileImage mProfileImageInstance;
    /**
     * Minutes since the last login as passed to the builder; the constructor replaces this default
     * only when the builder's value is non-null.
     */
    private int mLastLogin = 60 * 24 * 7; // Default value is 1 week

    /**
     * Present names of person.
     */
    @KeepClassMembers
    public static class Name implements Parcelable, JsonConvertible {

        private String givenName;
        private String familyName;

        public String getFamilyName() {
            return this.familyName;
        }

        public String getGivenName() {
            return this.givenName;
        }

        /**
         * Rejects a null or empty part with IllegalArgumentException; MixiPersonBuilder.build
         * tests the same condition first and passes null instead of calling this.
         */
        public Name(final String givenName, final String familyName) {
            if (TextUtils.isEmpty(familyName) || TextUtils.isEmpty(givenName)) {
                throw new IllegalArgumentException("Empty given or family name -- invalid: "
                    + "givenName:'" + givenName + "', familyName:'" + familyName + "'");
            }
            this.givenName = givenName;
            this.familyName = familyName;
        }

        /**
         * Reads given name, then family name, the order writeToParcel uses.
         */
        public Name(final Parcel src) {
            this.givenName = src.readString();
            this.familyName = src.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.givenName);
            dest.writeString(this.familyName);
        }

        public static final Parcelable.Creator<Name> CREATOR = new Parcelable.Creator<Name>() {
            @Override
            public Name createFromParcel(final Parcel in) {
                return new Name(in);
            }

            @Override
            public Name[] newArray(int size) {
                return new Name[size];
            }

        };

        @Override
        public String toString() {
            // Family name first, then one space, then given name; family "B" and given "A" give "B
            // A".
            return getFamilyName() + " " + getGivenName();
        }

        /**
         * Uses instanceof, so a subclass instance with the same two parts is equal; hashCode
         * combines the same two fields, keeping the pair consistent.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Name)) {
                return false;
            }
            Name other = (Name)obj;
            return ObjectUtils.equalsNullSafe(this.getFamilyName(), other.getFamilyName())
                && ObjectUtils.equalsNullSafe(this.getGivenName(), other.getGivenName());
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = (31 * result + ((this.familyName == null) ? 0 : this.familyName.hashCode()));
            result = 31 * result + ((this.givenName == null) ? 0 : this.givenName.hashCode());
            return result;
        }
    }

    /**
     * Gender of a user.
     *
     */
    public enum Gender {
        MALE("male"), FEMALE("female");

        private final String mPermanentValue;

        private Gender(final String permanentValue) {
            this.mPermanentValue = permanentValue;
        }

        public final String getPermanentValue() {
            return this.mPermanentValue;
        }

        /**
         * Returns an instance of the enum whose permanent value == 'value' is. If no such enum value exists,
         * it returns null.
         *
         * This method uses linear search.
         */
        public static Gender fromPermanentValue(final String value) {
            if (null == value) {
                return null;
            }
            for (Gender cur : Gender.values()) {
                // Exact, case-sensitive match, so "Male" gives null rather than MALE.
                if (value.equals(cur.mPermanentValue)) {
                    return cur;
                }
            }
            return null;
        }
    }

    /**
     * Any of year, month and day may be null to express a partial date; the constructor still
     * rejects combinations that cannot exist, and methods doing arithmetic need the parts they
     * read to be present.
     */
    @KeepClassMembers
    public static class Birthday implements Parcelable, Comparable<Birthday>, JsonConvertible{
        private final Integer gregorianYear;
        private final Integer gregorianMonth;
        private final Integer gregorianDay;

        /**
         * Validation runs here, so build and the outer Parcel read path, which goes through the
         * builder, throw IllegalArgumentException on an impossible date such as month 13 or April
         * 31; the private Parcel constructor bypasses it.
         */
        public Birthday(final Integer gregorianYear, final Integer gregorianMonth, final Integer gregorianDay) {

            if (!Birthday.isValidDate(gregorianYear, gregorianMonth, gregorianDay)) {
                throw new IllegalArgumentException("Invalid date: "
                    + gregorianYear + "/" + gregorianMonth + "/" + gregorianDay);
            }
            this.gregorianYear = gregorianYear;
            this.gregorianMonth = gregorianMonth;
            this.gregorianDay = gregorianDay;
        }

        /**
         * Protected so a subclass can supply a fixed current time; calculateAge is its only
         * caller, while the celebration methods read the clock directly.
         */
        protected DateTime getNowDateTime() {
            return DateTime.now(TimeZone.getDefault());
        }

        private static boolean isValidDate(
            final Integer gregorianYear, final Integer gregorianMonth, final Integer gregorianDay) {

            final int greatestYearPossibility = 2000; // A leap year, so February 29 passes when the year is unknown.
            if (null != gregorianMonth
                && (gregorianMonth.intValue() < 1 || gregorianMonth.intValue() > 12)) {
                return false;
            }

            // A missing month falls back to 1, a 31-day month, so any day from 1 to 31 passes when
            // only the day is known.
            if (null != gregorianDay) {
                final DateTime temp = DateTime.forDateOnly(
                    (null != gregorianYear) ? gregorianYear.intValue() : greatestYearPossibility,
                    (null != gregorianMonth) ? gregorianMonth.intValue() : 1, 1).getEndOfMonth();
                if (gregorianDay.intValue() < 1 || gregorianDay.intValue() > temp.getDay()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Builds a date-only DateTime whose day of month is clamped to the length of the month.
         * @param dayOfMonth  The day of the month.
         */
        private static DateTime getValidDate(
            final Integer year, final Integer month, final Integer dayOfMonth) {
            // With no day there is nothing to clamp, so the partial date is built as given.
            if (null == dayOfMonth) {
                return DateTime.forDateOnly(year, month, dayOfMonth);
            }
            final DateTime virtual =
                DateTime.forDateOnly(
                    (null != year) ? year.intValue() : 2000,
                    (null != month) ? month.intValue() : 1,
                    1).getEndOfMonth();
            // For example, dayOfMonth 31 with virtual.getDay() of 30 gives 30, while dayOfMonth 15
            // stays 15.
            final Integer validDay =
                (dayOfMonth.intValue() > virtual.getDay().intValue())
                    ? virtual.getDay()
                    : dayOfMonth;
            // Only the day is replaced; year and month pass through as given, nulls included.
            return DateTime.forDateOnly(year, month, validDay);
        }

        /**
         * Parts pass through unchanged, so missing parts stay missing in the DateTime; the
         * celebration methods check unitsAllPresent on the result.
         */
        public DateTime toDateOnlyDateTime() {
            return DateTime.forDateOnly(this.gregorianYear, this.gregorianMonth, this.gregorianDay);
        }

        /**
         * Reads the three parts with readValue, in the order writeToParcel writes them, which lets
         * nulls through; no date check runs on this path.
         */
        private Birthday(final Parcel src) {
            final ClassLoader classLoader = Integer.class.getClassLoader();
            this.gregorianYear = (Integer)src.readValue(classLoader);
            this.gregorianMonth = (Integer)src.readValue(classLoader);
            this.gregorianDay = (Integer)src.readValue(classLoader);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // writeValue rather than writeInt, so a null part survives the round trip.
            dest.writeValue(this.gregorianYear);
            dest.writeValue(this.gregorianMonth);
            dest.writeValue(this.gregorianDay);
        }

        /**
         * Subtracts the birth year from the current year and takes one off if this year's birthday
         * has not come yet. Birth month 5 day 20, with now 34 years later on month 5 day 19, gives
         * 34 - 1 = 33; on day 20 it stays 34. All three parts must be present, since a null one
         * throws NullPointerException when unboxed.
         */
        public int calculateAge() {
            final DateTime now = getNowDateTime();
            int age = now.getYear().intValue() - getGregorianYear().intValue();
            if (now.getMonth().intValue() < getGregorianMonth().intValue()
                || (now.getMonth().intValue() == getGregorianMonth().intValue()
                    && now.getDay().intValue() < getGregorianDay().intValue())) {
                age--;
            }
            return age;
        }

        public static final Parcelable.Creator<Birthday> CREATOR = new Parcelable.Creator<MixiPerson.Birthday>() {
            @Override
            public Birthday createFromParcel(final Parcel in) {
                return new Birthday(in);
            }

            @Override
            public Birthday[] newArray(final int size) {
                return new Birthday[size];
            }
        };

        public Integer getGregorianYear() {
            return this.gregorianYear;
        }

        public Integer getGregorianMonth() {
            return this.gregorianMonth;
        }

        public Integer getGregorianDay() {
            return this.gregorianDay;
        }

        public boolean isYearAvailable() {
            return this.gregorianYear != null;
        }

        public boolean isMonthAvailable() {
            return this.gregorianMonth != null;
        }

        public boolean isDayAvailable() {
            return this.gregorianDay != null;
        }

        /**
         * Gets the next celebrated date, judging the current date based on the device local time zone.
         * @see #getNextCelebratedDate(DateTime)
         */
        public DateTime getNextCelebratedDate() {
            final DateTime nowDate =  DateTime.today(TimeZone.getDefault());
            return getNextCelebratedDate(nowDate);
        }

        /**
         * Gets the next celebrated date.
         * @return The next celebrated date or null if month or day is not available.
         */
        private DateTime getNextCelebratedDate(final DateTime nowDate) {
            final DateTime birthDateLiteral = this.toDateOnlyDateTime();
            if (!birthDateLiteral.unitsAllPresent(DateTime.Unit.MONTH, DateTime.Unit.DAY)) {
                return null;
            }
            // Starts from this year's anniversary, clamped so a February 29 birthday becomes
            // February 28 in a year whose February has 28 days.
            DateTime validCelebratedDate = getValidDate(nowDate.getYear(),
                birthDateLiteral.getMonth(),
                birthDateLiteral.getDay());
            // The fallback differs from the first candidate only by passing nowDate.getYear() + 1 in the
            // year position.
            if (!validCelebratedDate.isSameDayAs(nowDate)
                && DateTime.now(TimeZone.getDefault()).compareTo(validCelebratedDate) >= 0) {
                // Reached when the anniversary is not today and the current moment is already at
                // or past it, so the next one falls in the following year; an anniversary that is
                // today is returned unchanged.
                validCelebratedDate =
                    getValidDate(nowDate.getYear() + 1, birthDateLiteral.getMonth(), birthDateLiteral.getDay());
            }
            return validCelebratedDate;
        }

        /**
         * Gets whether the user celebrates his/her birthday on the specified day.
         * @param currentDate The day on which sameness is judged. <code>null</code> is allowed. But in such a case,
         * this method always returns false.
         * @return True if the user celebrates his/her birthday on the specified date.
         * If he/she does not provide enough informations for the judgement, this method always returns false.
         */
        public boolean isCelebratedOn(final DateTime currentDate) {

            // A February 29 birthday matches February 28 in a year whose February has 28 days,
            // because the clamped date is what gets compared, and it does not match March 1. The
            // birth year need not be present.
            final DateTime birthDateLiteral = this.toDateOnlyDateTime();

            //check there are enough fields for the judgement.
            if (currentDate == null
                || !currentDate.unitsAllPresent(DateTime.Unit.YEAR, DateTime.Unit.MONTH, DateTime.Unit.DAY)
                || !birthDateLiteral.unitsAllPresent(DateTime.Unit.MONTH, DateTime.Unit.DAY)) {
                return false;
            }

            //clamp the celebrated day to the length of its month in the given year.
            final DateTime validCelebratedDate =
                getValidDate(currentDate.getYear(),
                    birthDateLiteral.getMonth(),
                    birthDateLiteral.getDay());

            // The birthday's own year never reaches this comparison, because validCelebratedDate
            // is built with currentDate.getYear() in the year position.
            return currentDate.getMonth().equals(validCelebratedDate.getMonth())
                && currentDate.getDay().equals(validCelebratedDate.getDay());
        }

        /**
         * Gets whether the next celebrated date comes no later than today with the specified days added.
         * @param addedDays How many days should be added to today while the calculation.
         * This value is only used when positive (i.e., using "max(days, 0)").
         * @return false if this instance is not having enough data for this judgement.
         */
        public boolean isCelebratedWithin(final int addedDays) {
            // False when month or day is missing, because getNextCelebratedDate then returns null.
            final DateTime nextCelebratedDate = getNextCelebratedDate();
            if (nextCelebratedDate == null) {
                return false;
            }
            // With addedDays 7 the limit is a week from today, so a next date inside that week
            // passes; a negative value counts as 0, so only a birthday falling today passes.
            final DateTime limit = DateTime.today(TimeZone.getDefault()).plusDays(Math.max(addedDays,  0));
            // The greater-than-or-equal test amounts to the next date lying on or before the
            // limit.
            return limit.compareTo(nextCelebratedDate) > 0 || limit.equals(nextCelebratedDate);
        }

        /**
         * Converts instance to date; conventional default values are applied when day-of-month or
         * month is not available.
         */
        public Date toDate() {
            // Starts from the current moment, so a missing part keeps today's value, and the time
            // of day is the current time rather than midnight.
            final Calendar calendar = Calendar.getInstance(Locale.US);
            final Integer year = this.getGregorianYear();
            final Integer month = this.getGregorianMonth();
            final Integer day = this.getGregorianDay();
            if (null != year) {
                calendar.set(Calendar.YEAR, year.intValue());
            }
            if (null != month) {
                // Calendar months count from 0, so month 1 becomes 0.
                calendar.set(Calendar.MONTH, month.intValue() - 1);
            }
            if (null != day) {
                calendar.set(Calendar.DATE, day.intValue());
            }
            return calendar.getTime();
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            // Starts with Object's class name and identity hash, so two equal birthdays still
            // print differently.
            builder.append(super.toString());
            builder.append("[year:").append(this.getGregorianYear());
            builder.append(",month:").append(this.getGregorianMonth());
            builder.append(",day:").append(this.getGregorianDay());
            builder.append("]");
            return builder.toString();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            else if (obj == null) {
                return false;
            }
            else if (getClass() != obj.getClass()) {
                return false;
            }

            Birthday rhs = (MixiPerson.Birthday)obj;
            return ObjectUtils.equalsNullSafe(this.gregorianYear, rhs.gregorianYear)
                && ObjectUtils.equalsNullSafe(this.gregorianMonth, rhs.gregorianMonth)
                && ObjectUtils.equalsNullSafe(this.gregorianDay, rhs.gregorianDay);
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((gregorianDay == null) ? 0 : gregorianDay.hashCode());
            result = prime * result + ((gregorianMonth == null) ? 0 : gregorianMonth.hashCode());
            result = prime * result + ((gregorianYear == null) ? 0 : gregorianYear.hashCode());
            return result;
        }

        @Override
        public int compareTo(final Birthday rhs) {
            if (rhs == null) {
                throw new NullPointerException("comparison to null");
            }
            else if (this == rhs) {
                return 0;
            }

            int cmp = ObjectUtils.compareNullable(this.getGregorianYear(), rhs.getGregorianYear());
            if (cmp == 0) {
                cmp = ObjectUtils.compareNullable(this.getGregorianMonth(), rhs.getGregorianMonth());
                if (cmp == 0) {
                    cmp = ObjectUtils.compareNullable(this.getGregorianDay(), rhs.getGregorianDay());
                }
            }
            return cmp;
        }
    }

    /**
     * Permanent values are the uppercase letters, matched exactly by fromPermanentValue; the
     * builder's String setter throws where that method returns null.
     */
    public enum BloodType {
        A("A"), B("B"), O("O"), AB("AB");

        private final String mPermanentValue;

        private BloodType(final String permanentValue) {
            this.mPermanentValue = permanentValue;
        }

        public final String getPermanentValue() {
            return this.mPermanentValue;
        }

        /**
         * Returns an instance whose permanent text value == 'value'. If no such enum value exists,
         * it returns null.
         *
         * This method uses linear search.
         */
        public static BloodType fromPermanentValue(final String value) {
            if (null == value) {
                return null;
            }
            for (BloodType cur : BloodType.values()) {
                if (value.equals(cur.mPermanentValue)) {
                    return cur;
                }
            }
            return null;
        }
    }

    /**
     * Holds a posted time and a text, either of which may be null; the long constructor wraps
     * epoch milliseconds in a Date.
     */
    @KeepClassMembers
    public static class Status implements Parcelable, JsonConvertible {
        private final Date postedTime;
        private final String text;

        public Status(long postedTime, String text) {

            this(new Date(postedTime), text);
        }

        public Status(Date postedTime, String text) {

            this.postedTime = postedTime;
            this.text = text;
        }

        public Date getPostedTime() {
            return this.postedTime;
        }

        public String getText() {
            return this.text;
        }

        public Status(Parcel src) {

            // A leading byte of 1 means a long of epoch milliseconds follows; any other byte means
            // no time was written, keeping this read in step with writeToParcel.
            this.postedTime = (src.readByte() == (byte)1) ? new Date(src.readLong()): null;
            this.text = src.readString();
        }

        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append(super.toString());
            builder.append("[postedTime:").append(this.getPostedTime());
            builder.append(",text:").append(this.getText());
            builder.append("]");
            return builder.toString();
        }

        public void writeToParcel(Parcel dest, int flags) {
            if (dest != null) {
                // Writes the presence byte first and the time only when present, matching the
                // Parcel constructor.
                dest.writeByte((byte)((this.postedTime == null) ? 0 : 1));
                if (this.postedTime != null) {
                    dest.writeLong(this.postedTime.getTime());
                }
            }
            dest.writeString(this.text);
        }

        public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
            @Override
            public Status createFromParcel(final Parcel in) {

                return new Status(in);
            }

            @Override
            public Status[] newArray(int size) {

                return new Status[size];
            }
        };
    }

    /**
     * The type field tells a hometown from a location, using the two constants that getHomeTown
     * and getLocation match; entries of other types are kept but never picked by those methods.
     */
    @KeepClassMembers
    public static class Address implements Parcelable, JsonConvertible {
        public static final String TYPE_HOMETOWN = "hometown";
        public static final String TYPE_LOCATION = "location";

        private final String region;
        private final String type;
        private final String locality;

        public Address(final String region, final String type, final String locality) {
            this.region = region;
            this.type = type;
            this.locality = locality;
        }

        public String getLocality() {
            return this.locality;
        }

        public String getRegion() {
            return this.region;
        }

        public String getType() {
            return this.type;
        }

        /**
         * Reads region, type and locality in the order writeToParcel writes them.
         */
        public Address(final Parcel src) {
            this.region = src.readString();
            this.type = src.readString();
            this.locality = src.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.region);
            dest.writeString(this.type);
            dest.writeString(this.locality);
        }

        public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
            @Override
            public Address createFromParcel(final Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(final int size) {
                return new Address[size];
            }
        };

        @Override
        public String toString() {
            // Joins region and locality with no separator, so region "X" and locality "Y" give
            // "XY"; a null or empty region gives an empty string even when a locality is set.
            final String region = getRegion();
            if (TextUtils.isEmpty(region)) {
                return "";
            }

            final StringBuilder builder = new StringBuilder(region);
            final String locality = getLocality();
            if (!TextUtils.isEmpty(locality)) {
                builder.append(locality);
            }
            return builder.toString();
        }
    }

    /**
     * Describes one thumbnail's pixel width and height, size label and URL; the URL crosses a
     * Parcel through writeSerializable because URL is Serializable, not Parcelable.
     */
    @KeepClassMembers
    public static class ThumbnailDetail implements Parcelable, JsonConvertible {
        private final int width;
        private final int height;
        private final String size;
        private final URL url;

        public ThumbnailDetail(int width, int height, String size, URL url) {
            this.width = width;
            this.height = height;
            this.size = size;
            this.url = url;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public String getSize() {
            return this.size;
        }

        public URL getUrl() {
            return this.url;
        }

        /**
         * The field order must match writeToParcel: width, height, size, then url.
         */
        public ThumbnailDetail(Parcel src) {
            this.width = src.readInt();
            this.height = src.readInt();
            this.size = src.readString();
            this.url = (URL)src.readSerializable();
        }

        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append(super.toString());
            builder.append("[width:").append(this.getWidth());
            builder.append(",height:").append(this.getHeight());
            builder.append(",size:").append(this.getSize());
            builder.append(",url:").append(this.getUrl().toString());
            builder.append("]");
            return builder.toString();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.size);
            dest.writeSerializable(this.url);
        }

        public static final Parcelable.Creator<ThumbnailDetail> CREATOR = new Parcelable.Creator<ThumbnailDetail>() {
            @Override
            public ThumbnailDetail createFromParcel(final Parcel in) {
                return new ThumbnailDetail(in);
            }

            @Override
            public ThumbnailDetail[] newArray(int size) {
                return new ThumbnailDetail[size];
            }
        };
    }

    /**
     * Holds a value with its type and an order number; nothing here sorts by order, so entries
     * keep the sequence in which the builder received them.
     */
    @KeepClassMembers
    public static class FavoriteThing implements Parcelable, JsonConvertible {
        private final int order;
        private final String value;
        private final String type;

        public FavoriteThing(final int order, final String value, final String type) {
            this.order = order;
            this.value = value;
            this.type = type;
        }

        public int getOrder() {
            return this.order;
        }

        public String getType() {
            return this.type;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Reads order, value and type in that sequence, the same as writeToParcel.
         */
        public FavoriteThing(final Parcel src) {
            this.order = src.readInt();
            this.value = src.readString();
            this.type = src.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append(super.toString());
            builder.append("[order:").append(this.getOrder());
            builder.append(",value:").append(this.getValue());
            builder.append(",type:").append(this.getType());
            builder.append("]");
            return builder.toString();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.order);
            dest.writeString(this.value);
            dest.writeString(this.type);
        }

        public static final Parcelable.Creator<FavoriteThing> CREATOR = new Parcelable.Creator<FavoriteThing>() {
            @Override
            public FavoriteThing createFromParcel(final Parcel in) {
                return new FavoriteThing(in);
            }

            @Override
            public FavoriteThing[] newArray(final int size) {
                return new FavoriteThing[size];
            }
        };
    }

    /**
     * A single free-text entry; toString returns the content itself, null included.
     */
    @KeepClassMembers
    public static class Interest implements Parcelable, JsonConvertible {
        private final String content;

        public Interest(final String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }

        public Interest(final Parcel src) {
            this.content = src.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return this.getContent();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.content);
        }

        public static final Parcelable.Creator<Interest> CREATOR = new Parcelable.Creator<Interest>() {
            @Override
            public Interest createFromParcel(final Parcel in) {
                return new Interest(in);
            }

            @Override
            public Interest[] newArray(final int size) {
                return new Interest[size];
            }
        };
    }

    /**
     * A single organization name, written to and read from a Parcel as one string.
     */
    @KeepClassMembers
    public static class Organization implements Parcelable, JsonConvertible {
        private final String name;

        public Organization(final String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public Organization(final Parcel src) {
            this.name = src.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return this.getName();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(this.name);
        }

        public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
            @Override
            public Organization createFromParcel(final Parcel in) {
                return new Organization(in);
            }

            @Override
            public Organization[] newArray(final int size) {
                return new Organization[size];
            }
        };
    }

    /**
     * Collects fields through setters in any order and creates the person in build. Name and
     * birthday are kept as loose parts here and become Name and Birthday objects only in build, so
     * invalid combinations surface at build time.
     */
    public static class MixiPersonBuilder {
        private String id;
        private String platformUserId;
        private String displayName;
        private URL profileUrl;
        private URL thumbnailUrl;
        private String familyName;
        private String givenName;
        private Gender gender;
        private Integer gregorianYear;
        private Integer gregorianMonth;
        private Integer gregorianDay;
        private ArrayList<Organization> organizations;
        private String occupation;
        private String aboutMe;
        private BloodType bloodType;
        private ArrayList<Interest> interests;
        private ArrayList<Address> addresses;
        private ArrayList<FavoriteThing> favoriteThings;
        private ArrayList<ThumbnailDetail> thumbnailDetails;
        private Status status;
        /**
         * null means no value was set, and the built person keeps its one-week default.
         */
        private Integer lastLogin = null;
        private Integer age;
        private Integer isU18;
        private Integer isDisableAd;


        public final void setId(final String id) {
            this.id = id;
        }

        public final void setPlatformUserId(final String id) {
            this.platformUserId = id;
        }

        public final void setDisplayName(final String displayName) {
            this.displayName = displayName;
        }

        /**
         * A null string clears the URL; a malformed one throws MalformedURLException and leaves
         * the previous value in place.
         */
        public final void setProfileUrl(final String url) throws MalformedURLException {
            if (url != null) {
                this.profileUrl = new URL(url);
            }
            else {
                this.profileUrl = null;
            }
        }

        public final void setProfileUrl(final URL url) {
            this.profileUrl = url;
        }

        public final void setThumbnailUrl(final URL url) {
            this.thumbnailUrl = url;
        }

        /**
         * Behaves like the String overload of setProfileUrl, but SneakyThrows lets
         * MalformedURLException escape without a throws clause.
         */
        @SneakyThrows
        public final void setThumbnailUrl(final String url) {
            if (url != null) {
                this.thumbnailUrl = new URL(url);
            }
            else {
                this.thumbnailUrl = null;
            }
        }

        /**
         * A null Name clears both parts; otherwise the parts are copied out and checked again in
         * build.
         */
        public final void setName(final Name name) {
            final String fn = (null != name) ? name.getFamilyName() : null;
            final String gn = (null != name) ? name.getGivenName() : null;
            this.familyName = fn;
            this.givenName = gn;
        }

        /**
         * Parts are not checked here; build drops the name when either one is null or empty.
         */
        public final void setFamilyAndGivenName(final String fn, final String gn) {
            this.familyName = fn;
            this.givenName = gn;
        }

        public final void setFamilyName(final String name) {
            this.familyName = name;
        }

        public final void setGivenName(final String name) {
            this.givenName = name;
        }

        public final void setGender(final Gender gender) {
            this.gender = gender;
        }

        /**
         * Unknown or null text quietly clears the gender, unlike setBloodType(String), which
         * throws.
         */
        public final void setGender(final String permanentValue) {
            this.gender = Gender.fromPermanentValue(permanentValue);
        }

        /**
         * A null Birthday clears all three parts, and build still turns those into a Birthday with
         * every part null rather than no Birthday.
         */
        public final void setBirthday(final Birthday inst) {
            this.gregorianYear = (inst != null) ? inst.getGregorianYear() : null;
            this.gregorianMonth = (inst != null) ? inst.getGregorianMonth() : null;
            this.gregorianDay = (inst != null) ? inst.getGregorianDay() : null;
        }

        /**
         * Parts are not checked until build: month 2 day 30 is accepted here and rejected there
         * with IllegalArgumentException.
         */
        public final void setBirthday(final Integer gregorianYear, final Integer gregorianMonth, final Integer gregorianDay) {
            this.gregorianYear = gregorianYear;
            this.gregorianMonth = gregorianMonth;
            this.gregorianDay = gregorianDay;
        }

        public final void setOccupation(final String occupation) {
            this.occupation = occupation;
        }

        public final void setAboutMe(final String aboutMe) {
            this.aboutMe = aboutMe;
        }

        /**
         * Rejects null and any text other than the exact uppercase letters with
         * InvalidParameterException, leaving the current blood type unchanged.
         */
        public final void setBloodType(final String permanentValue) {
            if (null == permanentValue) {
                throw new InvalidParameterException("null permanent value");
            }
            final BloodType type = BloodType.fromPermanentValue(permanentValue);
            if (null == type) {
                throw new InvalidParameterException("permanent value of no known blood type: " + permanentValue);
            }
            this.bloodType = type;
        }

        public final void setBloodType(final BloodType type) {
            this.bloodType = type;
        }

        /**
         * Each add method creates its list on first use and then appends, keeping duplicates; the
         * bulk variants need a non-null argument, since ArrayList.addAll throws
         * NullPointerException on null.
         */
        public final void addOrganizations(final ArrayList<Organization> organizations) {
            if (this.organizations == null) {
                this.organizations = new ArrayList<Organization>();
            }
            this.organizations.addAll(organizations);
        }

        public final void addOrganization(final String name) {
            final Organization organization = new Organization(name);
            if (this.organizations == null) {
                this.organizations = new ArrayList<Organization>();
            }
            this.organizations.add(organization);
        }

        public final void addInterests(final ArrayList<Interest> interests) {
            if (this.interests == null) {
                this.interests = new ArrayList<Interest>();
            }
            this.interests.addAll(interests);
        }

        public final void addInterest(final String content) {
            final Interest interest = new Interest(content);
            if (this.interests == null) {
                this.interests = new ArrayList<Interest>();
            }
            this.interests.add(interest);
        }

        public final void addAddresses(final ArrayList<Address> addresses) {
            if (this.addresses == null) {
                this.addresses = new ArrayList<Address>();
            }
            this.addresses.addAll(addresses);
        }

        /**
         * The third argument becomes the Address locality.
         */
        public final void addAddress(final String region, final String type, final String cityname) {
            final Address address = new Address(region, type, cityname);
            if (this.addresses == null) {
                this.addresses = new ArrayList<Address>();
            }
            this.addresses.add(address);
        }

        public final void addFavoriteThings(final List<FavoriteThing> inFavoriteThings) {
            if (this.favoriteThings == null) {
                this.favoriteThings = new ArrayList<FavoriteThing>();
            }
            this.favoriteThings.addAll(inFavoriteThings);
        }

        public final void addFavoriteThing(final int order, final String value, final String type) {
            final FavoriteThing favThing= new FavoriteThing(order, value, type);
            if (this.favoriteThings == null) {
                this.favoriteThings = new ArrayList<FavoriteThing>();
            }
            this.favoriteThings.add(favThing);
        }

        public final void addThumbnailDetails(final List<ThumbnailDetail> thumbnails) {
            if (this.thumbnailDetails == null) {
                this.thumbnailDetails = new ArrayList<ThumbnailDetail>();
            }
            this.thumbnailDetails.addAll(thumbnails);
        }

        public final void addThumbnailDetail(
            final int width, final int height, final String size, final URL url) {
            final ThumbnailDetail thumb= new ThumbnailDetail(width, height, size, url);
            if (this.thumbnailDetails == null) {
                this.thumbnailDetails = new ArrayList<ThumbnailDetail>();
            }
            this.thumbnailDetails.add(thumb);
        }

        public final void setStatus(final Status status) {
            this.status = status;
        }

        /**
         * A null posted time is allowed and is later parcelled with a presence byte of 0.
         */
        public final void setStatus(final Date postedTime, final String text) {
            this.status = new Status(postedTime, text);
        }

        /**
         * Set number of the minutes after user.lastlogin
         */
        public final void setLastLogin(final int minutes) {
            // Stored boxed, so any call, even with 0, replaces the default in build; the outer
            // CREATOR always calls it.
            this.lastLogin = minutes;
        }

        public final void setAge(final Integer age) {
            this.age = age;
        }

        public final void setIsU18(final Integer isU18) {
            this.isU18 = isU18;
        }

        public final void setIsDisableAd(final Integer isDisableAd) {
            this.isDisableAd = isDisableAd;
        }

        /**
         * May throw IllegalArgumentException from the Birthday constructor. A Birthday is always
         * created, even with every part null. With the family name set and the given name empty,
         * the person gets a null name.
         */
        public final MixiPerson build() {
            final Birthday birthday = new Birthday(gregorianYear, gregorianMonth, gregorianDay);
            final Name name =
                (!TextUtils.isEmpty(this.familyName) && !TextUtils.isEmpty(this.givenName))
                ? new Name(this.givenName, this.familyName)
                : null;
            // The builder's list objects are passed on, not copied, so adding to the builder after
            // build also changes the lists of the person already built.
            return new MixiPerson(
                id,
                platformUserId,
                displayName,
                profileUrl,
                thumbnailUrl,
                name,
                gender,
                birthday,
                organizations,
                occupation,
                aboutMe,
                bloodType,
                interests,
                addresses,
                favoriteThings,
                thumbnailDetails,
                status,
                lastLogin,
                age,
                isU18,
                isDisableAd);
        }
    }

    /**
     * Stores the arguments as given; only lastLogin is filtered, replacing the default when
     * non-null, and the thumbnail URL goes through the protected setter.
     */
    protected MixiPerson(
        final String id, final String platformUserId, final String displayName, final URL profileUrl,
        final URL thumbnailUrl, final Name name, final Gender gender, final Birthday birthday,
        final ArrayList<Organization> organizations, final String occupation, final String aboutMe,
        final BloodType bloodType, final ArrayList<Interest> interests, final ArrayList<Address> addresses,
        final ArrayList<FavoriteThing> favoriteThings, final ArrayList<ThumbnailDetail> thumbnailDetails,
        final Status status, final Integer lastLogin, final Integer age, Integer isU18, Integer isDisableAd) {
        this.mId = id;
        this.mPlatformUserId = platformUserId;
        this.mDisplayName = displayName;
        this.mProfileUrl = profileUrl;
        this.setThumbnailUrl(thumbnailUrl);
        this.mName = name;
        this.mGender = gender;
        this.mBirthday = birthday;
        this.mOrganizations = organizations;
        this.mOccupation = occupation;
        this.mAboutMe = aboutMe;
        this.mBloodType = bloodType;
        this.mInterests = interests;
        this.mAddresses = addresses;
        this.mFavoriteThings = favoriteThings;
        this.mThumbnailDetails = thumbnailDetails;
        this.mStatus = status;
        if (lastLogin != null) {
            this.mLastLogin = lastLogin;
        }
        this.mAge = age;
        this.mIsU18 = isU18;
        this.mIsDisableAd = isDisableAd;
    }

    /**
     * Returns the user's mixi ID.
     */
    @Override
    public String getId() {
        return this.mId;
    }

    public String getPlatformUserId() {
        return this.mPlatformUserId;
    }

    /**
     * Returns the user's nick name on mixi.
     */
    @Override
    public String getDisplayName() {
        return this.mDisplayName;
    }

    /**
     * Returns the URL of profile page of the user on mixi.
     */
    public URL getProfileUrl() {
        return this.mProfileUrl;
    }

    public Name getName() {
        return this.mName;
    }

    public Gender getGender() {
        return this.mGender;
    }

    public Birthday getBirthday() {
        return this.mBirthday;
    }

    public List<Organization> getOrganizations() {
        return this.mOrganizations;
    }

    /**
     * Returns the user's occupation.
     */
    public String getOccupation() {
        return this.mOccupation;
    }

    public String getAboutMe() {
        return this.mAboutMe;
    }

    /**
     * Returns the user's blood type.
     * The returned value can be null if he/she does not register blood type.
     */
    public BloodType getBloodType() {
        return this.mBloodType;
    }

    public List<Interest> getInterests() {
        return this.mInterests;
    }

    public List<Address> getAddresses() {
        return this.mAddresses;
    }

    public List<FavoriteThing> getFavoriteThings() {
        return this.mFavoriteThings;
    }

    public List<ThumbnailDetail> getThumbnailDetails() {
        return this.mThumbnailDetails;
    }

    public Status getStatus() {
        return this.mStatus;
    }

    public int getLastLogin() {
        return this.mLastLogin;
    }

    /**
     * Returns the user's family name.
     */
    public String getFamilyName() {
        // Delegates to the Name, so it needs a non-null name; build leaves the name null when
        // either part is missing. The same holds for getGivenName.
        return this.mName.getFamilyName();
    }

    /**
     * Returns the user's given name.
     */
    public String getGivenName() {
        return this.mName.getGivenName();
    }


    public Integer getAge() {
        return this.mAge;
    }

    /**
     * Returns if the user is under 18
     *
     */
    public Boolean isU18() {
        // Only the value 1 means true; null, 0 or any other number gives false.
        return this.mIsU18 != null ? this.mIsU18 == 1 : false;
    }

    /**
     * Returns if the user has disabled ad
     *
     */
    public Boolean isDisableAd() {
        // Same rule as isU18: only 1 counts as true.
        return this.mIsDisableAd != null ? this.mIsDisableAd == 1 : false;
    }

    /**
     *Returns the user's hometown.
     *If the user does not fill hometown column, this returns null.
     */
    public Address getHomeTown() {
        if (null == this.mAddresses) {
            return null;
        }
        // Returns the first hometown entry whose region or locality is non-empty; an entry with
        // both empty is skipped, so a later filled entry can be returned instead.
        for (Address curAddr : this.mAddresses) {
            if (Address.TYPE_HOMETOWN.equals(curAddr.getType())
                && (!TextUtils.isEmpty(curAddr.getRegion())
                    || !TextUtils.isEmpty(curAddr.getLocality()))) {
                return curAddr;
            }
        }
        return null;
    }

    /**
     * Returns the user's location.
     * If the user does not fill location column, this returns null.
     */
    public Address getLocation() {
        if (null == this.mAddresses) {
            return null;
        }
        // Same scan as getHomeTown, matching the location type.
        for (Address curAddr : this.mAddresses) {
            if (Address.TYPE_LOCATION.equals(curAddr.getType())
                && (!TextUtils.isEmpty(curAddr.getRegion())
                    || !TextUtils.isEmpty(curAddr.getLocality()))) {
                return curAddr;
            }
        }

        return null;
    }

    /**
     * Returns wrapper instance of profile image.
     */
    @Override
    public ProfileImage getProfileImage() {
        // Created once from the thumbnail URL's external form, or from null when there is no URL,
        // and cached for later calls.
        if (null == this.mProfileImageInstance) {
            this.mProfileImageInstance = new ProfileImage(
                (null != this.mThumbnailUrl) ? this.mThumbnailUrl.toExternalForm() : null);
        }
        return this.mProfileImageInstance;
    }

    /**
     * @deprecated Use {@link #getProfileImage()}
     */
    @Deprecated
    public URL getThumbnailUrl() {
        try {
            // Turns the string from ProfileImage back into a URL; a MalformedURLException from
            // that string gives null instead.
            return new URL(this.getProfileImage().getUrl());
        }
        catch (final MalformedURLException e) {
            return null;
        }
    }

    /**
     * @deprecated Use {@link #getProfileImage()}
     */
    @Deprecated
    public URL getProfileThumbnailUrl() {
        // Gives the same result as getThumbnailUrl.
        try {
            return new URL(this.getProfileImage().getUrl());
        }
        catch (final MalformedURLException e) {
            return null;
        }
    }

    /**
     * Sets URL of thumbnail image.
     */
    protected void setThumbnailUrl(final URL url) {
        // Does not reset the cached ProfileImage, so a change after the first getProfileImage call
        // shows neither there nor in the deprecated URL getters.
        this.mThumbnailUrl = url;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        builder.append("[id:").append(this.getId());
        builder.append(",platform user id:").append(this.getPlatformUserId());
        builder.append(",display name:").append(this.getDisplayName());
        builder.append(",name:").append(this.getName());
        builder.append(",gender:").append(this.getGender());
        builder.append(",birthday:").append(this.getBirthday());
        builder.append(",profile URL:").append(this.getProfileUrl());
        // Goes through getProfileImage, so printing the person also creates the cached
        // ProfileImage.
        builder.append(",thumbnail URL:").append(this.getProfileImage().getUrl());
        builder.append(",organizations:").append(ListFormatter.join(this.getOrganizations()));
        builder.append(",occupation:").append(this.getOccupation());
        builder.append(",about me sentence:").append(this.getAboutMe());
        builder.append(",blood type:").append(this.getBloodType());
        builder.append(",interests:").append(ListFormatter.join(this.getInterests()));
        builder.append(",addresses:").append(ListFormatter.join(this.getAddresses()));
        builder.append(",favorite things:").append(ListFormatter.join(this.getFavoriteThings()));
        builder.append(",thumbnail details:").append(ListFormatter.join(this.getThumbnailDetails()));
        builder.append(",status:").append(this.getStatus());
        builder.append(",last login:").append(this.getLastLogin());
        builder.append(",age:").append(this.getAge());
        builder.append(",isU18:").append(this.isU18());
        builder.append(",isDisableAd:").append(this.isDisableAd());
        builder.append("]");

        return builder.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares only IDs and accepts any MixiPersonCompat, so another implementation with the
        // same ID counts as equal; hashCode likewise uses only the ID and returns 0 for a null
        // one.
        if (obj == this) {
            return true;
        }
        else if (!(obj instanceof MixiPersonCompat)) {
            return false;
        }
        return ObjectUtils.equalsNullSafe(((MixiPersonCompat)obj).getId(), this.getId());
    }

    @Override
    public int hashCode() {
        return (this.mId == null) ? 0 : this.mId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order is the read order in CREATOR, with the thumbnail URL before the profile
        // URL; adding or moving a field means changing both in step.
        dest.writeString(this.mId);
        dest.writeString(this.mPlatformUserId);
        dest.writeString(this.mDisplayName);
        dest.writeSerializable(this.mThumbnailUrl);
        dest.writeSerializable(this.mProfileUrl);
        dest.writeParcelable(this.mName, flags);
        // Enums and the boxed Integers go through writeSerializable, which carries null.
        dest.writeSerializable(this.mGender);
        dest.writeParcelable(this.mBirthday, flags);
        dest.writeString(this.mOccupation);
        dest.writeString(this.mAboutMe);
        dest.writeSerializable(this.mBloodType);
        dest.writeParcelable(this.mStatus, flags);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null.
        dest.writeTypedList(this.mOrganizations);
        dest.writeTypedList(this.mInterests);
        dest.writeTypedList(this.mAddresses);
        dest.writeTypedList(this.mFavoriteThings);
        dest.writeTypedList(this.mThumbnailDetails);
        dest.writeSerializable(this.mAge);
        dest.writeSerializable(this.mIsU18);
        dest.writeSerializable(this.mIsDisableAd);
        // Written last as a plain int, so the rebuilt person always gets this value through
        // setLastLogin.
        dest.writeInt(this.mLastLogin);
    }

    public static final Parcelable.Creator<MixiPerson> CREATOR = new Parcelable.Creator<MixiPerson>() {
        @Override
        public MixiPerson createFromParcel(final Parcel in) {
            // Rebuilds through the builder, so the Name and Birthday rules of build apply again: a
            // name with an empty part is dropped and an impossible date throws.
            final MixiPersonBuilder builder = new MixiPersonBuilder();
            builder.setId(in.readString());
            builder.setPlatformUserId(in.readString());
            builder.setDisplayName(in.readString());
            builder.setThumbnailUrl((URL)in.readSerializable());
            builder.setProfileUrl((URL)in.readSerializable());
            // readParcelable gives null for a null Name, and setName then clears both parts; a
            // null Birthday likewise comes back as an all-null Birthday.
            builder.setName(in.<Name>readParcelable(Name.class.getClassLoader()));
            builder.setGender((Gender)in.readSerializable());
            builder.setBirthday(in.<Birthday>readParcelable(Birthday.class.getClassLoader()));
            builder.setOccupation(in.readString());
            builder.setAboutMe(in.readString());
            builder.setBloodType((BloodType)in.readSerializable());
            builder.setStatus(in.<Status>readParcelable(Status.class.getClassLoader()));
            final ArrayList<Organization> organizations = in.createTypedArrayList(Organization.CREATOR);
            // A null list is skipped so the field stays null, while an empty list comes back as an
            // empty list, because addOrganizations creates one before adding nothing; the four
            // lists below follow the same rule.
            if (organizations != null) {
                builder.addOrganizations(organizations);
            }
            final ArrayList<Interest> interests = in.createTypedArrayList(Interest.CREATOR);
            if (interests != null) {
                builder.addInterests(interests);
            }
            final ArrayList<Address> addresses = in.createTypedArrayList(Address.CREATOR);
            if (addresses != null) {
                builder.addAddresses(addresses);
            }
            final ArrayList<FavoriteThing> favoriteThings = in.createTypedArrayList(FavoriteThing.CREATOR);
            if (favoriteThings != null) {
                builder.addFavoriteThings(favoriteThings);
            }
            final ArrayList<ThumbnailDetail> thumbnailDetails = in.createTypedArrayList(ThumbnailDetail.CREATOR);
            if (thumbnailDetails != null) {
                builder.addThumbnailDetails(thumbnailDetails);
            }
            // Age and the two flags come back as boxed values, null included, in the order they
            // were written.
            builder.setAge((Integer)in.readSerializable());
            builder.setIsU18((Integer)in.readSerializable());
            builder.setIsDisableAd((Integer)in.readSerializable());
            builder.setLastLogin(in.readInt());
            return builder.build();
        }

        @Override
        public MixiPerson[] newArray(final int size) {
            return new MixiPerson[size];
        }
    };
}
