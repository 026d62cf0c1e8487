/*
 * Gives the unread-notification list core a Parcelable form. An instance is built either empty or
 * from a list of MixiTypeNotificationDetailed items that is passed straight to the core, and the
 * CREATOR routes unparceling through the Parcel constructor.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.core.TypeGetUnreadListByCommunityIdAndNotificationTypeCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeGetUnreadListByCommunityIdAndNotificationType extends TypeGetUnreadListByCommunityIdAndNotificationTypeCore implements Parcelable {
    /**
     * Declared on a raw Creator, so createFromParcel returns Object. newArray still builds an
     * array of this class, so typed array reads get the right element type.
     */
    public static final Parcelable.Creator<MixiTypeGetUnreadListByCommunityIdAndNotificationType> CREATOR
            = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new MixiTypeGetUnreadListByCommunityIdAndNotificationType(parcel);
        }

        public final Object[] newArray(int i) {
            return new MixiTypeGetUnreadListByCommunityIdAndNotificationType[i];
        }
    };

    public MixiTypeGetUnreadListByCommunityIdAndNotificationType() {
        super();
    }

    public MixiTypeGetUnreadListByCommunityIdAndNotificationType(List<MixiTypeNotificationDetailed> notifications) {
        super(notifications);
    }

    protected MixiTypeGetUnreadListByCommunityIdAndNotificationType(Parcel parcel) {
    }

    public void writeToParcel(Parcel parcel, int flags) {
    }
}
