/*
 * Parcelable subclass of TypeReplyCommentEntryCore that adds no state. The value constructor
 * passes the paging flags, the total row count and the comment list to the superclass, and parcel
 * reading and writing both defer to it.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.TypeReplyCommentEntryCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeReplyCommentEntry extends TypeReplyCommentEntryCore implements Parcelable {
    public MixiTypeReplyCommentEntry() {
    }

    public MixiTypeReplyCommentEntry(boolean hasNext, boolean hasPrev, int totalRows, List<MixiTypeReplyComment> content) {
        super(hasNext, hasPrev, totalRows, content);
    }

    protected MixiTypeReplyCommentEntry(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds the subclass type, so entries keep their concrete class after unparcelling instead
     * of becoming the core type.
     */
    public static final Parcelable.Creator<MixiTypeReplyCommentEntry> CREATOR
            = new Parcelable.Creator<MixiTypeReplyCommentEntry>() {
        @Override
        public MixiTypeReplyCommentEntry createFromParcel(Parcel in) {
            return new MixiTypeReplyCommentEntry(in);
        }

        @Override
        public MixiTypeReplyCommentEntry[] newArray(int size) {
            return new MixiTypeReplyCommentEntry[size];
        }
    };

}
