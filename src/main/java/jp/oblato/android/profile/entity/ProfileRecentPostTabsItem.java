/*
 * Stateless marker entry for the recent-post tabs, drawn with the TABS renderer and carrying no
 * feed entity. Nothing is written to the parcel, and CREATOR builds a new instance through the int
 * constructor without reading from the source.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;

public class ProfileRecentPostTabsItem implements ProfileContentItem {

    public static final Parcelable.Creator<ProfileRecentPostTabsItem> CREATOR = new Parcelable.Creator<ProfileRecentPostTabsItem>() {
        @Override
        public ProfileRecentPostTabsItem createFromParcel(Parcel source) {
            // There is nothing to read because writeToParcel writes nothing; the constructor
            // ignores the 0 argument.
            return new ProfileRecentPostTabsItem(0);
        }

        @Override
        public ProfileRecentPostTabsItem[] newArray(int size) {
            return new ProfileRecentPostTabsItem[size];
        }
    };

    public ProfileRecentPostTabsItem() {
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return ProfileRendererType.TABS;
    }

    @Override
    public final <T extends MixiFeedEntity> T getFeedEntity() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // NOP
    }

    // used by CREATOR when restoring from a parcel
    public ProfileRecentPostTabsItem(int i) {
    }
}
