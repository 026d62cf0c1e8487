/*
 * Describes one community ad slot by visit type and position, and can be used as a Bundle of
 * parameters, as a Parcel and as a key with value equality. toBundle stores the visit type as its
 * lowercase string. writeToParcel stores the constant's name instead, and the Parcel constructor
 * maps that name back with valueOf.
 */
package jp.oblato.android.app.community.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * コミュニティ広告情報.
 */
public class CommunityAdInfo implements Parcelable {

    public enum VisitType {
        FIRST("first"),
        REVISIT("revisit");

        private final String mValue;

        VisitType(String s) {
            this.mValue = s;
        }

        /**
         * A static accessor keeps the string private to the enum while toBundle reads it.
         */
        private static String getValue(VisitType v) {
            return v.mValue;
        }
    }

    private final VisitType visitType;
    private final int position;

    /**
     * Contructor of {@link CommunityAdInfo}.
     *
     * @param visitType VisitType
     * @param position  Position of the AD
     */
    public CommunityAdInfo(VisitType visitType, int position) {
        this.visitType = visitType;
        this.position = position;
    }

    /**
     * Util function for generating param bundle.
     *
     * @return param bundle
     */
    public final Bundle toBundle() {
        Bundle result = new Bundle();
        // REVISIT at position 2 gives visitType "revisit" and position 2.
        result.putString("visitType", VisitType.getValue(visitType));
        result.putInt("position", position);
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof CommunityAdInfo)) {
            return false;
        }
        CommunityAdInfo bi = (CommunityAdInfo) o;
        // Enum constants are single instances, so comparing references works for the visit type,
        // and two null types also match.
        return (bi.position == position && bi.visitType == visitType);
    }

    @Override
    public final int hashCode() {
        // REVISIT at position 3 hashes to 1*1000+3 = 1003; a null type counts as -1, so position 3
        // gives -997.
        return ((visitType != null ? visitType.ordinal() : -1) * 1000) + position;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null visit type is written as a null string, so it comes back as null.
        dest.writeString(visitType != null ? visitType.name() : null);
        dest.writeInt(position);
    }

    protected CommunityAdInfo(Parcel src) {
        String visitTypeName = src.readString();
        // valueOf throws IllegalArgumentException for a name that is not one of the constants.
        this.visitType = visitTypeName != null ? VisitType.valueOf(visitTypeName) : null;
        this.position = src.readInt();
    }

    public static final Parcelable.Creator<CommunityAdInfo> CREATOR = new Parcelable.Creator<CommunityAdInfo>() {
        public CommunityAdInfo createFromParcel(Parcel source) {
            return new CommunityAdInfo(source);
        }

        public CommunityAdInfo[] newArray(int size) {
            return new CommunityAdInfo[size];
        }
    };
}
