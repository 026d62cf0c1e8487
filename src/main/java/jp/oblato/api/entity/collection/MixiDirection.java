/*
 * Paging cursor holding a direction, a base resource ID, a limit and a start Unix time, readable
 * only through getters and carried across Android Parcels. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order: direction, base ID, limit, then start
 * time. Changing the order on one side only makes every later field read wrong.
 */
package jp.oblato.api.entity.collection;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiDirection implements Parcelable {

	/** 進行方向 */
	private String mDirection;

	/** 基準ID */
	private String mBaseResourceId;

	/** 取得上限数 */
	private int mLimit;

	/** 起点のUnixTime */
	private long mStartPosixTime;

	public String getBaseResourceId() {
		return mBaseResourceId;
	}

	public String getDirection() {
		return mDirection;
	}

	public int getLimit() {
		return mLimit;
	}

	public long getStartPosixTime() {
		return mStartPosixTime;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mDirection);
		dest.writeString(this.mBaseResourceId);
		dest.writeInt(this.mLimit);
		dest.writeLong(this.mStartPosixTime);
	}

	public MixiDirection() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them.
	 */
	protected MixiDirection(Parcel in) {
		this.mDirection = in.readString();
		this.mBaseResourceId = in.readString();
		this.mLimit = in.readInt();
		this.mStartPosixTime = in.readLong();
	}

	public static final Creator<MixiDirection> CREATOR = new Creator<MixiDirection>() {
		@Override
		public MixiDirection createFromParcel(Parcel source) {
			return new MixiDirection(source);
		}

		@Override
		public MixiDirection[] newArray(int size) {
			return new MixiDirection[size];
		}
	};
}
