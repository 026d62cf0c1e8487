/*
 * Feed entry wrapping one voice entity, drawn with the INTERNAL_VOICE_FEED renderer. The voice is
 * reachable only through getFeedEntity, and parceling writes and reads only the voice.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;

public class ProfileMixiVoiceItem implements ProfileContentItem {

    public static final Parcelable.Creator<ProfileMixiVoiceItem> CREATOR = new Parcelable.Creator<ProfileMixiVoiceItem>() {
        @Override
        public ProfileMixiVoiceItem createFromParcel(Parcel source) {
            return new ProfileMixiVoiceItem(source);
        }

        @Override
        public ProfileMixiVoiceItem[] newArray(int size) {
            return new ProfileMixiVoiceItem[size];
        }
    };

    private final MixiVoiceEntity voice;

    public ProfileMixiVoiceItem(MixiVoiceEntity event) {
        this.voice = event;
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return ProfileRendererType.INTERNAL_VOICE_FEED;
    }

    /**
     * Returns the voice cast to the caller's chosen type. The cast is unchecked, so requesting a
     * type the voice is not fails with ClassCastException where the caller assigns the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T extends MixiFeedEntity> T getFeedEntity() {
        return (T)voice;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(voice, flags);
    }

    protected ProfileMixiVoiceItem(Parcel in) {
        voice = in.readParcelable(MixiVoiceEntity.class.getClassLoader());
    }
}
