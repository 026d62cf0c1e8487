/*
 * Holds one comment and moves it through Android Parcels: its body, ids, number, timestamp,
 * bookmark and delete flags, sender, images, feedback, parent comment and replies. Nested objects
 * are written as Parcelables and the images as a typed list, so each nested type supplies its own
 * Parcel format. Values come from the full constructor or the Parcel constructor and are exposed
 * through getters only. The order in writeToParcel is the layout the Parcel constructor reads, so
 * the two must change together.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.community.MixiTypeCommentImages;
import jp.oblato.api.entity.community.MixiTypeFeedbackList;
import jp.oblato.api.entity.community.MixiTypeReplyComment;
import jp.oblato.api.entity.community.MixiTypeReplyCommentEntry;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class TypeCommentEntryV2Core implements Parcelable {

    private String mCommentBody;

    private int mCommentId;

    private int mCommentNumber;

    private MixiTypeFeedbackList mFeedback;

    /**
     * The constructor stores the list it is given, and getImages returns that same list object, so
     * a caller's changes to it show here.
     */
    private List<MixiTypeCommentImages> mImages;

    private boolean mIsBookmarked;

    private boolean mIsDeletable;

    private MixiTypeReplyComment mParentComment;

    private MixiTypeReplyCommentEntry mReplyComments;

    private MixiPersonCompat mSender;

    private int mTimestamp;

    public String getCommentBody() {
        return mCommentBody;
    }

    public int getCommentId() {
        return mCommentId;
    }

    public int getCommentNumber() {
        return mCommentNumber;
    }

    public MixiTypeFeedbackList getFeedback() {
        return mFeedback;
    }

    public List<MixiTypeCommentImages> getImages() {
        return mImages;
    }

    public boolean getIsBookmarked() {
        return mIsBookmarked;
    }

    public boolean getIsDeletable() {
        return mIsDeletable;
    }

    public MixiTypeReplyComment getParentComment() {
        return mParentComment;
    }

    public MixiTypeReplyCommentEntry getReplyComments() {
        return mReplyComments;
    }

    public MixiPersonCompat getSender() {
        return mSender;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order is replies, images, feedback, parent, comment id, timestamp, number, bookmark
     * flag, sender, delete flag, body. This differs from the declaration order, so a new field
     * must go at the same spot in both this method and the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(mReplyComments, flags);
        // writeTypedList writes a count followed by each element's own Parcel output. A null list
        // is written as a null marker and comes back as null from createTypedArrayList.
        parcel.writeTypedList(mImages);
        parcel.writeParcelable(mFeedback, flags);
        parcel.writeParcelable(mParentComment, flags);
        parcel.writeInt(mCommentId);
        parcel.writeInt(mTimestamp);
        parcel.writeInt(mCommentNumber);
        // Booleans are stored as the ints 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(mIsBookmarked ? 1 : 0);
        parcel.writeParcelable(mSender, flags);
        parcel.writeInt(mIsDeletable ? 1 : 0);
        parcel.writeString(mCommentBody);
    }

    public TypeCommentEntryV2Core() {
    }

    public TypeCommentEntryV2Core(MixiTypeReplyCommentEntry replyComments, List<MixiTypeCommentImages> images, MixiTypeFeedbackList feedback, MixiTypeReplyComment parentComment, int commentId, int timestamp, int commentNumber, boolean isBookmarked, MixiPersonCompat sender, boolean isDeletable, String commentBody) {
        mReplyComments = replyComments;
        mImages = images;
        mFeedback = feedback;
        mParentComment = parentComment;
        mCommentId = commentId;
        mTimestamp = timestamp;
        mCommentNumber = commentNumber;
        mIsBookmarked = isBookmarked;
        mSender = sender;
        mIsDeletable = isDeletable;
        mCommentBody = commentBody;
    }

    public TypeCommentEntryV2Core(Parcel parcel) {
        // Each nested Parcelable is read with its own class's loader so Android can locate the
        // CREATOR of the written class. A null written by writeParcelable reads back as null.
        mReplyComments = (MixiTypeReplyCommentEntry) parcel.readParcelable(MixiTypeReplyCommentEntry.class.getClassLoader());
        // Rebuilds the images through MixiTypeCommentImages.CREATOR into a new ArrayList, not the
        // list that was written.
        mImages = parcel.createTypedArrayList(MixiTypeCommentImages.CREATOR);
        mFeedback = (MixiTypeFeedbackList) parcel.readParcelable(MixiTypeFeedbackList.class.getClassLoader());
        mParentComment = (MixiTypeReplyComment) parcel.readParcelable(MixiTypeReplyComment.class.getClassLoader());
        mCommentId = parcel.readInt();
        mTimestamp = parcel.readInt();
        mCommentNumber = parcel.readInt();
        mIsBookmarked = parcel.readInt() == 1;
        mSender = (MixiPersonCompat) parcel.readParcelable(MixiPersonCompat.class.getClassLoader());
        mIsDeletable = parcel.readInt() == 1;
        mCommentBody = parcel.readString();
    }

    public static final Parcelable.Creator<TypeCommentEntryV2Core> CREATOR = new Parcelable.Creator<TypeCommentEntryV2Core>() {
        public TypeCommentEntryV2Core createFromParcel(Parcel parcel) {
            return new TypeCommentEntryV2Core(parcel);
        }

        public TypeCommentEntryV2Core[] newArray(int size) {
            return new TypeCommentEntryV2Core[size];
        }
    };
}
