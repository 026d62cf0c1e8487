/*
 * Captures, at load time, whether the profile icon and community search tutorial missions are
 * still unfinished, and carries those two flags across a Parcel. load asks
 * TutorialMissionStatusHelper about each mission and stores the negation, so a completed mission
 * reads as false.
 */
package jp.oblato.android.pelvetra;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.app.register.entity.TutorialMissionItems;
import jp.oblato.android.app.register.helper.TutorialMissionStatusHelper;

/**
 * Simple container holding which tutorial missions are still pending.
 *
 */
public class TutorialMissionConfigContainer implements Parcelable {
	public boolean profileIconPending;
	public boolean communitySearchPending;

	protected TutorialMissionConfigContainer() {
	}

	/**
	 * Reads the two ints in the order writeToParcel writes them, and any value other than 1
	 * becomes false.
	 */
	protected TutorialMissionConfigContainer(Parcel in) {
		profileIconPending = (in.readInt() == 1);
		communitySearchPending = (in.readInt() == 1);
	}

	public static TutorialMissionConfigContainer load(Context context) {
		TutorialMissionConfigContainer container = new TutorialMissionConfigContainer();
		container.profileIconPending =
				!TutorialMissionStatusHelper.isMissionCompleted(context, TutorialMissionItems.TUTORIAL_MISSION_1_SET_PROFILE_ICON);
		container.communitySearchPending =
				!TutorialMissionStatusHelper.isMissionCompleted(context, TutorialMissionItems.TUTORIAL_MISSION_2_SEARCH_COMMUNITY);
		return container;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(profileIconPending ? 1 : 0);
		dest.writeInt(communitySearchPending ? 1 : 0);
	}

	public static final Creator<TutorialMissionConfigContainer> CREATOR = new Creator<TutorialMissionConfigContainer>() {
		@Override
		public TutorialMissionConfigContainer createFromParcel(Parcel in) {
			return new TutorialMissionConfigContainer(in);
		}

		@Override
		public TutorialMissionConfigContainer[] newArray(int size) {
			return new TutorialMissionConfigContainer[size];
		}
	};

	/**
	 * True if either mission is pending. For example, an icon already set but no community search
	 * yet gives false and true, so this returns true.
	 */
	public final boolean hasPendingMissions() {
		return profileIconPending || communitySearchPending;
	}
}
