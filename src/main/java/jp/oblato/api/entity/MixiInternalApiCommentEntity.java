/*
 * Holds one comment (posted time, id, body, author, feedback list and attached images) so it can
 * be passed between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the fields in the same order. The feedback accessors go through mFeedback, so they
 * return 0, false or null while it is absent.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import proguard.annotation.KeepClassMemberNames;

/**
 * mixiInternal用コメントエンティティクラス
 */
@KeepClassMemberNames
public class MixiInternalApiCommentEntity implements Parcelable {
    private long mPostedTime;

    private String mId;

    private String mBody;

    private jp.oblato.entity.MixiPerson mUser;

    private MixiFeedbackListEntity mFeedback;

    private List<MixiVoiceCommentImages> mImages;

    public static final Creator<MixiInternalApiCommentEntity> CREATOR =
            new MixiInternalApiCommentEntityCreator();

    public MixiInternalApiCommentEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both methods together.
     */
    public MixiInternalApiCommentEntity(final Parcel in) {
        mPostedTime = in.readLong();
        mId = in.readString();
        mBody = in.readString();
        mUser = in.readParcelable(jp.oblato.entity.MixiPerson.class.getClassLoader());
        mFeedback = in.readParcelable(MixiFeedbackListEntity.class.getClassLoader());
        mImages = in.createTypedArrayList(MixiVoiceCommentImages.CREATOR);
    }

    public long getPostedTime() {
        return mPostedTime;
    }

    public String getId() {
        return mId;
    }

    public String getBody() {
        return mBody;
    }

    public jp.oblato.entity.MixiPerson getUser() {
        return mUser;
    }

    /**
     * A comment with no feedback object reports 0 rather than throwing; canFeedback and
     * getFeedbackList follow the same null guard.
     */
    public int getFeedbackCount() {
        return mFeedback == null ? 0 : mFeedback.getCount();
    }

    public List<MixiVoiceCommentImages> getImages() {
        return mImages;
    }

    /**
     * いいねが可能かどうかを取得します。
     */
    public boolean canFeedback() {
        return mFeedback == null ? false : mFeedback.canFeedback();
    }

    /**
     * いいねオブジェクトの取得
     */
    public MixiFeedbackListEntity getFeedbackListEntity() {
        return mFeedback;
    }

    /**
     * 「いいね！」の配列を取得します。
     */
    public List<MixiFeedbackEntity> getFeedbackList() {
        return mFeedback == null ? null : mFeedback.getList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(mPostedTime);
        dest.writeString(mId);
        dest.writeString(mBody);
        dest.writeParcelable(mUser, flags);
        dest.writeParcelable(mFeedback, flags);
        // writeTypedList is paired with createTypedArrayList on the read side, which rebuilds each
        // image through MixiVoiceCommentImages.CREATOR.
        dest.writeTypedList(mImages);
    }
}
