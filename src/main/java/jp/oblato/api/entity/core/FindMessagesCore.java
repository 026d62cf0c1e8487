package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.message.MixiMessageV2;

import proguard.annotation.KeepClassMembers;

/**
 * One page of the messages of a thread, with the position to read on from.
 */
@KeepClassMembers
public class FindMessagesCore implements Parcelable {

    private int mCount;
    private String mPosition;
    private List<MixiMessageV2> mMessages;

    public FindMessagesCore() {
    }

    public FindMessagesCore(int count, String position, List<MixiMessageV2> messages) {
        this.mCount = count;
        this.mPosition = position;
        this.mMessages = messages;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected FindMessagesCore(Parcel in) {
        this.mCount = in.readInt();
        this.mPosition = in.readString();
        this.mMessages = in.createTypedArrayList(MixiMessageV2.CREATOR);
    }

    public int getCount() {
        return mCount;
    }

    public String getPosition() {
        return mPosition;
    }

    public List<MixiMessageV2> getMessages() {
        return mMessages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCount);
        dest.writeString(this.mPosition);
        dest.writeTypedList(this.mMessages);
    }

    /**
     * The API's has_next: nonzero while older messages remain. Not written to the parcel.
     */
    private int mHasNext;

    public int getHasNext() {
        return mHasNext;
    }
}
