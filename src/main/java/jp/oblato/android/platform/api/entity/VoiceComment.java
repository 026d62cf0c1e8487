/*
 * Parcelable comment with an id, text, author Person and creation date. VoiceCommentListHandler
 * fills it through setters, and it crosses processes as a Parcel. Equality and hash code depend
 * only on the id.
 */
package jp.oblato.android.platform.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.compare.ObjectUtils;

import java.util.Date;

@Deprecated
public class VoiceComment implements Parcelable {

    public static final Parcelable.Creator<VoiceComment> CREATOR = new Parcelable.Creator<VoiceComment>() {
        public VoiceComment createFromParcel(Parcel in) {
            return new VoiceComment(in);
        }

        public VoiceComment[] newArray(int size) {
            return new VoiceComment[size];
        }
    };

    private String id;
    private String text;
    private Person user;
    private Date createdAt;

    public VoiceComment() {
    }

    public final void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setUser(Person user) {
        this.user = user;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VoiceComment)) {
            return false;
        }
        final VoiceComment another = (VoiceComment) o;
        // Only the ids are compared, the same rule Person uses.
        return ObjectUtils.equalsNullSafe(this.id, another.id);
    }

    @Override
    public final int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        // writeParcelable records the author's class so the constructor can rebuild it with a
        // class loader; a null user is written as null and read back as null.
        dest.writeParcelable(this.user, flags);
        // createdAt is written as epoch milliseconds through getTime, so it must be set before the
        // comment is written.
        dest.writeLong(this.createdAt.getTime());
    }

    public VoiceComment(final Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        // VoiceComment's class loader is used to find Person, which sits in the same package.
        this.user = in.readParcelable(VoiceComment.class.getClassLoader());
        this.createdAt = new Date(in.readLong());
    }

}
