/*
 * Introduction section entry holding the profile's person, its link status and its list of
 * introductions, all kept as passed to the constructor. It draws with the INTRODUCTION renderer
 * and carries no feed entity. Parceling writes the introductions as a typed list, then the person
 * and the link status, and the Parcel constructor reads them back in that order. The random unique
 * ID is not parceled, so a restored item gets a new one.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;

import java.util.List;
import java.util.UUID;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiProfileIntroduction;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.entity.MixiPerson;

public class ProfileIntroductionItem implements ProfileContentItem {

    public static final Creator<ProfileIntroductionItem> CREATOR = new Creator<ProfileIntroductionItem>() {
        @Override
        public ProfileIntroductionItem createFromParcel(Parcel in) {
            return new ProfileIntroductionItem(in);
        }

        @Override
        public ProfileIntroductionItem[] newArray(int size) {
            return new ProfileIntroductionItem[size];
        }
    };

    private List<MixiProfileIntroduction> introductions;
    private MixiPerson person;
    private MixiLinkStatus linkStatus;

    private final int uniqueId = UUID.randomUUID().hashCode();

    /**
     * Stores the given list reference itself, so later changes to the caller's list show through
     * getIntroductions.
     */
    public ProfileIntroductionItem(MixiPerson person, MixiLinkStatus linkStatus, List<MixiProfileIntroduction> introductions) {
        this.introductions = introductions;
        this.person = person;
        this.linkStatus = linkStatus;
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return ProfileRendererType.INTRODUCTION;
    }

    public final List<MixiProfileIntroduction> getIntroductions() {
        return introductions;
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
        dest.writeTypedList(introductions);
        dest.writeParcelable(person, flags);
        dest.writeParcelable(linkStatus, flags);
    }

    protected ProfileIntroductionItem(Parcel in) {
        // createTypedArrayList pairs with writeTypedList and builds each element with the element
        // type's CREATOR, so the read must use exactly that type.
        introductions = in.createTypedArrayList(MixiProfileIntroduction.CREATOR);
        person = in.readParcelable(MixiPerson.class.getClassLoader());
        linkStatus = in.readParcelable(MixiLinkStatus.class.getClassLoader());
    }
}
