/*
 * Holds the title, body, two notification flags and images of a topic to be created in a
 * community. createRequest builds a TopicCreateParam from the text and flags, and getImageUris
 * supplies the images for separate upload. Unlike the event and poll items, this one passes the
 * flags to the builder as values rather than through enable calls. The fields are parceled after
 * the base class in a fixed order that the Parcel constructor mirrors.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.client.community.CommunityApiClient;

/**
 * Upload item for a new community topic with its attached images.
 */
public class CreateTopicPostItem extends BasePostItem {

    private final int communityId;
    private final String title;
    private final String body;
    private final boolean autoNotification;
    private final boolean pushNotification;
    private final ArrayList<Uri> imageUris;

    public CreateTopicPostItem(final int communityId, final String title, final String body,
            final boolean autoNotification, final boolean pushNotification, final List<Uri> imageUris) {
        this.communityId = communityId;
        this.title = title;
        this.body = body;
        this.autoNotification = autoNotification;
        this.pushNotification = pushNotification;
        // A null list becomes an empty one and any other list is copied, so the caller keeps
        // control of its own list.
        this.imageUris = imageUris == null ? new ArrayList<Uri>() : new ArrayList<>(imageUris);
    }

    /**
     * Request parameters of the topic; the images go separately as upload parts.
     */
    public CommunityApiClient.TopicCreateParam createRequest() {
        final CommunityApiClient.TopicCreateParam.TopicCreateParamBuilder builder =
                CommunityApiClient.TopicCreateParam.getBuilder();
        builder.setCommunityId(communityId);
        builder.setTitle(title);
        builder.setBody(body);
        // Both values are passed as given, so a false flag is sent explicitly rather than left to
        // the builder's starting value.
        builder.setAutoNotification(autoNotification);
        builder.setPushNotification(pushNotification);
        return new CommunityApiClient.TopicCreateParam(builder);
    }

    @Override
    public String getText() {
        // The topic's title serves as the item's text for the base type.
        return title;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public boolean isAutoNotification() {
        return autoNotification;
    }

    public boolean isPushNotification() {
        return pushNotification;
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
        // Writes the base part first, then these fields in exactly the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(communityId);
        dest.writeString(title);
        dest.writeString(body);
        // Each flag travels as 1 or 0, with auto written before push.
        dest.writeInt(autoNotification ? 1 : 0);
        dest.writeInt(pushNotification ? 1 : 0);
        dest.writeTypedList(imageUris);
    }

    public CreateTopicPostItem(final Parcel in) {
        super(in);
        this.communityId = in.readInt();
        this.title = in.readString();
        this.body = in.readString();
        // Any non-zero int reads as true. The order must match the writes, or auto and push swap.
        this.autoNotification = in.readInt() != 0;
        this.pushNotification = in.readInt() != 0;
        // The image list is read last, just as it is written last.
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
    }

    public static final Parcelable.Creator<CreateTopicPostItem> CREATOR = new Parcelable.Creator<CreateTopicPostItem>() {
        @Override
        public CreateTopicPostItem createFromParcel(final Parcel source) {
            return new CreateTopicPostItem(source);
        }

        @Override
        public CreateTopicPostItem[] newArray(final int size) {
            return new CreateTopicPostItem[size];
        }
    };
}
