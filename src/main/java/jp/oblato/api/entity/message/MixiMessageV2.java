/*
 * Represents one message built on MessageCore. It adds the raw JSON it came from, a builder that
 * fills only a handful of fields, and identity by message id. Parceling writes the superclass
 * fields and then the JSON source, and the Parcel constructor reads them back in that order.
 * getMessageType derives the message kind from the first compound body.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import app.compare.ObjectUtils;

import java.util.List;

import jp.oblato.api.entity.core.MessageCore;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
@SuppressWarnings("unused")
public class MixiMessageV2 extends MessageCore implements Parcelable {

    /**
     * No constructor that takes field values sets this; it is filled through setJsonSource and
     * carried through parceling.
     */
    private String mJsonSource;

    public MixiMessageV2() {
        // NOP
    }

    public MixiMessageV2(String messageId, String folderId, MessageStatus status, int messageKind, List<MessageCompoundBody> messageCompoundBodies, int attachmentCount, int numberOfReplies, String formattedDate, long createdAt, MixiPerson to, MixiPerson sender, MixiPerson cc, int isImportMessageAlertEnabled, int isNotifyReadEnabled, int isNotifyReadReceiptEnabled, int isEmoticonsDisabled, String emailSubject, String imageUrl, String threadId, String threadTitle, int memberCount, String syncMessageType) {
        super(messageId, folderId, status, messageKind, messageCompoundBodies, attachmentCount, numberOfReplies, formattedDate, createdAt, to, sender, cc, isImportMessageAlertEnabled, isNotifyReadEnabled, isNotifyReadReceiptEnabled, isEmoticonsDisabled, emailSubject, imageUrl, threadId, threadTitle, memberCount, syncMessageType);
    }

    public MixiMessageV2(Parcel in) {
        super(in);
        mJsonSource = in.readString();
    }

    public static MixiMessageV2Builder getBuilder() {
        return new MixiMessageV2Builder();
    }

    /**
     * The setters only store values. build may be called at any point and passes whatever is set,
     * with unset fields left at null or 0.
     */
    public static class MixiMessageV2Builder {
        private String messageId;
        private String formattedDate;
        private List<MessageCompoundBody> compoundBodies;
        private long createdAt;
        private MixiPerson sender;
        private String subject;
        private String threadId;

        public MixiMessageV2 build() {
            // Only the message id, compound bodies, formatted date, creation time, sender, subject
            // and thread id come from the builder. Every other constructor argument is fixed at
            // null or 0; for example, the status is null and the member count is 0.
            return new MixiMessageV2(
                    messageId,
                    null,
                    null,
                    0,
                    compoundBodies,
                    0,
                    0,
                    formattedDate,
                    createdAt,
                    null,
                    sender,
                    null,
                    0,
                    0,
                    0,
                    0,
                    subject,
                    null,
                    threadId,
                    null,
                    0,
                    null);
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public void setFormattedDate(String formattedDate) {
            this.formattedDate = formattedDate;
        }

        public void setCompoundBodies(List<MessageCompoundBody> compoundBodies) {
            this.compoundBodies = compoundBodies;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setSender(MixiPerson sender) {
            this.sender = sender;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setThreadId(String threadId) {
            this.threadId = threadId;
        }
    }

    public void setJsonSource(String jsonSource) {
        mJsonSource = jsonSource;
    }

    public String getJsonSource() {
        return mJsonSource;
    }

    public static final Creator<MixiMessageV2> CREATOR = new Creator<MixiMessageV2>() {
        @Override
        public MixiMessageV2 createFromParcel(Parcel source) {
            return new MixiMessageV2(source);
        }

        @Override
        public MixiMessageV2[] newArray(int size) {
            return new MixiMessageV2[size];
        }
    };

    /**
     * Uses the first compound body's render type, so a body with a null type gives UNKNOWN, while
     * a null first body gives null.
     */
    public MessageCompoundBody.MessageType getMessageType() {
        MessageCompoundBody body = getFirstCompoundBody();
        return body != null ? body.getRenderType() : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mJsonSource);
    }

    @Override
    public boolean equals(Object o) {
        // Messages count as equal when their ids match through ObjectUtils.equalsNullSafe. No
        // other field is compared, so two instances with the same id but different bodies are
        // equal. Any argument that is not a MixiMessageV2, including null, gives false.
        if (o instanceof MixiMessageV2) {
            return ObjectUtils.equalsNullSafe(((MixiMessageV2) o).getMessageId(), getMessageId());
        }
        return false;
    }
}
