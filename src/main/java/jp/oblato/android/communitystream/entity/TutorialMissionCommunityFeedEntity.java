/*
 * Wraps a tutorial mission configuration as a community feed entry that renders as
 * TUTORIAL_MISSION_FEED. Unlike the ad entry, it writes the superclass state first with
 * super.writeToParcel and reads it back with super(in) before the config, so the two sides must
 * keep that order. Equality adds a comparison of the config, tolerant of null, on top of the
 * superclass check.
 */
package jp.oblato.android.communitystream.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.pelvetra.TutorialMissionConfigContainer;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

public class TutorialMissionCommunityFeedEntity extends MixiTypeFeedDetailApiEntry {

    public static final Parcelable.Creator<TutorialMissionCommunityFeedEntity> CREATOR =
            new TutorialMissionCommunityFeedEntityCreator();
    public TutorialMissionConfigContainer tutorialMissionConfig;

    protected TutorialMissionCommunityFeedEntity(Parcel in) {
        super(in);
        this.tutorialMissionConfig = in.readParcelable(TutorialMissionConfigContainer.class.getClassLoader());
    }

    public TutorialMissionCommunityFeedEntity(TutorialMissionConfigContainer tutorialMissionConfig) {
        super();
        this.tutorialMissionConfig = tutorialMissionConfig;
    }

    @Override
    public RenderType getRenderType() {
        return RenderType.TUTORIAL_MISSION_FEED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.tutorialMissionConfig, flags);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // The instanceof test also rejects null, and the superclass fields must already match
        // before the config is compared.
        if (!(o instanceof TutorialMissionCommunityFeedEntity) || !super.equals(o)) return false;
        TutorialMissionCommunityFeedEntity that = (TutorialMissionCommunityFeedEntity) o;
        // Two null configs count as equal, while a null on only one side makes the entries
        // unequal.
        boolean result = tutorialMissionConfig != null
                ? tutorialMissionConfig.equals(that.tutorialMissionConfig)
                : that.tutorialMissionConfig == null;
        return result;
    }

}
