/*
 * Holds feedback on a comment: an int-coded can-feedback flag, a count, and a list of Item
 * entries. Each Item carries a user, an id and a posting time. MixiCommentEntity reads this
 * through canFeedback, getFeedbackCount and getFeedbackList. The setters change the flag and count
 * without touching the list, which is final and filled only by the Parcel constructor.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFeedbackCollection implements Parcelable {

    /**
     * Stored as an int. getCanFeedback treats any nonzero value as true, so a raw 2 reads as true.
     * The setter only ever stores 1 or 0.
     */
    private int mCanFeedback;

    private int mCount;

    private final List<Item> mList;

    public boolean getCanFeedback() {
        return mCanFeedback != 0;
    }

    @SuppressWarnings("javadoc")
    public void setCanFeedback(boolean canFeedback) {
        this.mCanFeedback = canFeedback ? 1 : 0;
    }

    public int getCount() {
        return mCount;
    }

    @SuppressWarnings("javadoc")
    public void setCount(int count) {
        // Sets the stored count alone; it is not derived from or checked against the list size.
        this.mCount = count;
    }

    public List<Item> getList() {
        return mList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order count, flag, list differs from the field declaration order. The Parcel constructor
        // follows this write order, not the declarations.
        dest.writeInt(this.mCount);
        dest.writeInt(this.mCanFeedback);
        dest.writeList(this.mList);
    }

    protected MixiFeedbackCollection(Parcel in) {
        this.mCount = in.readInt();
        this.mCanFeedback = in.readInt();
        // readList adds into an existing list, so the list is created before the read.
        this.mList = new ArrayList<>();
        // writeList tagged each element with its class, so Item's class loader is needed to
        // resolve it on the way back.
        in.readList(this.mList, Item.class.getClassLoader());
    }

    public static final Creator<MixiFeedbackCollection> CREATOR = new Creator<MixiFeedbackCollection>() {
        @Override
        public MixiFeedbackCollection createFromParcel(Parcel source) {
            return new MixiFeedbackCollection(source);
        }

        @Override
        public MixiFeedbackCollection[] newArray(int size) {
            return new MixiFeedbackCollection[size];
        }
    };

    @KeepClassMembers
    public static class Item implements Parcelable {

        private final MixiPersonCompat user;

        private final String id;

        private final long postedTime;

        public MixiPersonCompat getUser() {
            return user;
        }

        public String getId() {
            return id;
        }

        public long getPostedTime() {
            return postedTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Stores the three values as given; all are final and have no setters.
         */
        public Item(MixiPersonCompat user, String id, long postedTime) {
            this.user = user;
            this.id = id;
            this.postedTime = postedTime;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // User, then id, then time, matching the reads in the Item Parcel constructor.
            dest.writeParcelable(this.user, flags);
            dest.writeString(this.id);
            dest.writeLong(this.postedTime);
        }

        protected Item(Parcel in) {
            this.user = in.readParcelable(MixiPersonCompat.class.getClassLoader());
            this.id = in.readString();
            this.postedTime = in.readLong();
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
