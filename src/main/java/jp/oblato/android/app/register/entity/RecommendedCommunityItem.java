/*
 * Wraps a recommended community entry with two flags: whether the user must join it and whether it
 * is currently selected. It also carries all four fields across a Parcel in a fixed order, which
 * the Parcel constructor reads back in the same order.
 */
package jp.oblato.android.app.register.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.community.BeginnerMustJoinStatus;
import jp.oblato.api.entity.community.CommunityEntryV2;

import app.compare.ObjectUtils;

public class RecommendedCommunityItem implements Parcelable {
    private CommunityEntryV2 entry;
    private BeginnerMustJoinStatus beginnerMustJoinStatus;
    private boolean selected;
    private boolean mustJoin;

    /**
     * mustJoin starts from the status flag when a status is given. It is then forced to true
     * whenever the entry's join status does not equal "never", so it can be true even with a null
     * status. selected always starts false, and entry must be non-null because its join status is
     * read here.
     */
    public RecommendedCommunityItem(CommunityEntryV2 entry, BeginnerMustJoinStatus beginnerMustJoinStatus) {
        this.entry = entry;
        this.beginnerMustJoinStatus = beginnerMustJoinStatus;
        if (this.beginnerMustJoinStatus != null) {
            mustJoin = beginnerMustJoinStatus.isBeginnerMustJoin();
        }
        // Communities that have already been joined are treated as required
        if (!ObjectUtils.equalsNullSafe(entry.getJoinStatus(), "never")) {
            mustJoin = true;
        }
    }

    public final CommunityEntryV2 getEntry() {
        return entry;
    }

    public final boolean isMustJoin() {
        return mustJoin;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, and booleans are
        // stored as the ints 1 or 0.
        dest.writeParcelable(entry, flags);
        dest.writeParcelable(beginnerMustJoinStatus, flags);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(mustJoin ? 1 : 0);
    }

    public static final Parcelable.Creator<RecommendedCommunityItem> CREATOR
            = new Parcelable.Creator<RecommendedCommunityItem>() {
        @Override
        public RecommendedCommunityItem createFromParcel(Parcel in) {
            return new RecommendedCommunityItem(in);
        }

        @Override
        public RecommendedCommunityItem[] newArray(int size) {
            return new RecommendedCommunityItem[size];
        }
    };

    /**
     * Reads the fields back in write order and takes mustJoin as stored rather than recomputing it
     * by the main constructor's rules. Any int other than 1 reads as false.
     */
    protected RecommendedCommunityItem(Parcel parcel) {
        this.entry = parcel.readParcelable(CommunityEntryV2.class.getClassLoader());
        this.beginnerMustJoinStatus = parcel.readParcelable(BeginnerMustJoinStatus.class.getClassLoader());
        this.selected = (parcel.readInt() == 1);
        this.mustJoin = (parcel.readInt() == 1);
    }
}
