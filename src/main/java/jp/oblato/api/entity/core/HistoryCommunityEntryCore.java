/*
 * Parcelable record of one community: large and small logos, category id and name, description, id
 * and member count. Values come only from the all-argument constructor or the Parcel constructor,
 * since there are no setters. The Parcel constructor must read in the exact order writeToParcel
 * writes: the large logo, then the ints and strings interleaved, then the small logo.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.LargeLogo;
import jp.oblato.api.entity.community.SmallLogo;

import proguard.annotation.KeepClassMembers;

/**
 * A community in the browsing history.
 */
@KeepClassMembers
public class HistoryCommunityEntryCore implements Parcelable {

    private LargeLogo mLargeLogo;
    private int mCategoryId;
    private String mCategoryName;
    private String mDescription;
    private int mId;
    private int mMemberCount;
    private SmallLogo mSmallLogo;

    public HistoryCommunityEntryCore() {
    }

    /**
     * category_id, id and member_count are all ints in separate positions, so passing them in the
     * wrong order compiles silently and produces a wrong record.
     */
    public HistoryCommunityEntryCore(LargeLogo large_logo, int category_id, String category_name, String description, int id, int member_count, SmallLogo small_logo) {
        this.mLargeLogo = large_logo;
        this.mCategoryId = category_id;
        this.mCategoryName = category_name;
        this.mDescription = description;
        this.mId = id;
        this.mMemberCount = member_count;
        this.mSmallLogo = small_logo;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected HistoryCommunityEntryCore(Parcel in) {
        // readParcelable uses the LargeLogo class loader to find the class name that
        // writeParcelable stored, and a logo written as null reads back as null.
        this.mLargeLogo = in.readParcelable(LargeLogo.class.getClassLoader());
        this.mCategoryId = in.readInt();
        this.mCategoryName = in.readString();
        this.mDescription = in.readString();
        this.mId = in.readInt();
        this.mMemberCount = in.readInt();
        // Read last because writeToParcel writes it last. It resolves through the SmallLogo class
        // loader in the same way as the large logo.
        this.mSmallLogo = in.readParcelable(SmallLogo.class.getClassLoader());
    }

    public LargeLogo getLargeLogo() {
        return mLargeLogo;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    public int getMemberCount() {
        return mMemberCount;
    }

    public SmallLogo getSmallLogo() {
        return mSmallLogo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the object's class name before its fields, so a logo is rebuilt
        // by that class's own CREATOR.
        dest.writeParcelable(this.mLargeLogo, flags);
        dest.writeInt(this.mCategoryId);
        dest.writeString(this.mCategoryName);
        dest.writeString(this.mDescription);
        dest.writeInt(this.mId);
        dest.writeInt(this.mMemberCount);
        dest.writeParcelable(this.mSmallLogo, flags);
    }
}
