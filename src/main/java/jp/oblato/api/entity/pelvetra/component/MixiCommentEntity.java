/*
 * Represents one comment: posting time, id, body, author, an optional MixiFeedbackCollection and a
 * list of MixiCommentImage objects. Identity rests on the id alone, through equals and hashCode.
 * The feedback helpers read through to the collection and return a fallback when it is null.
 * Instances come from the field-by-field constructor or from a Parcel, and that read follows the
 * same order as writeToParcel.
 */
package jp.oblato.api.entity.pelvetra.component;

import android.os.Parcel;
import android.os.Parcelable;

import app.compare.ObjectUtils;

import java.util.List;

import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiCommentEntity implements Parcelable {

    private long mPostedTime;

    private String mId;

    private String mBody;

    private MixiPersonCompat mUser;

    private MixiFeedbackCollection mFeedback;

    private List<MixiCommentImage> mImages;

    public boolean canFeedback() {
        // With no feedback collection, feedback is treated as not allowed.
        if (mFeedback == null) {
            return false;
        }
        return mFeedback.getCanFeedback();
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false without further checks.
        if (!(o instanceof MixiCommentEntity)) {
            return false;
        }
        MixiCommentEntity e = (MixiCommentEntity) o;
        // Only the ids are compared. Two comments with the same id but different bodies or images
        // count as equal.
        return ObjectUtils.equalsNullSafe(mId, e.mId);
    }

    @Override
    public int hashCode() {
        // Hashes mId alone, with 0 for a null id, so the hash is keyed on the same field equals
        // compares.
        return mId == null ? 0 : mId.hashCode();
    }

    /**
     * @return コメントの内容
     */
    public String getBody() {
        return mBody;
    }

    public MixiFeedbackCollection getFeedback() {
        return mFeedback;
    }

    public int getFeedbackCount() {
        if (mFeedback == null) {
            // A missing collection reports zero rather than failing.
            return 0;
        }
        return mFeedback.getCount();
    }

    public List<MixiFeedbackCollection.Item> getFeedbackList() {
        if (mFeedback == null) {
            // Returns null, not an empty list, when there is no collection, so callers must check
            // before iterating.
            return null;
        }
        return mFeedback.getList();
    }

    public String getId() {
        return mId;
    }

    public List<MixiCommentImage> getImages() {
        return mImages;
    }

    public long getPostedTime() {
        return mPostedTime;
    }

    public MixiPersonCompat getUser() {
        return mUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order time, id, body, user, feedback, images; the Parcel constructor reads in exactly
        // this sequence.
        dest.writeLong(this.mPostedTime);
        dest.writeString(this.mId);
        dest.writeString(this.mBody);
        dest.writeParcelable(this.mUser, flags);
        dest.writeParcelable(this.mFeedback, flags);
        // writeTypedList stores no class names, so the reading side must use
        // MixiCommentImage.CREATOR via createTypedArrayList. A null list is written as a marker
        // and comes back null.
        dest.writeTypedList(this.mImages);
    }

    @SuppressWarnings("javadoc")
    public MixiCommentEntity() {
    }

    /**
     * Stores each argument as given; the images list is kept by reference, not copied.
     */
    public MixiCommentEntity(long postedTime, String id, String body, MixiPersonCompat user,
            MixiFeedbackCollection feedback, List<MixiCommentImage> images) {
        mPostedTime = postedTime;
        mId = id;
        mBody = body;
        mUser = user;
        mFeedback = feedback;
        mImages = images;
    }

    public MixiCommentEntity(Parcel in) {
        this.mPostedTime = in.readLong();
        this.mId = in.readString();
        this.mBody = in.readString();
        this.mUser = in.readParcelable(MixiPersonCompat.class.getClassLoader());
        this.mFeedback = in.readParcelable(MixiFeedbackCollection.class.getClassLoader());
        this.mImages = in.createTypedArrayList(MixiCommentImage.CREATOR);
    }

    public static final Creator<MixiCommentEntity> CREATOR = new Creator<MixiCommentEntity>() {
        @Override
        public MixiCommentEntity createFromParcel(Parcel source) {
            return new MixiCommentEntity(source);
        }

        @Override
        public MixiCommentEntity[] newArray(int size) {
            return new MixiCommentEntity[size];
        }
    };
}
