/*
 * Holds the send result: a thread id, the sent message, and the raw JSON it was parsed from.
 * fromJson is the one path here that fills mOrigin, so objects from the no-argument constructor
 * have a null origin. The Parcel constructor and writeToParcel carry the three fields in one
 * order, and CREATOR routes unparceling to that constructor.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import jp.oblato.api.entity.core.MessageCore;

import proguard.annotation.KeepClassMembers;

/**
 * jp.oblato.message.send の結果。送られたメッセージと、その JSON 文字列 (mOrigin) を持つ。
 */
@KeepClassMembers
public class MixiSendMessage implements Parcelable {
    private String mThreadId;
    private MixiMessageV2 mMessage;
    private String mOrigin;

    public MixiSendMessage() {
        // NOP
    }

    public MixiSendMessage(Parcel in) {
        mThreadId = in.readString();
        // The MixiMessageV2 loader lets readParcelable locate that type's creator. This read sits
        // between the two strings, as in writeToParcel.
        mMessage = in.readParcelable(MixiMessageV2.class.getClassLoader());
        mOrigin = in.readString();
    }

    public static MixiSendMessage fromJson(Gson gson, String json) {
        // json must hold an object. Gson returns null for null input, and the assignment below
        // would then throw a NullPointerException.
        MixiSendMessage m = gson.fromJson(json, MixiSendMessage.class);
        // Keeps the exact input string, which the message cache stores and reads back.
        m.mOrigin = json;
        return m;
    }

    /**
     * The thread of the message; a first message to someone creates it.
     */
    public String getThreadId() {
        // Falls back to the message's own thread id when the top-level id is absent. The result is
        // null only when both are missing.
        if (mThreadId == null && mMessage != null) {
            return mMessage.getThreadId();
        }
        return mThreadId;
    }

    /**
     * Returns the parsed MixiMessageV2 as a MessageCore. It is null if the reply had no message.
     */
    public MessageCore toMessageV2Object() {
        return mMessage;
    }

    public String getOrigin() {
        return mOrigin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mThreadId);
        dest.writeParcelable(mMessage, flags);
        dest.writeString(mOrigin);
    }

    public static final Creator<MixiSendMessage> CREATOR = new Creator<MixiSendMessage>() {
        @Override
        public MixiSendMessage createFromParcel(Parcel source) {
            return new MixiSendMessage(source);
        }

        @Override
        public MixiSendMessage[] newArray(int size) {
            return new MixiSendMessage[size];
        }
    };
}
