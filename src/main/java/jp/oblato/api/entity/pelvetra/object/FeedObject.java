/*
 * Abstract Parcelable base for every feed object, holding an id, the raw object type string and a
 * resolved FeedObjectType. The enum is resolved lazily from the string on first request and
 * cached, unless it was set explicitly. Parceling writes the type string, the enum's name or null,
 * and the id, in that order; subclasses call super first and append their own fields after.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * The base class of pelvetra feed object.
 */
@KeepClassMembers
public abstract class FeedObject implements Parcelable {
    private String mId;
    private String mObjectType;
    private FeedObjectType mObjectTypeEnum;

    /**
     * Constructor.
     */
    public FeedObject() {
    }

    /**
     * @return {@link FeedObject#getId()}
     */
    public String getId() {
        return this.mId;
    }

    /**
     * @return {@link FeedObject#getObjectType()}
     */
    public String getObjectType() {
        return this.mObjectType;
    }

    /**
     * @return {@link FeedObject#getObjectTypeEnum()}
     */
    public FeedObjectType getObjectTypeEnum() {
        // A null cache triggers one lookup; unknown or null strings resolve to UNKNOWN, so after
        // this call the field is never null.
        if (this.mObjectTypeEnum == null) {
            this.mObjectTypeEnum = FeedObjectType.findByObjectType(this.mObjectType);
        }
        return this.mObjectTypeEnum;
    }

    /**
     * @param id {@link FeedObject#getId()}
     */
    public void setId(final String id) {
        this.mId = id;
    }

    /**
     * @param objectTypeEnum {@link FeedObject#getObjectTypeEnum()}
     */
    public void setObjectTypeEnum(final FeedObjectType objectTypeEnum) {
        this.mObjectTypeEnum = objectTypeEnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mObjectType);
        // mObjectTypeEnum は nullable なので、null の場合は null。そうでなければ name() の値をstringで返すようにする。
        dest.writeString(this.mObjectTypeEnum != null ? this.mObjectTypeEnum.name() : null);
        dest.writeString(this.mId);
    }

    protected FeedObject(Parcel in) {
        this.mObjectType = in.readString();

        String objectTypeEnumStr = in.readString();
        // valueOf reverses the name() written by writeToParcel; a name that matches no constant
        // throws IllegalArgumentException.
        this.mObjectTypeEnum = objectTypeEnumStr != null ? FeedObjectType.valueOf(objectTypeEnumStr) : null;

        this.mId = in.readString();
    }
}
