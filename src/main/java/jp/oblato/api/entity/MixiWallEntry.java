/*
 * Holds one wall post: its resource id, posting member, target id, post time and body. Values are
 * readable through getters and pass between components as a Parcelable. They come from the full
 * constructor or the parcel constructor, or stay unset when the empty constructor is used.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiWallEntry implements Parcelable {

    private String mBody;
    private String mResourceId;
    private MixiPerson mPostMember;
    private int mTargetId;
    private long mPostTime;

    public String getBody() {
        return mBody;
    }

    public MixiPerson getPostMember() {
        return mPostMember;
    }

    public long getPostTime() {
        return mPostTime;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public int getTargetId() {
        return mTargetId;
    }

    /**
     * The parameter order differs from the field declaration order, with the body last.
     */
    public MixiWallEntry(
            final String resourceId,
            final MixiPerson postMember,
            final int targetId,
            final long postTime,
            final String body) {
        mResourceId = resourceId;
        mPostMember = postMember;
        mTargetId = targetId;
        mPostTime = postTime;
        mBody = body;
    }

    public MixiWallEntry() {

    }

    /**
     * Reads resource id, member, target id, time and body, the exact order writeToParcel uses.
     * Changing one side alone misaligns every later field.
     */
    public MixiWallEntry(final Parcel in) {
        mResourceId = in.readString();
        // Passes MixiPerson's class loader so readParcelable can rebuild the nested person.
        mPostMember = in.readParcelable(MixiPerson.class.getClassLoader());
        mTargetId = in.readInt();
        mPostTime = in.readLong();
        mBody = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.mResourceId);
        dest.writeParcelable(this.mPostMember, flags);
        dest.writeInt(this.mTargetId);
        dest.writeLong(this.mPostTime);
        dest.writeString(this.mBody);
    }

    public static final Parcelable.Creator<MixiWallEntry> CREATOR =
            new Parcelable.Creator<MixiWallEntry>() {
                @Override
                public MixiWallEntry createFromParcel(final Parcel source) {
                    return new MixiWallEntry(source);
                }

                @Override
                public MixiWallEntry[] newArray(final int size) {
                    return new MixiWallEntry[size];
                }
            };
}
