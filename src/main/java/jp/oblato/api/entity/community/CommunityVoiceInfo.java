/*
 * Marks a bulletin-board entry as the community-voice kind and lets it cross a Parcel. All stored
 * data and its parcel layout come from BbsInfo. This class only fixes the board type and supplies
 * the creator.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;

import proguard.annotation.KeepClassMembers;

/**
 * コミュボ情報のモデル
 */
@KeepClassMembers
public class CommunityVoiceInfo extends BbsInfo {

    /**
     * Returns a fixed constant, so every instance reports COMMUNITY_VOICE whatever was read from
     * the parcel.
     */
    @Override
    public BbsType getBbsType() {
        return BbsType.COMMUNITY_VOICE;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
    }

    /**
     * Used by CREATOR below; the base constructor reads the values in the order
     * super.writeToParcel wrote them.
     */
    protected CommunityVoiceInfo(final Parcel in) {
        super(in);
    }

    public static final Creator<CommunityVoiceInfo> CREATOR = new Creator<CommunityVoiceInfo>() {
        @Override
        public CommunityVoiceInfo createFromParcel(final Parcel source) {
            return new CommunityVoiceInfo(source);
        }

        @Override
        public CommunityVoiceInfo[] newArray(final int size) {
            return new CommunityVoiceInfo[size];
        }
    };
}
