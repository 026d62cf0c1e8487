/*
 * Carries a message to one recipient as an immutable parcelable post item: the body, the signature
 * and an attached MixiMessageV2. The public constructor always sets subject to null, so getText
 * and getHeading, which both return subject, give null for items built that way. A subject appears
 * only when a parcel supplies one.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;

public class MessagePostItem extends BasePostItem {
    private final String subject;
    private final String body;
    private final String signature;
    private final MixiMessageV2 message;
    private final MixiPerson recipient;

    public MessagePostItem(MixiPerson recipient, String body, String signature, MixiMessageV2 message) {
        this.recipient = recipient;
        this.subject = null;
        this.body = body;
        this.signature = signature;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the base fields through super(in), then subject, body, signature, message and
     * recipient. This is the order writeToParcel writes them, and both sides must change together.
     */
    public MessagePostItem(Parcel in) {
        super(in);
        this.subject = in.readString();
        this.body = in.readString();
        this.signature = in.readString();
        this.message = in.readParcelable(MixiMessageV2.class.getClassLoader());
        this.recipient = in.readParcelable(MixiPerson.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.subject);
        out.writeString(this.body);
        out.writeString(this.signature);
        // The nested parcelables are written with flags 0 rather than the caller's flags, which go
        // only to the superclass call.
        out.writeParcelable(this.message, 0);
        out.writeParcelable(this.recipient, 0);
    }

    @Override
    public String getText() {
        return subject;
    }

    public String getBody() {
        return this.body;
    }

    public MixiMessageV2 getMessage() {
        return this.message;
    }

    public String getSignature() {
        return this.signature;
    }

    public MixiPerson getRecipient() {
        return recipient;
    }

    public String getHeading() {
        return subject;
    }

    public static final Parcelable.Creator<MessagePostItem> CREATOR = new Parcelable.Creator<MessagePostItem>() {
        @Override
        public MessagePostItem createFromParcel(Parcel in) {
            return new MessagePostItem(in);
        }

        @Override
        public MessagePostItem[] newArray(int size) {
            return new MessagePostItem[size];
        }
    };

}
