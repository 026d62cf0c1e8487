/*
 * Models a community: rank, activity and member counts, category, description, id, small and large
 * logos, a member role, membership and notification flags, owner, name, url, creation time and
 * icon. TypeCommunityEntryCore stores all of it and defines the parcel layout. This subclass
 * forwards construction and parceling to it. A further constructor passes only an error code to
 * the base.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeCommunityEntryCore;
import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティの情報のモデル
 */
@KeepClassMembers
public class MixiTypeCommunityEntry extends TypeCommunityEntryCore implements Parcelable {

    public MixiTypeCommunityEntry() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Twenty-four arguments are passed through in order. Many neighbours share a type, such as the
     * booleans open_community, is_closed and can_join, so a misplaced value compiles without
     * error. Note that rank is a long while created_at is an int.
     */
    public MixiTypeCommunityEntry(long rank, int activate_count,
                                  String category_name, String description, String id,
                                  SmallLogo small_logo, LargeLogo large_logo,
                                  String member_role, int member_count, boolean open_community,
                                  boolean is_closed, boolean can_join, MixiPersonCompat owner,
                                  boolean is_joineed, boolean join_req, String name,
                                  boolean is_notify, boolean is_invited, String url,
                                  int created_at, boolean local, int icon_id,
                                  boolean is_admin, boolean has_update) {
        super(rank, activate_count, category_name, description, id, small_logo,
                large_logo, member_role, member_count, open_community, is_closed, can_join,
                owner, is_joineed, join_req, name, is_notify, is_invited, url, created_at,
                local, icon_id, is_admin, has_update);
    }
    protected MixiTypeCommunityEntry(Parcel in) {
        super(in);
    }
    public static final Parcelable.Creator<MixiTypeCommunityEntry> CREATOR
            = new Parcelable.Creator<MixiTypeCommunityEntry>() {
        @Override
        public MixiTypeCommunityEntry createFromParcel(Parcel in) {
            return new MixiTypeCommunityEntry(in);
        }

        @Override
        public MixiTypeCommunityEntry[] newArray(int size) {
            return new MixiTypeCommunityEntry[size];
        }
    };

    public MixiTypeCommunityEntry(String errorCode){
        super(errorCode);
    }
}
