/*
 * Header entry for the profile owner, holding the person, link status and background image plus an
 * expanded flag that starts true. The person and the flag can change after construction, and
 * regenerateUniqueId draws a new random ID. Parceling writes the person, link status, background
 * image and flag in that order, and the Parcel constructor reads them back the same way. The
 * unique ID is not written, so a restored item gets a new random one.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.entity.MixiPerson;

public class ProfilePersonalInfoItem implements ProfileContentItem {

    public static final Parcelable.Creator<ProfilePersonalInfoItem> CREATOR = new Parcelable.Creator<ProfilePersonalInfoItem>() {

        @Override
        public ProfilePersonalInfoItem createFromParcel(Parcel source) {
            return new ProfilePersonalInfoItem(source);
        }

        @Override
        public ProfilePersonalInfoItem[] newArray(int size) {
            return new ProfilePersonalInfoItem[size];
        }
    };

    private MixiPerson person;
    private final MixiLinkStatus linkStatus;
    private final MixiProfileBackgroundImageEntry backgroundImage;
    /**
     * Set to true by the public constructor and carried through parceling as 1 or 0.
     */
    private boolean expanded;

    /**
     * Not final, unlike the ID in the other items, so regenerateUniqueId can replace it.
     */
    private int uniqueId = UUID.randomUUID().hashCode();

    public ProfilePersonalInfoItem(MixiPerson person, MixiLinkStatus linkStatus,
            MixiProfileBackgroundImageEntry backgroundImage) {
        this.person = person;
        this.linkStatus = linkStatus;
        this.backgroundImage = backgroundImage;
        this.expanded = true;
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return ProfileRendererType.PERSONAL_ACTION;
    }

    public final MixiProfileBackgroundImageEntry getBackgroundImage() {
        return backgroundImage;
    }

    public final MixiLinkStatus getLinkStatus() {
        return linkStatus;
    }

    public final MixiPerson getPerson() {
        return person;
    }

    public final int getUniqueId() {
        return uniqueId;
    }

    public final boolean getExpanded() {
        return expanded;
    }

    /**
     * Draws a fresh random value, so anything that compares IDs will see this item as a different
     * one afterwards.
     */
    public final void regenerateUniqueId() {
        uniqueId = UUID.randomUUID().hashCode();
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
        dest.writeParcelable(person, flags);
        dest.writeParcelable(linkStatus, flags);
        dest.writeParcelable(backgroundImage, flags);
        dest.writeInt(expanded ? 1 : 0);
    }

    protected ProfilePersonalInfoItem(Parcel in) {
        person = in.readParcelable(MixiPerson.class.getClassLoader());
        linkStatus = in.readParcelable(MixiLinkStatus.class.getClassLoader());
        backgroundImage = in.readParcelable(MixiProfileBackgroundImageEntry.class.getClassLoader());
        // Any positive int restores true, matching the 1 written for true.
        expanded = in.readInt() > 0;
    }

    /**
     * Replaces the person but leaves the unique ID as it was.
     */
    public final void setPerson(MixiPerson person) {
        this.person = person;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
