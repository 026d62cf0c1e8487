/*
 * Feed entry wrapping one diary entity, drawn with the INTERNAL_DIARY_FEED renderer and exposed
 * both through getDiary and as its feed entity. Parceling writes and reads only the diary.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.pelvetra.MixiDiaryEntity;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;

public class ProfileMixiDiaryItem implements ProfileContentItem {

    public static final Parcelable.Creator<ProfileMixiDiaryItem> CREATOR = new Parcelable.Creator<ProfileMixiDiaryItem>() {
        @Override
        public ProfileMixiDiaryItem createFromParcel(Parcel source) {
            return new ProfileMixiDiaryItem(source);
        }

        @Override
        public ProfileMixiDiaryItem[] newArray(int size) {
            return new ProfileMixiDiaryItem[size];
        }
    };

    private final MixiDiaryEntity diary;

    /**
     * Keeps the entity by reference, so getDiary and getFeedEntity return this same object.
     */
    public ProfileMixiDiaryItem(MixiDiaryEntity event) {
        this.diary = event;
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return ProfileRendererType.INTERNAL_DIARY_FEED;
    }

    public final MixiDiaryEntity getDiary() {
        return diary;
    }

    /**
     * Returns the diary cast to whatever type the caller asks for. The cast is unchecked, so
     * asking for an unrelated subtype fails with ClassCastException at the caller's assignment,
     * not here.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final <T extends MixiFeedEntity> T getFeedEntity() {
        return (T)diary;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(diary, flags);
    }

    protected ProfileMixiDiaryItem(Parcel in) {
        diary = in.readParcelable(MixiDiaryEntity.class.getClassLoader());
    }
}
