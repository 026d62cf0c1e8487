/*
 * Holds a profile image upload: the image Uri, a privacy setting, and an editable comment that
 * getText returns. Parceling stores privacy and uri as strings and rebuilds them with
 * Privacy.valueOf and Uri.parse.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.client.MixiProfileImageApiClient;

public class ProfileImagePostItem extends BasePostItem {
    private final MixiProfileImageApiClient.Privacy privacy;
    private final Uri uri;
    private String comment;

    public ProfileImagePostItem(MixiProfileImageApiClient.Privacy privacy, Uri uri, String comment) {
        super();
        this.privacy = privacy;
        this.uri = uri;
        this.comment = comment;
    }

    @Override
    public String getText() {
        return comment;
    }

    public Uri getUri() {
        return uri;
    }

    public MixiProfileImageApiClient.Privacy getPrivacy() {
        return this.privacy;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ProfileImagePostItem(Parcel in) {
        super(in);
        // valueOf looks up the enum constant by name, so this round trip depends on the toString
        // written below returning that name. An unrecognised string throws
        // IllegalArgumentException.
        this.privacy = MixiProfileImageApiClient.Privacy.valueOf(in.readString());
        this.uri = Uri.parse(in.readString());
        this.comment = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // privacy and uri are dereferenced here, so both must be non-null when the item is
        // parceled. comment may be null because writeString accepts it.
        out.writeString(privacy.toString());
        out.writeString(uri.toString());
        out.writeString(comment);
    }

    public static final Parcelable.Creator<ProfileImagePostItem> CREATOR =
        new Parcelable.Creator<ProfileImagePostItem>() {
            @Override
            public ProfileImagePostItem createFromParcel(Parcel in) {
                return new ProfileImagePostItem(in);
            }

            @Override
            public ProfileImagePostItem[] newArray(int size) {
                return new ProfileImagePostItem[size];
            }
        };
}
