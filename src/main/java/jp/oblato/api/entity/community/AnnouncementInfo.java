/*
 * Announcement variant of BbsInfo whose only behavior of its own is reporting
 * BbsType.ANNOUNCEMENT. Parcel reading is handed to BbsInfo through super, and its own CREATOR
 * makes unparceling rebuild this subclass.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

/**
 * お知らせ元の構成Entity.<br>
 */
@KeepClassMembers
public class AnnouncementInfo extends BbsInfo {

	public AnnouncementInfo(Parcel in) {
		super(in);
	}

	@Override
	public BbsType getBbsType() {
		return BbsType.ANNOUNCEMENT;
	}

	public static final Parcelable.Creator<AnnouncementInfo> CREATOR = new Parcelable.Creator<AnnouncementInfo>() {
		@Override
		public AnnouncementInfo createFromParcel(Parcel source) {
			return new AnnouncementInfo(source);
		}

		@Override
		public AnnouncementInfo[] newArray(int size) {
			return new AnnouncementInfo[size];
		}
	};
}
