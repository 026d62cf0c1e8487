/*
 * Parcelable holder for one large thumbnail image URL. Its only constructor reads from a Parcel,
 * so instances come from CREATOR or a subclass.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ImageInfo implements Parcelable {

	public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
		@Override
		public ImageInfo createFromParcel(Parcel in) {
			return new ImageInfo(in);
		}
		@Override
		public ImageInfo[] newArray(int size) {
			return new ImageInfo[size];
		}
	};

	/** 大サイズのサムネイル画像URL */
	private final String mThumbnailImageUrlLarge;

	protected ImageInfo(Parcel in) {
		// Reads the single string that writeToParcel writes, and a null written there comes back
		// as null.
		mThumbnailImageUrlLarge = in.readString();
	}

	/** 大サイズのサムネイル画像URLを取得 */
	public String getThumbnailImageUrlLarge() {
		return mThumbnailImageUrlLarge;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the constructor's single readString.
		dest.writeString(mThumbnailImageUrlLarge);
	}

}
