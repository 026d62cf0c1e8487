/*
 * Carries everything needed to create a poll in a community: the title, the body, ten choice
 * strings, the answer count, the deadline, a preview flag and the images. getCreateRequest copies
 * the text fields into an EnqueteCreateParam builder. While doing so it turns the answer count
 * from text into a number and enables preview only when the flag is set. The images are given out
 * separately by getImageUris. writeToParcel and the Parcel constructor must keep the same field
 * order, and the boolean travels as an int.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.client.community.CommunityApiClient;

/**
 * Upload item for a new community enquete (poll): title, body, up to ten choices, the answer
 * count, the deadline and the attached images.
 */
public class CreateEnquetePostItem extends BasePostItem {

    private final int communityId;
    private final String title;
    private final String body;
    private final String item1;
    private final String item2;
    private final String item3;
    private final String item4;
    private final String item5;
    private final String item6;
    private final String item7;
    private final String item8;
    private final String item9;
    private final String item10;
    /**
     * Kept as the text that was entered. It becomes a number only when getCreateRequest builds the
     * request.
     */
    private final String limitCount;
    private final String limitDate;
    private final boolean preview;
    private final ArrayList<Uri> imageUris;

    public CreateEnquetePostItem(final int communityId, final String title, final String body,
            final String item1, final String item2, final String item3, final String item4, final String item5,
            final String item6, final String item7, final String item8, final String item9, final String item10,
            final String limitCount, final String limitDate, final boolean preview, final List<Uri> imageUris) {
        this.communityId = communityId;
        this.title = title;
        this.body = body;
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
        this.item5 = item5;
        this.item6 = item6;
        this.item7 = item7;
        this.item8 = item8;
        this.item9 = item9;
        this.item10 = item10;
        this.limitCount = limitCount;
        this.limitDate = limitDate;
        this.preview = preview;
        // A null list becomes an empty one and any other list is copied, so the item does not
        // share the caller's list.
        this.imageUris = imageUris == null ? new ArrayList<Uri>() : new ArrayList<>(imageUris);
    }

    /**
     * Request parameters of the enquete; the images go separately as upload parts. An empty
     * answer count is sent as 0.
     */
    public CommunityApiClient.EnqueteCreateParam getCreateRequest() {
        final CommunityApiClient.EnqueteCreateParam.EnqueteCreateParamBuilder builder =
                CommunityApiClient.EnqueteCreateParam.getBuilder();
        builder.setCommunityId(communityId);
        builder.setTitle(title);
        builder.setBody(body);
        builder.setItem1(item1);
        builder.setItem2(item2);
        builder.setItem3(item3);
        builder.setItem4(item4);
        builder.setItem5(item5);
        builder.setItem6(item6);
        builder.setItem7(item7);
        builder.setItem8(item8);
        builder.setItem9(item9);
        builder.setItem10(item10);
        builder.setLimitDate(limitDate);
        // Example: null or "" gives 0, and "30" gives 30. Any other non-numeric text, such as
        // "abc", makes Integer.parseInt throw NumberFormatException out of getCreateRequest, so
        // callers must pass digits or nothing.
        builder.setLimitCount(TextUtils.isEmpty(limitCount) ? 0 : Integer.parseInt(limitCount));
        // Only a true flag touches the builder. A false flag makes no call and leaves whatever
        // value the builder starts with.
        if (preview) {
            builder.enablePreview();
        }
        return new CommunityApiClient.EnqueteCreateParam(builder);
    }

    @Override
    public String getText() {
        // The title stands for the whole poll wherever the base type asks for the item's text.
        return title;
    }

    public int getCommunityId() {
        return communityId;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The base part first, then every field in the same order the Parcel constructor reads
        // them. Adding a field means adding it at the same position in both places.
        super.writeToParcel(dest, flags);
        dest.writeInt(communityId);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(item1);
        dest.writeString(item2);
        dest.writeString(item3);
        dest.writeString(item4);
        dest.writeString(item5);
        dest.writeString(item6);
        dest.writeString(item7);
        dest.writeString(item8);
        dest.writeString(item9);
        dest.writeString(item10);
        dest.writeString(limitCount);
        dest.writeString(limitDate);
        // The flag travels as 1 or 0 and is read back as true for any non-zero value.
        dest.writeInt(preview ? 1 : 0);
        dest.writeTypedList(imageUris);
    }

    public CreateEnquetePostItem(final Parcel in) {
        super(in);
        this.communityId = in.readInt();
        this.title = in.readString();
        this.body = in.readString();
        this.item1 = in.readString();
        this.item2 = in.readString();
        this.item3 = in.readString();
        this.item4 = in.readString();
        this.item5 = in.readString();
        this.item6 = in.readString();
        this.item7 = in.readString();
        this.item8 = in.readString();
        this.item9 = in.readString();
        this.item10 = in.readString();
        this.limitCount = in.readString();
        this.limitDate = in.readString();
        // Read at the same position where writeToParcel put the int, between limitDate and the
        // image list.
        this.preview = in.readInt() != 0;
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
    }

    public static final Parcelable.Creator<CreateEnquetePostItem> CREATOR = new Parcelable.Creator<CreateEnquetePostItem>() {
        @Override
        public CreateEnquetePostItem createFromParcel(final Parcel source) {
            return new CreateEnquetePostItem(source);
        }

        @Override
        public CreateEnquetePostItem[] newArray(final int size) {
            return new CreateEnquetePostItem[size];
        }
    };
}
