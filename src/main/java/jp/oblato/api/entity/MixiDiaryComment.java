/*
 * Holds one diary comment (author, body, creation time and id) and makes it parcelable. Two
 * comments count as equal when their ids are equal, and the hash code comes from the id as well,
 * so the two stay consistent in hash-based collections. The Parcel constructor reads fields in the
 * same order writeToParcel writes them: id, body, time, author.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MixiDiaryComment implements Parcelable {
    private jp.oblato.entity.MixiPerson author;
    private String body;
    private long createdAt;
    private String commentId;

    /**
     * Leaves every field at its default; nothing in this class sets them except the Parcel
     * constructor.
     */
    public MixiDiaryComment() { }

    public MixiDiaryComment(Parcel in) {
        this.commentId = in.readString();
        this.body = in.readString();
        this.createdAt = in.readLong();
        this.author = in.readParcelable(jp.oblato.entity.MixiPerson.class.getClassLoader());
    }

    /**
     * Only commentId is compared; body, author and time are ignored, so two comments with the same
     * id but different text are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof MixiDiaryComment)) { return false; }
        return ((MixiDiaryComment) o).commentId.equals(this.commentId);
    }

    @Override
    public int hashCode() {
        // Derived from the id alone, matching equals.
        return commentId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeString(body);
        dest.writeLong(createdAt);
        dest.writeParcelable(author, flags);
    }

    public static final Creator<MixiDiaryComment> CREATOR = new Creator<MixiDiaryComment>() {
        public MixiDiaryComment createFromParcel(Parcel in) {
            return new MixiDiaryComment(in);
        }

        public MixiDiaryComment[] newArray(int size) {
            return new MixiDiaryComment[size];
        }
    };
}
