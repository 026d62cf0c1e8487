/*
 * Represents removing a community's background, identified by an int community id, with a settable
 * title that getText returns. It parcels the base state, then the title, then the id.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewCommunityBgDeleteItem extends BasePostItem {
    private final int communityId;
    private String title;

    public ViewCommunityBgDeleteItem(int communityId, String title) {
        super();
        this.title = title;
        this.communityId = communityId;
    }

    @Override
    public String getText() {
        return title;
    }

    public int getCommunityId() {
        return this.communityId;
    }

    /**
     * The title can change after construction, but the community id is final.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.title);
        out.writeInt(this.communityId);
    }

    /**
     * Reads the title before communityId, matching writeToParcel. Changing the order on only one
     * side breaks the round trip.
     */
    public ViewCommunityBgDeleteItem(Parcel in) {
        super(in);
        this.title = in.readString();
        this.communityId = in.readInt();
    }

    public static final Parcelable.Creator<ViewCommunityBgDeleteItem> CREATOR =
        new Parcelable.Creator<ViewCommunityBgDeleteItem>() {
            @Override
            public ViewCommunityBgDeleteItem createFromParcel(Parcel in) {
                return new ViewCommunityBgDeleteItem(in);
            }

            @Override
            public ViewCommunityBgDeleteItem[] newArray(int size) {
                return new ViewCommunityBgDeleteItem[size];
            }
        };
}
