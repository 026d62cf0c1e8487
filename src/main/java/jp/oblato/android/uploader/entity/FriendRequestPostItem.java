/*
 * Holds a friend request aimed either at a member, given as a MixiPerson, or at a mail address
 * from a contact. It may carry a message and a diary-hiding choice made of a HideDiarySetting with
 * month and day counts. The two full constructors each fill one recipient field and set the other
 * to null, and getRequestType works out the kind from recipientUser. Parceling writes both
 * recipient fields, so either form survives, and it stores the enum by its name.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.entity.MixiPerson;

/**
 * Upload item for a friend request, sent either to a member ({@link #recipientUser}) or to a mail
 * address taken from the contacts ({@link #recipient}).
 */
public class FriendRequestPostItem extends BasePostItem {

    /**
     * How long the requester's diary stays hidden from the new friend.
     */
    public enum HideDiarySetting {
    }

    public final String ownerId;
    public final MixiPerson recipientUser;
    public final String recipient;
    public final long recipientContactId;
    public final String body;
    public final HideDiarySetting hideDiarySetting;
    public final int hideMonth;
    public final int hideDay;

    /**
     * A request to a member without a message.
     */
    public FriendRequestPostItem(final String ownerId, final MixiPerson recipientUser) {
        // Delegates with no body, no hide setting and zero for both month and day, so only ownerId
        // and recipientUser carry data.
        this(ownerId, recipientUser, null, null, 0, 0);
    }

    public FriendRequestPostItem(final String ownerId, final MixiPerson recipientUser, final String body,
            final HideDiarySetting hideDiarySetting, final int hideMonth, final int hideDay) {
        this.ownerId = ownerId;
        this.recipientUser = recipientUser;
        this.recipient = null;
        // A request to a member has no contact row, so the contact id stays 0.
        this.recipientContactId = 0;
        this.body = body;
        this.hideDiarySetting = hideDiarySetting;
        this.hideMonth = hideMonth;
        this.hideDay = hideDay;
    }

    public FriendRequestPostItem(final String ownerId, final String recipient, final long recipientContactId,
            final String body, final HideDiarySetting hideDiarySetting, final int hideMonth, final int hideDay) {
        this.ownerId = ownerId;
        // Leaving recipientUser null is what makes getRequestType return 0 for this form.
        this.recipientUser = null;
        this.recipient = recipient;
        this.recipientContactId = recipientContactId;
        this.body = body;
        this.hideDiarySetting = hideDiarySetting;
        this.hideMonth = hideMonth;
        this.hideDay = hideDay;
    }

    /**
     * 0 for a request by mail address, 1 for a request to a member.
     */
    public int getRequestType() {
        // Example: the two-argument constructor with a non-null member gives 1, and the mail
        // address constructor gives 0. A member constructor given a null MixiPerson also gives 0,
        // because only recipientUser is checked.
        return recipientUser == null ? 0 : 1;
    }

    @Override
    public String getText() {
        // The message body serves as the item's text, the same value that getMessage returns.
        return body;
    }

    public String getEmail() {
        return recipient;
    }

    public MixiPerson getTargetMember() {
        return recipientUser;
    }

    public String getMessage() {
        return body;
    }

    /**
     * No link is attached to requests made in the app.
     */
    public String getLinkText() {
        return null;
    }

    /**
     * No image is attached to requests made in the app.
     */
    public String getImageUri() {
        return null;
    }

    public HideDiarySetting getHideDiarySetting() {
        return hideDiarySetting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ownerId);
        // writeParcelable accepts null and readParcelable gives null back, so the mail form keeps
        // recipientUser null after the round trip.
        dest.writeParcelable(recipientUser, flags);
        dest.writeString(recipient);
        dest.writeLong(recipientContactId);
        dest.writeString(body);
        // The enum is written as its constant name, and null as a null string, because the Parcel
        // constructor rebuilds it with valueOf.
        dest.writeString(hideDiarySetting == null ? null : hideDiarySetting.name());
        dest.writeInt(hideMonth);
        dest.writeInt(hideDay);
    }

    public FriendRequestPostItem(final Parcel in) {
        super(in);
        this.ownerId = in.readString();
        this.recipientUser = in.readParcelable(MixiPerson.class.getClassLoader());
        this.recipient = in.readString();
        this.recipientContactId = in.readLong();
        this.body = in.readString();
        final String hide = in.readString();
        // valueOf throws IllegalArgumentException for any name the enum does not declare, so
        // renaming a constant breaks items parceled under the old name.
        this.hideDiarySetting = hide == null ? null : HideDiarySetting.valueOf(hide);
        this.hideMonth = in.readInt();
        this.hideDay = in.readInt();
    }

    public static final Parcelable.Creator<FriendRequestPostItem> CREATOR = new Parcelable.Creator<FriendRequestPostItem>() {
        @Override
        public FriendRequestPostItem createFromParcel(final Parcel source) {
            return new FriendRequestPostItem(source);
        }

        @Override
        public FriendRequestPostItem[] newArray(final int size) {
            return new FriendRequestPostItem[size];
        }
    };
}
