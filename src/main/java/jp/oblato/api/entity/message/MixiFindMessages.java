/*
 * Wraps a page of messages, with a count and a position, from FindMessagesCore, and keeps the raw
 * JSON it was parsed from. fromJson parses with a supplied Gson and then stores the input string
 * as the origin. Parceling appends that origin after whatever the superclass writes.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.oblato.api.entity.core.FindMessagesCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiFindMessages extends FindMessagesCore implements Parcelable {
    private String mOrigin;

    public MixiFindMessages() {
        // NOP
    }

    public MixiFindMessages(int count, String position, List<MixiMessageV2> messages) {
        super(count, position, messages);
    }

    /**
     * The superclass must consume its own fields first, so that the string read here is the origin
     * appended last by writeToParcel.
     */
    public MixiFindMessages(Parcel in) {
        super(in);
        mOrigin = in.readString();
    }

    public static MixiFindMessages fromJson(String json, Gson gson) {
        // Gson fills the fields through the TypeToken's concrete type; the origin is then set from
        // the exact input string, not from any re-serialized form.
        MixiFindMessages m = (MixiFindMessages) gson.fromJson(json, new TypeToken<MixiFindMessages>() {
        }.getType());
        m.setOrigin(json);
        return m;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mOrigin);
    }

    public static final Creator<MixiFindMessages> CREATOR = new Creator<MixiFindMessages>() {
        @Override
        public MixiFindMessages createFromParcel(Parcel source) {
            return new MixiFindMessages(source);
        }

        @Override
        public MixiFindMessages[] newArray(int size) {
            return new MixiFindMessages[size];
        }
    };
}
