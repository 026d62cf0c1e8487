/*
 * Holds chunked photo-posting details and parcels them as an int followed by two strings: a chunk
 * size, a mode string and a target ID. The two constants name the mode values that the getter's
 * doc describes. Nothing in this class checks that the stored mode is one of them.
 */
package jp.oblato.api.entity.pelvetra.attachment;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * 写真の添付ファイル
 */
@KeepClassMembers
public class PhotoAttachment implements Parcelable {
    /** 新しい写真アルバムを作成 */
    public static final String CHUNK_FEED_TYPE_NEW_ALBUM = "new_album";
    /** 写真アルバムに写真を足す */
    public static final String CHUNK_FEED_TYPE_APPEND_PHOTO = "append_photo";

    private int mChunkSize;
    /**
     * May be null or hold a value other than the two constants. Writing the constant first, as in
     * CHUNK_FEED_TYPE_NEW_ALBUM.equals(type), keeps a comparison from throwing on null.
     */
    private String mChunkFeedType;
    private String mChunkTargetId;

    /**
     * Leaves the chunk size at 0 and both strings null.
     */
    public PhotoAttachment() {}

    /**
     * chunkFeedType の値により以下のように該当する写真アルバムのIDを表す。
     * new_album: アルバムID、空の場合、新しいアルバムを作成。
     * append_photo: 写真ID
     * その他のchunkFeedTypeにおいては存在しない場合がある。
     *
     * @return chunkTargetId
     */
    public String getChunkTargetId() {
        return mChunkTargetId;
    }

    /**
     * 写真アルバムもしくは写真の作成モード。
     *
     * new_album:  次回更新時に写真アルバムとしてサムネイル写真の指定が可能な新規の写真アルバムを作成
     * append_photo: 最終の写真としてこの写真が新しい写真が追加される
     * その他：非写真アルバム
     *
     * @return ChunkFeedType
     */
    public String getChunkFeedType() {
        return mChunkFeedType;
    }

    /**
     * 写真の連投チャンクサイズ
     *
     * @return chunkSize
     */
    public int getChunkSize() {
        return mChunkSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes size, mode and then target. The Parcel constructor reads the same three values in the
     * same positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mChunkSize);
        dest.writeString(this.mChunkFeedType);
        dest.writeString(this.mChunkTargetId);
    }

    protected PhotoAttachment(Parcel in) {
        this.mChunkSize = in.readInt();
        this.mChunkFeedType = in.readString();
        this.mChunkTargetId = in.readString();
    }

    public static final Creator<PhotoAttachment> CREATOR = new Creator<PhotoAttachment>() {
        @Override
        public PhotoAttachment createFromParcel(Parcel source) {
            return new PhotoAttachment(source);
        }

        @Override
        public PhotoAttachment[] newArray(int size) {
            return new PhotoAttachment[size];
        }
    };
}
