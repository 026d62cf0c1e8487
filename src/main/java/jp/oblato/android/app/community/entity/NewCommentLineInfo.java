/*
 * Holds the first and last line positions used to mark new comments, as two public ints that
 * callers set directly, and carries them across a Parcel in first, last order.
 */
package jp.oblato.android.app.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新着コメント表示用位置情報.
 */
public class NewCommentLineInfo implements Parcelable {
    public int firstLine;
    public int lastLine;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(firstLine);
        dest.writeInt(lastLine);
    }

    public static final Creator<NewCommentLineInfo> CREATOR = new Creator<NewCommentLineInfo>() {
        @Override
        public NewCommentLineInfo createFromParcel(Parcel src) {
            // Reads the first line and then the last, matching the order in writeToParcel.
            NewCommentLineInfo nci = new NewCommentLineInfo();
            nci.firstLine = src.readInt();
            nci.lastLine = src.readInt();
            return nci;
        }

        @Override
        public NewCommentLineInfo[] newArray(int size) {
            return new NewCommentLineInfo[size];
        }
    };
}
