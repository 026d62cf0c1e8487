/*
 * Models one community in a viewing-history list: category id and name, description, id, member
 * count, and large and small logos, all held by HistoryCommunityEntryCore. This subclass forwards
 * construction and parceling to that base and adds no state, so the parcel layout is defined
 * entirely there.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.HistoryCommunityEntryCore;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティ閲覧履歴情報のモデル
 */
@KeepClassMembers
public class MixiHistoryCommunityEntry extends HistoryCommunityEntryCore implements Parcelable {

    public MixiHistoryCommunityEntry() {
    }

    /**
     * Arguments go to the base in the given order; category_id, id and member_count are all ints,
     * so a swapped int at a call site compiles without warning.
     */
    public MixiHistoryCommunityEntry(LargeLogo large_logo, int category_id,
                                           String category_name, String description, int id, int member_count,
                                           SmallLogo small_logo) {
        super(large_logo, category_id, category_name, description, id, member_count, small_logo);
    }

    protected MixiHistoryCommunityEntry(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiHistoryCommunityEntry> CREATOR
            = new Parcelable.Creator<MixiHistoryCommunityEntry>() {
        @Override
        public MixiHistoryCommunityEntry createFromParcel(Parcel in) {
            return new MixiHistoryCommunityEntry(in);
        }

        @Override
        public MixiHistoryCommunityEntry[] newArray(int size) {
            return new MixiHistoryCommunityEntry[size];
        }
    };
}
