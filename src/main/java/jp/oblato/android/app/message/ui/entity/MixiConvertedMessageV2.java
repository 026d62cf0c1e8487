/*
 * Builds a message from a send request and carries one extra origin string beyond the inherited
 * message fields. fromSendMessage converts the request with toMessageV2Object, copies every core
 * field into the full constructor and then sets origin. Parceling writes the inherited fields
 * first and origin last, and the Parcel constructor reads them back in that order.
 */
package jp.oblato.android.app.message.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.MessageCore;
import jp.oblato.api.entity.message.MessageCompoundBody;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.message.MixiSendMessage;
import jp.oblato.entity.MixiPerson;

public class MixiConvertedMessageV2 extends MixiMessageV2 {
    /**
     * Set only by fromSendMessage; stays null when the public constructor is used directly.
     */
    private String origin;

    public MixiConvertedMessageV2(final String messageId, final String date, final MessageCore.MessageStatus status,
            int hasAttachment, List<MessageCompoundBody> compoundBodies, int isStar, int isStamp, String body,
            long createdAt, final MixiPerson to, final MixiPerson from, final MixiPerson sender,
            int onlyPhoto, int isSystemMessage, int sympathyCount, int disable, String threadId,
            String subject, String iconHtml, String bodySnippet, int sympathyOn, String box) {
        super(messageId, date, status, hasAttachment, compoundBodies, isStar, isStamp, body, createdAt, to, from,
                sender, onlyPhoto, isSystemMessage, sympathyCount, disable, threadId, subject, iconHtml, bodySnippet,
                sympathyOn, box);
    }

    /**
     * Must read origin after super(in) consumes the inherited fields, mirroring writeToParcel. Any
     * field added later has to keep both sides in the same order.
     */
    protected MixiConvertedMessageV2(Parcel in) {
        super(in);
        this.origin = in.readString();
    }

    public static MixiConvertedMessageV2 fromSendMessage(MixiSendMessage mixiSendMessage) {
        MessageCore core = mixiSendMessage.toMessageV2Object();
        MixiConvertedMessageV2 message = new MixiConvertedMessageV2(core.getMessageId(), core.getDate(),
                core.getMessageStatus(), core.getHasAttachment(), core.getCompoundBodies(), core.getIsStar(),
                core.getIsStamp(), core.getBody(), core.getCreatedAt(), core.getTo(), core.getFrom(),
                core.getSender(), core.getOnlyPhoto(), core.getIsSystemMessage(), core.getSympathyCount(),
                core.getDisable(), core.getThreadId(), core.getSubject(), core.getIconHtml(),
                core.getBodySnippet(), core.getSympathyOn(), core.getBox());
        // Origin is taken from the send request itself, not from the converted core.
        message.origin = mixiSendMessage.getOrigin();
        return message;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.origin);
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MixiConvertedMessageV2> CREATOR = new Parcelable.Creator<MixiConvertedMessageV2>() {
        public MixiConvertedMessageV2 createFromParcel(Parcel source) {
            return new MixiConvertedMessageV2(source);
        }

        public MixiConvertedMessageV2[] newArray(int size) {
            return new MixiConvertedMessageV2[size];
        }
    };
}
