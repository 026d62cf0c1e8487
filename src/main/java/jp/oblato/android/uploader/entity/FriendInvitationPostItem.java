/*
 * Holds an invitation to be mailed to a contact. It has the recipient's address, contact and icon
 * ids and name, the inviter's given and family names and a message. After a refused send it also
 * holds an error message. Some getters with general names give out invitation data: getTargetId
 * gives the address, getGroupId the given name and getSource the family name. getDescription
 * switches from the recipient name to the error text once one is set. Only errorMessage changes
 * after construction, and it is parceled last, after the base state.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Upload item for an invitation mail to a contact who is not a member yet, with the inviter's
 * names and message.
 */
public class FriendInvitationPostItem extends BasePostItem {

    private final String recipientAddress;
    private final long recipientContactId;
    private final long recipientIconId;
    private final String recipientName;
    private final String inviterGivenName;
    private final String inviterFamilyName;
    private final String message;
    /**
     * Reason shown when the server refused the invitation; null until then.
     */
    private String errorMessage;

    public FriendInvitationPostItem(final String recipientAddress, final long recipientContactId,
            final long recipientIconId, final String recipientName, final String inviterGivenName,
            final String inviterFamilyName, final String message) {
        this.recipientAddress = recipientAddress;
        this.recipientContactId = recipientContactId;
        this.recipientIconId = recipientIconId;
        this.recipientName = recipientName;
        this.inviterGivenName = inviterGivenName;
        this.inviterFamilyName = inviterFamilyName;
        this.message = message;
    }

    @Override
    public String getText() {
        // The invitation message serves as the item's text for the base type.
        return message;
    }

    /**
     * The failure summary shows the refusal reason when there is one, else the recipient.
     */
    @Override
    public String getDescription() {
        // Example: while errorMessage is null, the description is recipientName. Once
        // setErrorMessage is called with any string, even an empty one, that string becomes the
        // description, because only null is checked.
        return errorMessage != null ? errorMessage : recipientName;
    }

    /**
     * Address the invitation is sent to.
     */
    public String getTargetId() {
        return recipientAddress;
    }

    /**
     * Inviter's given name, sent with the invitation.
     */
    public String getGroupId() {
        return inviterGivenName;
    }

    /**
     * Inviter's family name, sent with the invitation.
     */
    public String getSource() {
        return inviterFamilyName;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public long getRecipientContactId() {
        return recipientContactId;
    }

    public long getRecipientIconId() {
        return recipientIconId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        // Setting null again makes getDescription return the recipient name.
        this.errorMessage = errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes the base part first, then these fields in the order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(recipientAddress);
        // Both ids are longs, written and read as longs. Using an int on one side would shift
        // every later field.
        dest.writeLong(recipientContactId);
        dest.writeLong(recipientIconId);
        dest.writeString(recipientName);
        dest.writeString(inviterGivenName);
        dest.writeString(inviterFamilyName);
        dest.writeString(message);
        dest.writeString(errorMessage);
    }

    public FriendInvitationPostItem(final Parcel in) {
        super(in);
        this.recipientAddress = in.readString();
        this.recipientContactId = in.readLong();
        this.recipientIconId = in.readLong();
        this.recipientName = in.readString();
        this.inviterGivenName = in.readString();
        this.inviterFamilyName = in.readString();
        this.message = in.readString();
        // Read last, so an error message set before parceling survives the round trip.
        this.errorMessage = in.readString();
    }

    public static final Parcelable.Creator<FriendInvitationPostItem> CREATOR =
            new Parcelable.Creator<FriendInvitationPostItem>() {
                @Override
                public FriendInvitationPostItem createFromParcel(final Parcel source) {
                    return new FriendInvitationPostItem(source);
                }

                @Override
                public FriendInvitationPostItem[] newArray(final int size) {
                    return new FriendInvitationPostItem[size];
                }
            };
}
