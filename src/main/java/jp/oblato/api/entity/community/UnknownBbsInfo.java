package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * 種別が未対応のスレッドの構成Entity.<br>
 */
@KeepClassMembers
public class UnknownBbsInfo extends BbsInfo {

	/**
	 * All state is read through BbsInfo. This subclass declares no fields and only fixes its type
	 * as UNKNOWN.
	 */
	public UnknownBbsInfo(Parcel in) {
		super(in);
	}

	@Override
	public BbsType getBbsType() {
		return BbsType.UNKNOWN;
	}

	public static final Parcelable.Creator<UnknownBbsInfo> CREATOR = new Parcelable.Creator<UnknownBbsInfo>() {
		@Override
		public UnknownBbsInfo createFromParcel(Parcel source) {
			return new UnknownBbsInfo(source);
		}

		@Override
		public UnknownBbsInfo[] newArray(int size) {
			return new UnknownBbsInfo[size];
		}
	};
}
