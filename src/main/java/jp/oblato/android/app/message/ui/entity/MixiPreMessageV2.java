/*
 * Represents a message built locally from an outgoing request, holding the request data, an
 * optional photo uri or stamp, and a mutable status. create builds one compound body: PHOTO when a
 * uri is given, otherwise STAMP when a stamp is given, otherwise TEXT. It then fills a Builder
 * from the RequestContainer and calls build. Parceling appends this class's fields after the
 * inherited ones, and RequestContainer parcels its own fields the same way.
 */
package jp.oblato.android.app.message.ui.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MessageCompoundBody.MessageType;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiStamp;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

public class MixiPreMessageV2 extends MixiMessageV2
{
    private final String requestId;
    private final RequestContainer requestContainer;
    private final Uri uri;
    private final MixiStamp stamp;
    /**
     * This is the only mutable field; it changes through setStatus.
     */
    private int status;

    public MixiPreMessageV2(final ArrayList<MessageCompoundBody> bodies, int hasStamp, String text, long createdAt,
                            final MixiPerson recipient, final MixiPerson sender, String threadId,
                            String subject, String requestId, RequestContainer requestContainer, int status, Uri uri,
                            MixiStamp stamp)
    {
        // Id, date, server status and several flags do not exist yet, so they are null or 0. The
        // recipient argument fills the from slot and the to slot stays null.
        super(null, null, null, 0, bodies, 0, hasStamp, text, createdAt, null, recipient, sender, 0, 0, 0, 0, threadId,
                subject, null, null, 0, null
        );
        this.requestId = requestId;
        this.requestContainer = requestContainer;
        this.status = status;
        this.uri = uri;
        this.stamp = stamp;
    }

    public Uri getUri()
    {
        return uri;
    }

    public RequestContainer getRequestContainer()
    {
        return requestContainer;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public MixiStamp getStamp()
    {
        return stamp;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order is super fields, requestId, container, status, uri, stamp. The Parcel
        // constructor must read in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.requestId);
        dest.writeParcelable(this.requestContainer, flags);
        dest.writeInt(this.status);
        dest.writeParcelable(this.uri, flags);
        dest.writeParcelable(stamp, flags);
    }

    protected MixiPreMessageV2(Parcel in)
    {
        super(in);
        this.requestId = in.readString();
        this.requestContainer = in.readParcelable(RequestContainer.class.getClassLoader());
        this.status = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.stamp = in.readParcelable(MixiStamp.class.getClassLoader());
    }

    public static final Parcelable.Creator<MixiPreMessageV2> CREATOR = new Parcelable.Creator<MixiPreMessageV2>()
    {
        public MixiPreMessageV2 createFromParcel(Parcel source)
        {
            return new MixiPreMessageV2(source);
        }

        public MixiPreMessageV2[] newArray(int size)
        {
            return new MixiPreMessageV2[size];
        }
    };

    public static MixiPreMessageV2 create(String categoryId, RequestContainer requestContainer, int requestId,
                                          Uri uri, MixiStamp stamp, MixiPerson sender)
    {
        MixiPreMessageV2 preMessage;
        MessageCompoundBody body;

        // Recipient and sender are the same person, so the order of the two setters below makes no
        // difference here.
        MixiPerson recipient = sender;

        // The uri takes priority over the stamp, and a TEXT body is made only when both are null.
        if (uri != null)
        {
            MessageCompoundBody.Attributes attributes = new MessageCompoundBody.Attributes(
                    null,
                    null,
                    uri.toString(),
                    uri.toString(),
                    uri.toString(),
                    null,
                    null,
                    null,
                    null);
            body = new MessageCompoundBody(
                    MessageType.PHOTO,
                    requestContainer.body,
                    attributes
            );
        }
        else if (stamp != null)
        {
            // the stamp name is the second-to-last path segment of the icon URL
            String stampName = null;
            String stampIconUrl = stamp.getStampIconUrl();
            if (stampIconUrl != null)
            {
                // For example, "a/b/c.png" splits into three parts and gives "b". String.split
                // drops trailing empty parts, so "a/b/" gives "a".
                String[] tmp = stampIconUrl.split("/");
                // A url without a slash yields one part, so stampName stays null.
                if (tmp.length - 2 >= 0)
                {
                    stampName = tmp[tmp.length - 2];
                }
            }
            // Width and height are passed as decimal strings, and the icon url is prefixed with a
            // fixed base.
            MessageCompoundBody.Attributes attributes = new MessageCompoundBody.Attributes(
                    Integer.toString(stamp.getStampImageWidth()),
                    Integer.toString(stamp.getStampImageHeight()),
                    null,
                    null,
                    null,
                    null,
                    "http://oblato.jp/" + stamp.getStampIconUrl(),
                    stampName,
                    stamp.getStampId());
            body = new MessageCompoundBody(
                    MessageType.STAMP,
                    requestContainer.body,
                    attributes
            );
        }
        else
        {
            body = new MessageCompoundBody(
                    MessageType.TEXT,
                    requestContainer.body,
                    null
            );
        }

        ArrayList<MessageCompoundBody> bodies = new ArrayList<MessageCompoundBody>();
        bodies.add(body);

        MixiPreMessageV2.Builder preMessageBuilder = new MixiPreMessageV2.Builder();
        preMessageBuilder.setCategoryId(categoryId);
        preMessageBuilder.setRecipient(recipient);
        preMessageBuilder.setSender(sender);
        preMessageBuilder.setBodies(bodies);
        preMessageBuilder.setThreadId(requestContainer.threadId);
        preMessageBuilder.setText(requestContainer.body);
        preMessageBuilder.setSubject(requestContainer.subject);
        // Integer division truncates; for example, a createAt of 1500 becomes 1.
        preMessageBuilder.setCreatedAt(requestContainer.createAt / 1000L);
        preMessageBuilder.setRequestContainer(requestContainer);
        preMessageBuilder.setUri(uri);
        // hasStamp is 1 whenever a stamp is given, even when a uri makes the body PHOTO.
        preMessageBuilder.setHasStamp(stamp != null ? 1 : 0);
        preMessageBuilder.setStamp(stamp);
        // build passes index as the new message's status, so this requestId argument becomes
        // getStatus().
        preMessageBuilder.setIndex(requestId);
        preMessage = preMessageBuilder.build();

        return preMessage;
    }

    /**
     * Plain mutable holder for the request fields, parceled field by field.
     */
    @KeepClassMembers
    public static class RequestContainer implements Parcelable
    {
        public String threadId;
        public String toUserId;
        public ArrayList<String> toUserIds;
        public String subject;
        public String body;
        public long createAt;

        public RequestContainer()
        {
        }

        @Override
        public int describeContents () {
            return 0;
        }

        @Override
        public void writeToParcel (Parcel dest, int flags) {
            // Write order here must match the read order in the Parcel constructor below.
            dest.writeString(this.threadId);
            dest.writeString(this.toUserId);
            dest.writeStringList(this.toUserIds);
            dest.writeString(this.subject);
            dest.writeString(this.body);
            dest.writeLong(this.createAt);
        }

        protected RequestContainer (Parcel in)
        {
            this.threadId = in.readString();
            this.toUserId = in.readString();
            // A list written as null comes back as null.
            this.toUserIds = in.createStringArrayList();
            this.subject = in.readString();
            this.body = in.readString();
            this.createAt = in.readLong();
        }

        public static final Parcelable.Creator<RequestContainer> CREATOR = new Parcelable.Creator<RequestContainer> ()
        {
            public RequestContainer createFromParcel (Parcel source)
            {
                return new RequestContainer(source);
            }

            public RequestContainer[] newArray (int size)
            {
                return new RequestContainer[size];
            }
        };
    }


    /**
     * Every field starts as null or 0, so build works with any subset set. The setters return void
     * and cannot be chained.
     */
    public static class Builder
    {
        private ArrayList<MessageCompoundBody> bodies;
        private int hasStamp;
        private String text;
        private long createdAt;
        private MixiStamp stamp;
        private RequestContainer requestContainer;
        private MixiPerson sender, recipient;
        private Uri uri;
        private String categoryId;
        private String threadId;
        private String subject;
        private int index;

        public MixiPreMessageV2 build() {
            // Arguments map by position: sender fills the constructor's recipient and recipient
            // fills its sender, categoryId becomes requestId, and index becomes the initial
            // status.
            return new MixiPreMessageV2(bodies, hasStamp, text, createdAt, sender, recipient, threadId, subject,
                    categoryId, requestContainer, index, uri, stamp
            );
        }

        public void setUri(Uri uri)
        {
            this.uri = uri;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public void setBodies(ArrayList<MessageCompoundBody> bodies)
        {
            this.bodies = bodies;
        }

        public void setCreatedAt(long createdAt)
        {
            this.createdAt = createdAt;
        }

        public void setSender(MixiPerson sender)
        {
            this.sender = sender;
        }

        public void setHasStamp(int hasStamp)
        {
            this.hasStamp = hasStamp;
        }

        public void setRequestContainer(RequestContainer requestContainer)
        {
            this.requestContainer = requestContainer;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setRecipient(MixiPerson recipient) {
            this.recipient = recipient;
        }

        public void setStamp(MixiStamp stamp) {
            this.stamp = stamp;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setThreadId(String threadId) {
            this.threadId = threadId;
        }
    }
}
