/*
 * Gives TypeNotificationDetailedCore a Parcelable form. The ten-argument constructor passes a
 * community id, label, title parts, URLs, status, date, action label and a hidden flag to the core
 * in the same order.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeNotificationDetailedCore;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class MixiTypeNotificationDetailed extends TypeNotificationDetailedCore implements Parcelable {

    public static final Parcelable.Creator<MixiTypeNotificationDetailed> CREATOR
            = new Parcelable.Creator() {

        public final Object createFromParcel(Parcel parcel) {
            return new MixiTypeNotificationDetailed(parcel);
        }

        public final Object[] newArray(int i) {
            return new MixiTypeNotificationDetailed[i];
        }
    };

    public MixiTypeNotificationDetailed() {
        super();
    }

    /**
     * The argument order must match the core constructor exactly. Several neighbouring parameters
     * are Strings, so a swap would still compile.
     */
    public MixiTypeNotificationDetailed(
            int communityId, String label, String title, String beforeTitle,
            String titleUrl, String imageUrl, int status, String date, String actionLabel, boolean hidden) {
        super(communityId, label, title, beforeTitle, titleUrl, imageUrl, status, date, actionLabel, hidden);
    }

    protected MixiTypeNotificationDetailed(Parcel parcel) {
    }

    public void writeToParcel(Parcel parcel, int flags) {
    }
}
