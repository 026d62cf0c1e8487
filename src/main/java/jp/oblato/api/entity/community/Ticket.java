/*
 * Parcelable value holding a ticket name and a unit price. Both fields are written and read in the
 * same order, so an instance survives a round trip through a Parcel unchanged.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * Tells ProGuard to keep this class's members, so field and method names stay as declared.
 */
@KeepClassMembers
public class Ticket implements Parcelable {

    private String mTicketName;
    private int mUnitPrice;

    /**
     * Leaves the name null and the unit price 0.
     */
    public Ticket() {
    }

    /**
     * チケット名称
     */
    public String getTicketName() {
        return mTicketName;
    }

    /**
     * チケット単価
     */
    public int getUnitPrice() {
        return mUnitPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: name first, then price.
        dest.writeString(this.mTicketName);
        dest.writeInt(this.mUnitPrice);
    }

    public Ticket(String mTicketName, int mUnitPrice) {
        this.mTicketName = mTicketName;
        this.mUnitPrice = mUnitPrice;
    }

    protected Ticket(Parcel in) {
        this.mTicketName = in.readString();
        this.mUnitPrice = in.readInt();
    }

    public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
