/*
 * Bundles the fields of one diary entry and moves them across an Android Parcel. The fields are
 * text, ids, title, posted time, images, nested comment and feedback collections, an attachment
 * and a level. writeToParcel and the Parcel constructor handle all eleven fields in one fixed
 * sequence, and the two must keep matching. Nested Parcelable fields are written with their class
 * names and read back through their own class loaders. The image list travels as a typed list that
 * is rebuilt through Image.CREATOR. The no-argument constructor leaves every reference null and
 * mPostedTime zero.
 */
package jp.oblato.api.entity.diary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.api.entity.pelvetra.attachment.DiaryAttachment;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class DiaryObject implements Parcelable {

    private String mObjectType;
    private CommentCollection mComments;
    private FeedbackCollection mFeedback;
    private String mBody;
    private String mResourceId;
    private DiaryAttachment mAttatchedObjects;
    private String mId;
    private ArrayList<Image> mImages;
    private FeedLevelEntity mLevel;
    private String mTitle;
    private long mPostedTime;

    public DiaryObject() {

    }

    public DiaryObject(Parcel in) {
        mObjectType = in.readString();
        // readParcelable needs a class loader that can find the written class, and the loader of
        // the field's type resolves CommentCollection. A null written here reads back as null.
        mComments = in.readParcelable(CommentCollection.class.getClassLoader());
        mFeedback = in.readParcelable(FeedbackCollection.class.getClassLoader());
        mBody = in.readString();
        mResourceId = in.readString();
        mAttatchedObjects = in.readParcelable(DiaryAttachment.class.getClassLoader());
        mId = in.readString();
        // Images use the typed-list form, which writes no class names, so Image.CREATOR alone
        // decides how each element is rebuilt. This read must stay paired with the writeTypedList
        // call in writeToParcel.
        mImages = in.createTypedArrayList(Image.CREATOR);
        mLevel = in.readParcelable(FeedLevelEntity.class.getClassLoader());
        mTitle = in.readString();
        mPostedTime = in.readLong();
    }

    /**
     * Stores each argument as given, including null references and the list reference itself,
     * without checks or copies.
     */
    public DiaryObject(String mObjectType, CommentCollection mComments, FeedbackCollection mFeedback, String mBody, String mResourceId, DiaryAttachment mAttatchedObjects, String mId, ArrayList<Image> mImages, FeedLevelEntity mLevel, String mTitle, long mPostedTime) {
        this.mObjectType = mObjectType;
        this.mComments = mComments;
        this.mFeedback = mFeedback;
        this.mBody = mBody;
        this.mResourceId = mResourceId;
        this.mAttatchedObjects = mAttatchedObjects;
        this.mId = mId;
        this.mImages = mImages;
        this.mLevel = mLevel;
        this.mTitle = mTitle;
        this.mPostedTime = mPostedTime;
    }

    public DiaryAttachment getAttatchedObjects() {
        return mAttatchedObjects;
    }

    public String getBody() {
        return mBody;
    }

    public CommentCollection getComments() {
        return mComments;
    }

    public FeedbackCollection getFeedback() {
        return mFeedback;
    }

    public String getId() {
        return mId;
    }

    public ArrayList<Image> getImages() {
        return mImages;
    }

    public FeedLevelEntity getLevel() {
        return mLevel;
    }

    public String getObjectType() {
        return mObjectType;
    }

    public long getPostedTime() {
        return mPostedTime;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes flags on to each nested Parcelable, so they see the same write context as this
     * object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mObjectType);
        dest.writeParcelable(mComments, flags);
        dest.writeParcelable(mFeedback, flags);
        dest.writeString(mBody);
        dest.writeString(mResourceId);
        dest.writeParcelable(mAttatchedObjects, flags);
        dest.writeString(mId);
        dest.writeTypedList(mImages);
        dest.writeParcelable(mLevel, flags);
        dest.writeString(mTitle);
        dest.writeLong(mPostedTime);
    }

    public static final Creator<DiaryObject> CREATOR = new Creator<DiaryObject>() {
        @Override
        public DiaryObject createFromParcel(Parcel in) {
            return new DiaryObject(in);
        }

        @Override
        public DiaryObject[] newArray(int size) {
            return new DiaryObject[size];
        }
    };
}
