/*
 * Second form of the community model, adding a board id, a list of admins and an archived flag to
 * fields like those of MixiTypeCommunityEntry, and taking its two logos as MixiTypeLogo.
 * TypeCommunityEntryV2Core holds the state and defines how it is written to and read from a
 * Parcel. This subclass only forwards to it.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.TypeCommunityEntryV2Core;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティ情報２のモデル
 */
@KeepClassMembers
public class MixiTypeCommunityEntryV2 extends TypeCommunityEntryV2Core implements Parcelable {
    public MixiTypeCommunityEntryV2() {
    }

    /**
     * Twenty-seven arguments are forwarded in base order. large_logo and largelogo are both
     * MixiTypeLogo and sit side by side, so exchanging them is invisible to the compiler; the same
     * holds for runs of booleans such as open_community, is_closed and can_join. Unlike
     * MixiTypeCommunityEntry, rank here is an int.
     */
    public MixiTypeCommunityEntryV2(int rank, int activate_count, String bbs_id,
                                       String category_name, String description, String id,
                                       MixiTypeLogo large_logo, MixiTypeLogo largelogo,
                                       String member_role, int member_count, boolean open_community,
                                       boolean is_closed, boolean can_join, MixiPersonCompat owner,
                                       boolean is_joineed, boolean join_req, String name,
                                       boolean is_notify, boolean is_invited, String url,
                                       int created_at, boolean local, int icon_id, boolean is_admin,
                                       List<MixiPersonCompat> admins, boolean has_update,
                                       boolean is_archived) {
        super(rank, activate_count, bbs_id, category_name, description, id, large_logo, largelogo,
                member_role, member_count, open_community, is_closed, can_join, owner, is_joineed,
                join_req, name, is_notify, is_invited, url, created_at, local, icon_id, is_admin,
                admins, has_update, is_archived);
    }

    protected MixiTypeCommunityEntryV2(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeCommunityEntryV2> CREATOR
            = new Parcelable.Creator<MixiTypeCommunityEntryV2>() {
        @Override
        public MixiTypeCommunityEntryV2 createFromParcel(Parcel in) {
            return new MixiTypeCommunityEntryV2(in);
        }

        @Override
        public MixiTypeCommunityEntryV2[] newArray(int size) {
            return new MixiTypeCommunityEntryV2[size];
        }
    };
}
