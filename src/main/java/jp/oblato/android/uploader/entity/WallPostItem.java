/*
 * Carries a wall message for an owner's wall, optionally linked to an existing wall entry, and
 * turns it into a WallMessageRequest for the API client. The owner id is kept as a string and
 * parsed only when the request is built. Parceling writes the parent's fields first, then owner
 * id, message and entry, and the protected Parcel constructor reads them back in that order.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.client.WallApiClient.WallMessageRequest;
import jp.oblato.api.entity.MixiWallEntry;

public class WallPostItem extends BasePostItem {

    private final String ownerId;
    private final String message;
    private final MixiWallEntry entry;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ownerId);
        dest.writeString(message);
        dest.writeParcelable(entry, flags);
    }

    public WallPostItem(String ownerId, String message, MixiWallEntry entry) {
        this.ownerId = ownerId;
        this.message = message;
        this.entry = entry;
    }

    @Override
    public String getText() {
        return message;
    }

    public WallMessageRequest createPostRequest() {
        // Throws NumberFormatException if the owner id is not a decimal integer; for example,
        // "123" becomes 123.
        final int ownerId = Integer.parseInt(this.ownerId);
        final String message = this.message;
        final WallMessageRequest request;
        // With an entry, the request also carries the entry's resource id and the parsed id of the
        // member who posted it. Without an entry, only the owner and message are sent.
        if (entry != null) {
            request = new WallMessageRequest(ownerId, message, entry.getResourceId(), Integer.valueOf(Integer.parseInt(entry.getPostMember().getId())));
        } else {
            request = new WallMessageRequest(ownerId, message);
        }
        return request;
    }

    /**
     * Parcel
     */

    public static final Parcelable.Creator<WallPostItem> CREATOR = new Parcelable.Creator<WallPostItem>() {
        @Override
        public WallPostItem createFromParcel(Parcel source) {
            return new WallPostItem(source);
        }

        @Override
        public WallPostItem[] newArray(int size) {
            return new WallPostItem[size];
        }
    };

    protected WallPostItem(Parcel in) {
        super(in);

        ownerId = in.readString();
        message = in.readString();
        entry = in.readParcelable(MixiWallEntry.class.getClassLoader());
    }

}
