package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.MixiCheckItem;

/**
 * Upload item for a check of a URL or barcode item, with the comment and the visibility chosen
 * on the compose screen.
 */
public class CheckPostItem extends BasePostItem {

    private final MixiCheckItem checkItem;
    private final String message;
    private final String visibilityId;
    private final String visibilityGroupId;

    public CheckPostItem(final MixiCheckItem checkItem, final String message, final String visibilityId,
            final String visibilityGroupId) {
        this.checkItem = checkItem;
        this.message = message;
        this.visibilityId = visibilityId;
        this.visibilityGroupId = visibilityGroupId;
    }

    @Override
    public String getText() {
        return message;
    }

    public MixiCheckItem getCheckItem() {
        return checkItem;
    }

    public String getMessage() {
        return message;
    }

    public String getComment() {
        return message;
    }

    public String getVisibilityId() {
        return visibilityId;
    }

    /**
     * Same value as {@link #getVisibilityId()}; the uploader reads it under this name.
     */
    public String getVisibility() {
        return visibilityId;
    }

    public String getVisibilityGroupId() {
        return visibilityGroupId;
    }

    /**
     * The checked URL.
     */
    public String getTargetId() {
        return checkItem == null ? null : checkItem.getUrl();
    }

    /**
     * The owner of the friends group the check is shown to; null when the visibility is no group.
     */
    public String getOwnerId() {
        return visibilityGroupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(checkItem, flags);
        dest.writeString(message);
        dest.writeString(visibilityId);
        dest.writeString(visibilityGroupId);
    }

    public CheckPostItem(final Parcel in) {
        super(in);
        this.checkItem = in.readParcelable(MixiCheckItem.class.getClassLoader());
        this.message = in.readString();
        this.visibilityId = in.readString();
        this.visibilityGroupId = in.readString();
    }

    public static final Parcelable.Creator<CheckPostItem> CREATOR = new Parcelable.Creator<CheckPostItem>() {
        @Override
        public CheckPostItem createFromParcel(final Parcel source) {
            return new CheckPostItem(source);
        }

        @Override
        public CheckPostItem[] newArray(final int size) {
            return new CheckPostItem[size];
        }
    };
}
