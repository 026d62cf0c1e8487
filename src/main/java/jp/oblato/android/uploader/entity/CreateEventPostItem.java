/*
 * Holds the data for creating a community event: title, body, start date and note, locationPrefId,
 * location note, member limit, deadline, two notification flags and images. getCreateRequest turns
 * all of it except the images into an EventCreateParam for the community API, and the images are
 * handed out separately. Dates and notes are passed on as the strings given, with no parsing or
 * checking here. For parceling, the fields follow the base class part in one fixed order, and each
 * flag is stored as an int.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.client.community.CommunityApiClient;

/**
 * Upload item for a new community event with its attached images.
 */
public class CreateEventPostItem extends BasePostItem {

    private final int communityId;
    private final String title;
    private final String body;
    private final String startDate;
    private final String startNote;
    private final int locationPrefId;
    private final String locationNote;
    private final int maxMembers;
    private final String deadline;
    private final boolean autoNotification;
    private final boolean pushNotification;
    private final ArrayList<Uri> imageUris;

    public CreateEventPostItem(final int communityId, final String title, final String body, final String startDate,
            final String startNote, final int locationPrefId, final String locationNote, final int maxMembers,
            final String deadline, final boolean autoNotification, final boolean pushNotification,
            final List<Uri> imageUris) {
        this.communityId = communityId;
        this.title = title;
        this.body = body;
        this.startDate = startDate;
        this.startNote = startNote;
        this.locationPrefId = locationPrefId;
        this.locationNote = locationNote;
        this.maxMembers = maxMembers;
        this.deadline = deadline;
        this.autoNotification = autoNotification;
        this.pushNotification = pushNotification;
        // A null list becomes an empty one and any other list is copied, so getImageUris gives a
        // list owned by this item.
        this.imageUris = imageUris == null ? new ArrayList<Uri>() : new ArrayList<>(imageUris);
    }

    /**
     * Request parameters of the event; the images go separately as upload parts.
     */
    public CommunityApiClient.EventCreateParam getCreateRequest() {
        final CommunityApiClient.EventCreateParam.EventCreateParamBuilder builder =
                CommunityApiClient.EventCreateParam.getBuilder();
        builder.setCommunityId(communityId);
        builder.setTitle(title);
        builder.setBody(body);
        builder.setStartDate(startDate);
        builder.setStartNote(startNote);
        builder.setLocationPrefId(locationPrefId);
        builder.setLocationNote(locationNote);
        builder.setMaxMembers(maxMembers);
        builder.setDeadline(deadline);
        // Each notification is enabled only when its flag is true. A false flag makes no call, so
        // the builder's starting value applies.
        if (autoNotification) {
            builder.enableAutoNotification();
        }
        if (pushNotification) {
            builder.enablePushNotification();
        }
        return new CommunityApiClient.EventCreateParam(builder);
    }

    @Override
    public String getText() {
        // The event's title serves as the item's text for the base type.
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
        // Writes the base part first, because the Parcel constructor calls super(in) before
        // reading these fields in this same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(communityId);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(startDate);
        dest.writeString(startNote);
        dest.writeInt(locationPrefId);
        dest.writeString(locationNote);
        dest.writeInt(maxMembers);
        dest.writeString(deadline);
        // Auto comes before push, and each travels as 1 or 0.
        dest.writeInt(autoNotification ? 1 : 0);
        dest.writeInt(pushNotification ? 1 : 0);
        dest.writeTypedList(imageUris);
    }

    public CreateEventPostItem(final Parcel in) {
        super(in);
        this.communityId = in.readInt();
        this.title = in.readString();
        this.body = in.readString();
        this.startDate = in.readString();
        this.startNote = in.readString();
        this.locationPrefId = in.readInt();
        this.locationNote = in.readString();
        this.maxMembers = in.readInt();
        this.deadline = in.readString();
        // The two flags are read in the order they were written. Swapping either pair would
        // silently exchange the auto and push settings instead of failing.
        this.autoNotification = in.readInt() != 0;
        this.pushNotification = in.readInt() != 0;
        // The images come last, matching writeTypedList at the end of writeToParcel.
        this.imageUris = in.createTypedArrayList(Uri.CREATOR);
    }

    public static final Parcelable.Creator<CreateEventPostItem> CREATOR = new Parcelable.Creator<CreateEventPostItem>() {
        @Override
        public CreateEventPostItem createFromParcel(final Parcel source) {
            return new CreateEventPostItem(source);
        }

        @Override
        public CreateEventPostItem[] newArray(final int size) {
            return new CreateEventPostItem[size];
        }
    };
}
