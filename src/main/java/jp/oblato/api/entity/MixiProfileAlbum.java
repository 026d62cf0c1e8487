/*
 * Holds one profile album's id, name, thumbnail URL, detail link and numeric owner id, and carries
 * them through a Parcel. There are no setters. Apart from the Parcel constructor nothing here
 * assigns the fields, and the no-argument constructor leaves every string null and the owner id at
 * 0.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * プロフィールのアルバムのデータを表すモデルクラス
 */
@KeepClassMembers
public class MixiProfileAlbum implements Parcelable {

    public static final Creator<MixiProfileAlbum> CREATOR = new Creator<MixiProfileAlbum>() {
        public MixiProfileAlbum createFromParcel(Parcel source) {
            return new MixiProfileAlbum(source);
        }

        public MixiProfileAlbum[] newArray(int size) {
            return new MixiProfileAlbum[size];
        }
    };

    private String mAlbumId;
    private String mDetailLink;
    private String mName;
    /**
     * Stored as an int, unlike the string member id used by the background image entry.
     */
    private int mOwnerId;
    private String mThumbnailUrl;

    public MixiProfileAlbum() {
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mName;
    }

    public String getDetailLink() {
        return mDetailLink;
    }

    public int getOwnerId() {
        return mOwnerId;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (id, name, thumbnail, link, owner) differs from the field
        // declaration order; it must match the read order in the Parcel constructor exactly, or
        // values land in the wrong fields.
        dest.writeString(mAlbumId);
        dest.writeString(mName);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mDetailLink);
        dest.writeInt(mOwnerId);
    }

    public MixiProfileAlbum(Parcel in) {
        mAlbumId = in.readString();
        mName = in.readString();
        mThumbnailUrl = in.readString();
        mDetailLink = in.readString();
        mOwnerId = in.readInt();
    }
}
