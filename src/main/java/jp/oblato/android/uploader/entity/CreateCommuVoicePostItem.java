/*
 * Holds the community id, message and images of a voice waiting to be posted. getCreateRequest
 * turns the id and message into a VoiceCreateParam for the community API, and getImageUris hands
 * out the images for separate upload. Because the item is a Parcelable, the Parcel constructor
 * must read its fields in exactly the order writeToParcel writes them, each after the BasePostItem
 * part.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.client.community.CommunityApiClient;

/**
 * Upload item for a new community voice with its attached images.
 */
public class CreateCommuVoicePostItem extends BasePostItem {

    private final int communityId;
    private final String message;
    private final ArrayList<Uri> imageUris;

    public CreateCommuVoicePostItem(final int communityId, final String message, final List<Uri> imageUris) {
        this.communityId = communityId;
        this.message = message;
        // A null list becomes an empty one, and any other list is copied. Later changes to the
        // caller's list therefore do not reach this item, and the list built here is never null.
        this.imageUris = imageUris == null ? new ArrayList<Uri>() : new ArrayList<>(imageUris);
    }

    /**
     * Request parameters of the voice; the images go separately as upload parts.
     */
    public CommunityApiClient.VoiceCreateParam getCreateRequest() {
        final CommunityApiClient.VoiceCreateParam.VoiceCreateParamBuilder builder =
                CommunityApiClient.VoiceCreateParam.getBuilder();
        builder.setCommunityId(communityId);
        builder.setBody(message);
        return new CommunityApiClient.VoiceCreateParam(builder);
    }

    @Override
    public String getText() {
        return message;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getMessage() {
        return message;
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
        // The base class state goes first because the Parcel constructor calls super(in) before it
        // reads these fields; moving this call would shift every field that follows.
        super.writeToParcel(dest, flags);
        dest.writeInt(communityId);
        dest.writeString(message);
        dest.writeTypedList(imageUris);
    }

    public CreateCommuVoicePostItem(final Parcel in) {
        super(in);
        this.communityId = in.readInt();
        this.message = in.readString();
        // Reads the list written by writeTypedList. A non-empty or empty list comes back as a new
        // ArrayList of Uri.
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
    }

    public static final Parcelable.Creator<CreateCommuVoicePostItem> CREATOR =
            new Parcelable.Creator<CreateCommuVoicePostItem>() {
                @Override
                public CreateCommuVoicePostItem createFromParcel(final Parcel source) {
                    return new CreateCommuVoicePostItem(source);
                }

                @Override
                public CreateCommuVoicePostItem[] newArray(final int size) {
                    return new CreateCommuVoicePostItem[size];
                }
            };
}
