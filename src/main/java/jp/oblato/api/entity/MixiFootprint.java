/*
 * Carries one footprint record across Android components through a Parcel: visitor nickname, owner
 * details, image URLs, visit time, count and message. writeToParcel and the protected Parcel
 * constructor handle all nine fields in one fixed order, starting with the int visitCount. The two
 * must stay in step, because a Parcel stores no field names. Only ownerId, nickname and visitedAt
 * have getters, and the shown code sets fields only through the Parcel constructor.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MixiFootprint implements Parcelable {
    public enum ViaType {
        BLANK,
        INCLUDE_DETAIL,
        NAME_ONLY
    }

    private String ownerId;
    private String ownerName;
    /**
     * A null String survives writeString and readString as null, so these explicit null defaults
     * round-trip unchanged.
     */
    private String thumbnailUrl = null;
    private String ownerProfileUrl;
    private String visitedAt = null;
    private String nickname;
    private String profileImageUrl;
    private int visitCount;
    private String footprintMessage = null;

    public MixiFootprint() {
    }

    public static final Creator<MixiFootprint> CREATOR = new Creator<MixiFootprint>() {
        public MixiFootprint createFromParcel( Parcel in ) {
            return new MixiFootprint( in );
        }
        
        public MixiFootprint[] newArray( int size ) {
            return new MixiFootprint[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel( Parcel dest, int flags ) {
        // This order is the parcel layout, so a new field must go at the same position in the
        // Parcel constructor.
        dest.writeInt( this.visitCount );
        dest.writeString( this.nickname );
        dest.writeString( this.profileImageUrl );
        dest.writeString( this.ownerId );
        dest.writeString( this.ownerName );
        dest.writeString( this.ownerProfileUrl );
        dest.writeString( this.thumbnailUrl );
        dest.writeString( this.visitedAt );
        dest.writeString( this.footprintMessage );
    }

    protected MixiFootprint( Parcel in ) {
        this.visitCount = in.readInt();
        this.nickname = in.readString();
        this.profileImageUrl = in.readString();
        this.ownerId = in.readString();
        this.ownerName = in.readString();
        this.ownerProfileUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.visitedAt = in.readString();
        this.footprintMessage = in.readString();
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getVisitedAt() {
        return visitedAt;
    }
}
