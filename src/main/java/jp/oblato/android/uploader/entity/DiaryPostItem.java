/*
 * Holds a diary entry waiting for upload. After posting, it also holds the server's result id, set
 * through setPostResult. That result is the only field here that can change after construction,
 * and it is parceled as well, so a copy passed on between components keeps it. Each photo carries
 * its own filter through DiaryUploadPhoto. The fields follow the base class part in one order that
 * the Parcel constructor mirrors.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload item for a new diary entry: title, body, visibility (with the friends group when the
 * visibility is a group) and the attached photos.
 */
public class DiaryPostItem extends BasePostItem {

    public final String title;
    public final String body;
    public final String visibility;
    public final String group;
    public final ArrayList<DiaryUploadPhoto> photos;
    /**
     * Owner and id of the diary; both stay null for a new entry.
     */
    private String ownerId;
    private String diaryId;
    /**
     * Resource id returned by the server once the entry is posted.
     */
    private String postResult;

    public DiaryPostItem(final String title, final String body, final String visibility, final String group,
            final List<DiaryUploadPhoto> photos) {
        this.title = title;
        this.body = body;
        this.visibility = visibility;
        this.group = group;
        // Unlike the community items, a null photo list stays null here instead of becoming empty.
        // Any other list is copied, so getPhotos may return null.
        this.photos = photos == null ? null : new ArrayList<>(photos);
    }

    @Override
    public String getText() {
        // The title serves as the item's text for the base type.
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getGroup() {
        return group;
    }

    public List<DiaryUploadPhoto> getPhotos() {
        return photos;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public String getPostResult() {
        return postResult;
    }

    /**
     * postResult is not final, so it can be set after construction, and writeToParcel includes it
     * so parceled copies carry it.
     */
    public void setPostResult(final String postResult) {
        this.postResult = postResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(visibility);
        dest.writeString(group);
        // writeTypedList records a null list as such, and createTypedArrayList then gives null
        // back, so a null photo list survives the round trip.
        dest.writeTypedList(photos);
        // writeString accepts null and readString returns it. Strings that were never set
        // therefore come back as null.
        dest.writeString(ownerId);
        dest.writeString(diaryId);
        dest.writeString(postResult);
    }

    public DiaryPostItem(final Parcel in) {
        super(in);
        this.title = in.readString();
        this.body = in.readString();
        this.visibility = in.readString();
        this.group = in.readString();
        // Each photo is rebuilt through DiaryUploadPhoto.CREATOR, which reads its uri and filter
        // in that class's own order.
        this.photos = in.createTypedArrayList(DiaryUploadPhoto.CREATOR);
        this.ownerId = in.readString();
        this.diaryId = in.readString();
        this.postResult = in.readString();
    }

    public static final Parcelable.Creator<DiaryPostItem> CREATOR = new Parcelable.Creator<DiaryPostItem>() {
        @Override
        public DiaryPostItem createFromParcel(final Parcel source) {
            return new DiaryPostItem(source);
        }

        @Override
        public DiaryPostItem[] newArray(final int size) {
            return new DiaryPostItem[size];
        }
    };
}
