/*
 * Holds an image to use as a community's background: the community's int id, the image Uri, and a
 * settable label that getText returns. The parcel carries the base state, then uri, label and id
 * in that order.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ViewCommunityBgPostItem extends BasePostItem {
    private final int communityId;
    private String label;
    private final Uri uri;

    public ViewCommunityBgPostItem(int communityId, Uri uri, String label) {
        super();
        this.uri = uri;
        this.label = label;
        this.communityId = communityId;
    }

    @Override
    public String getText() {
        return label;
    }

    public int getCommunityId() {
        return this.communityId;
    }

    public Uri getUri() {
        return uri;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The Uri is written as a parcelable, so a null uri is accepted and reads back as null.
        out.writeParcelable(this.uri, flags);
        out.writeString(this.label);
        out.writeInt(this.communityId);
    }

    public ViewCommunityBgPostItem(Parcel in) {
        super(in);
        // Uri's class loader lets the parcel resolve the concrete Uri subclass that was written.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.label = in.readString();
        this.communityId = in.readInt();
    }

    public static final Parcelable.Creator<ViewCommunityBgPostItem> CREATOR =
        new Parcelable.Creator<ViewCommunityBgPostItem>() {
            @Override
            public ViewCommunityBgPostItem createFromParcel(Parcel in) {
                return new ViewCommunityBgPostItem(in);
            }

            @Override
            public ViewCommunityBgPostItem[] newArray(int size) {
                return new ViewCommunityBgPostItem[size];
            }
        };
}
