/*
 * Represents one comment with its id, text, creation time and author. A comment can be made
 * through a Builder or a constructor, and it can be carried across a Parcel. The Builder fills a
 * single instance through the package-private apply methods, and build returns that same instance,
 * so setter calls made after build still change it. Equality and hashing use only the id.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * コメント。
 */
@KeepClassMembers
public class MixiFeedEntityComment implements Parcelable {

    /**
     * Each Builder owns one comment created up front. Its setters may be called in any order, and
     * fields never set stay null.
     */
    public static class Builder {
        MixiFeedEntityComment comment = new MixiFeedEntityComment();

        public final MixiFeedEntityComment build() {
            return comment;
        }

        public final void setCreatedAt(Date date) {
            MixiFeedEntityComment.applyCreatedAt(comment, date);
        }


        public final void setId(String id) {
            MixiFeedEntityComment.applyId(comment, id);
        }

        public final void setText(String text) {
            MixiFeedEntityComment.applyText(comment, text);
        }

        public final void setUser(MixiPerson user) {
            MixiFeedEntityComment.applyUser(comment, user);
        }
    }

    /**
     * コメントした日時。
     */
    private Date mCreatedAt;

    /**
     * コメントのID。
     */
    private String mId;

    /**
     * コメントの内容。
     */
    private String mText;

    /**
     * コメントしたユーザ。
     */
    private MixiPerson mUser;

    /**
     * コンストラクタ。
     */
    public MixiFeedEntityComment() {
        super();
    }

    /**
     * コンストラクタ。
     *
     * @param id    コメントのID
     * @param text  コメントの内容
     * @param createdAt 　作成された時刻
     * @param user  コメントしたユーザ
     */
    public MixiFeedEntityComment(String id, String text, long createdAt, MixiPerson user) {
        super();
        // Wraps the millisecond time value in a new Date object.
        this.mCreatedAt = new Date(createdAt);
        this.mId = id;
        this.mText = text;
        this.mUser = user;
    }

    /**
     * コンストラクタ。
     *
     * @param in Parcel データ
     */
    public MixiFeedEntityComment(Parcel in) {
        // Reads in the same order writeToParcel writes: the Date as a Serializable first, then id,
        // then text, then the user. The MixiPerson class loader is passed so the user's class can
        // be found.
        mCreatedAt = (Date) in.readSerializable();
        mId = in.readString();
        mText = in.readString();
        mUser = in.readParcelable(MixiPerson.class.getClassLoader());
    }

    public static final Creator<MixiFeedEntityComment> CREATOR = new Creator<MixiFeedEntityComment>() {
        @Override
        public MixiFeedEntityComment createFromParcel(Parcel in) {
            return new MixiFeedEntityComment(in);
        }

        @Override
        public MixiFeedEntityComment[] newArray(int size) {
            return new MixiFeedEntityComment[size];
        }
    };

    /**
     * ビルダを作成します。
     *
     * @return ビルダ
     */
    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Package-private so the Builder can write the private fields even though there are no public
     * setters for text, id or user.
     */
    static void applyText(MixiFeedEntityComment comment, String text) {
        comment.mText = text;
    }

    static void applyCreatedAt(MixiFeedEntityComment comment, Date createdAt) {
        comment.mCreatedAt = createdAt;
    }

    static void applyId(MixiFeedEntityComment comment, String id) {
        comment.mId = id;
    }

    static void applyUser(MixiFeedEntityComment comment, MixiPerson user) {
        comment.mUser = user;
    }

    /**
     * Two comments are equal when their ids are equal, whatever their text, time or user.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof MixiFeedEntityComment) {
            MixiFeedEntityComment entity = (MixiFeedEntityComment) obj;
            return entity.getId().equals(getId());
        } else {
            return false;
        }
    }

    /**
     * コメントした日時を取得します。
     *
     * @return コメントした日時
     */
    public Date getCreatedAt() {
        // Returns a copy, so changing the returned Date does not change this comment.
        return new Date(mCreatedAt.getTime());
    }

    /**
     * コメントのIDを取得します。
     *
     * @return コメントのID
     */
    public String getId() {
        return mId;
    }

    /**
     * コメントの内容を取得します。
     *
     * @return コメントの内容
     */
    public String getText() {
        return mText;
    }

    /**
     * コメントしたユーザを取得します。
     *
     * @return コメントしたユーザ
     */
    public MixiPerson getUser() {
        return mUser;
    }

    /**
     * Hashes only the id, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    /**
     * コメントした日時を設定します。
     *
     * @param createdAt コメントした日時
     */
    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable stores the Date through Java serialization to match readSerializable
        // on the read side. writeParcelable records the user's class name so readParcelable can
        // rebuild the user.
        dest.writeSerializable(mCreatedAt);
        dest.writeString(mId);
        dest.writeString(mText);
        dest.writeParcelable(mUser, flags);
    }

}
