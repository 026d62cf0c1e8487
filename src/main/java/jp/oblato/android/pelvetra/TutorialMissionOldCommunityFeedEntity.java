/*
 * Feed item standing in for the tutorial mission card; it holds the pending-mission flags and
 * marks itself as non-community with the TUTORIAL_MISSION feed type. The parcel carries the
 * superclass state followed by the config, read back in that order.
 */
package jp.oblato.android.pelvetra;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.pelvetra.entity.CommunityFeedEntity;

public class TutorialMissionOldCommunityFeedEntity extends CommunityFeedEntity {

	public TutorialMissionConfigContainer missionConfig;

	public TutorialMissionOldCommunityFeedEntity(TutorialMissionConfigContainer config) {
		super();
		missionConfig = config;
	}

	protected TutorialMissionOldCommunityFeedEntity(Parcel in) {
		super(in);
		missionConfig = in.readParcelable(TutorialMissionConfigContainer.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(missionConfig, flags);
	}

	public static final Parcelable.Creator<TutorialMissionOldCommunityFeedEntity> CREATOR = new TutorialMissionOldCommunityFeedEntityCreator();

	@Override
	public boolean isCommunity() {
		return false;
	}

	@Override
	public Type getFeedType() {
		return Type.TUTORIAL_MISSION;
	}

	/**
	 * Any two instances are equal regardless of missionConfig, and hashCode returns one shared
	 * value to match, so a set or equals-based lookup treats them as one item.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof TutorialMissionOldCommunityFeedEntity;
	}

	@Override
	public int hashCode() {
		return TutorialMissionOldCommunityFeedEntity.class.hashCode();
	}


}
