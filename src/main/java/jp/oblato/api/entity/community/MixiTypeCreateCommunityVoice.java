/*
 * Carries the success flag of a community-voice post response and makes it Parcelable. The flag is
 * kept in TypeCreateCommunityVoiceCore, and this class calls that class's write and read code
 * unchanged.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeCreateCommunityVoiceCore;

import proguard.annotation.KeepClassMembers;

/**
 * コミュボ投稿のモデル
 */
@KeepClassMembers
public class MixiTypeCreateCommunityVoice extends TypeCreateCommunityVoiceCore implements Parcelable {

    public MixiTypeCreateCommunityVoice() {
    }

    /**
     * The flag goes straight to the base; no default is set here, so the no-argument constructor
     * leaves it at whatever the base initialises.
     */
    public MixiTypeCreateCommunityVoice(boolean is_successful) {
        super(is_successful);
    }

    protected MixiTypeCreateCommunityVoice(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeCreateCommunityVoice> CREATOR
            = new Parcelable.Creator<MixiTypeCreateCommunityVoice>() {
        @Override
        public MixiTypeCreateCommunityVoice createFromParcel(Parcel in) {
            return new MixiTypeCreateCommunityVoice(in);
        }

        @Override
        public MixiTypeCreateCommunityVoice[] newArray(int size) {
            return new MixiTypeCreateCommunityVoice[size];
        }
    };
}
