/*
 * Aggregates everything shown for one profile: the person, wall entries, link status, background
 * image, friends, joined and mutual communities, introductions, albums and mutual friends. It
 * carries the whole set through a Parcel. Each nested object is written with writeParcelable and
 * each list with writeTypedList, and the private Parcel constructor reads them back in the same
 * sequence with matching loaders or CREATORs. Both constructors are private, so other code reaches
 * instances through CREATOR.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * プロフィールのコンテンツを表すモデルクラス
 */
@KeepClassMembers
public class MixiProfileContents implements Parcelable {

    public static final Creator<MixiProfileContents> CREATOR = new Creator<MixiProfileContents>() {
        public MixiProfileContents createFromParcel(Parcel source) {
            return new MixiProfileContents(source);
        }

        public MixiProfileContents[] newArray(int size) {
            return new MixiProfileContents[size];
        }
    };
    
    /**
     * None of these fields has a setter; in this class they are assigned only in the Parcel
     * constructor.
     */
    private MixiPerson mProfile;
    private MixiWallEntries mWallEntries;
    private MixiLinkStatus mLinkStatus;
    private MixiProfileBackgroundImageEntry mBackgroundImageEntry;
    private MixiFriends mFriends;
    private List<MixiProfileJoinedCommunity> mJoinedCommunities;
    private List<MixiProfileIntroduction> mIntroductions;
    private List<MixiProfileAlbum> mAlbums;
    /**
     * Shares its element type with the joined communities and is written after the albums, so the
     * two community lists are told apart only by their position in the Parcel.
     */
    private List<MixiProfileJoinedCommunity> mMutualCommunities;
    private MixiMutualFriends mMutualFriends;

    private MixiProfileContents() {
    }

    public static ProfileContentsBuilder getBuilder() {
        return new ProfileContentsBuilder();
    }

    public static class ProfileContentsBuilder {
        public ProfileContentsBuilder() {
            new MixiProfileContents();
        }
    }

    public List<MixiProfileAlbum> getAlbums() {
        return mAlbums;
    }

    public MixiProfileBackgroundImageEntry getBackgroundImageEntry() {
        return mBackgroundImageEntry;
    }

    public MixiFriends getFriends() {
        return mFriends;
    }

    public List<MixiProfileIntroduction> getIntroductions() {
        return mIntroductions;
    }

    public List<MixiProfileJoinedCommunity> getJoinedCommunities() {
        return mJoinedCommunities;
    }

    public MixiLinkStatus getLinkStatus() {
        return mLinkStatus;
    }

    public List<MixiProfileJoinedCommunity> getMutualCommunities() {
        return mMutualCommunities;
    }

    public MixiMutualFriends getMutualFriends() {
        return mMutualFriends;
    }

    public MixiPerson getProfile() {
        return mProfile;
    }

    public MixiWallEntries getWallEntries() {
        return mWallEntries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name, so a null field is written as null and
        // read back as null.
        dest.writeParcelable(mProfile, flags);
        dest.writeParcelable(mWallEntries, flags);
        dest.writeParcelable(mLinkStatus, flags);
        dest.writeParcelable(mBackgroundImageEntry, flags);
        dest.writeParcelable(mFriends, flags);
        // writeTypedList stores no class name, so the reader must supply the matching CREATOR; a
        // null list comes back as null and an empty list as empty.
        dest.writeTypedList(mJoinedCommunities);
        dest.writeTypedList(mIntroductions);
        dest.writeTypedList(mAlbums);
        dest.writeTypedList(mMutualCommunities);
        dest.writeParcelable(mMutualFriends, flags);
    }

    /**
     * Each read must line up with a write above. For example, swapping mJoinedCommunities and
     * mIntroductions in only one method would make the Parcel decode introductions with the
     * community CREATOR.
     */
    private MixiProfileContents(Parcel in) {
        mProfile = in.readParcelable(MixiPerson.class.getClassLoader());
        mWallEntries = in.readParcelable(MixiWallEntries.class.getClassLoader());
        mLinkStatus = in.readParcelable(MixiLinkStatus.class.getClassLoader());
        mBackgroundImageEntry = in.readParcelable(MixiProfileBackgroundImageEntry.class.getClassLoader());
        mFriends = in.readParcelable(MixiFriends.class.getClassLoader());
        mJoinedCommunities = in.createTypedArrayList(MixiProfileJoinedCommunity.CREATOR);
        mIntroductions = in.createTypedArrayList(MixiProfileIntroduction.CREATOR);
        mAlbums = in.createTypedArrayList(MixiProfileAlbum.CREATOR);
        mMutualCommunities = in.createTypedArrayList(MixiProfileJoinedCommunity.CREATOR);
        mMutualFriends = in.readParcelable(MixiMutualFriends.class.getClassLoader());
    }
}
