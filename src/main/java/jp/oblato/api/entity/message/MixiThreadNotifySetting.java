/*
 * A Parcelable holder for a thread's notification setting that only forwards to
 * ThreadNotifySettingCore. The value constructor passes up a user id, the id's type, a thread id
 * and a mode. The Parcel constructor lets the superclass read them back.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.ThreadNotifySettingCore;

import proguard.annotation.KeepClassMembers;

/**
 * mixi定義のメッセージ通知設定API。
 */
@KeepClassMembers
public class MixiThreadNotifySetting extends ThreadNotifySettingCore implements Parcelable {

    public static final Parcelable.Creator<MixiThreadNotifySetting> CREATOR =
            new Parcelable.Creator<MixiThreadNotifySetting>() {
                @Override
                public MixiThreadNotifySetting createFromParcel(Parcel source) {
                    return new MixiThreadNotifySetting(source);
                }

                @Override
                public MixiThreadNotifySetting[] newArray(int size) {
                    return new MixiThreadNotifySetting[size];
                }
            };

    public MixiThreadNotifySetting() {
    }

    /**
     * @param id                 ユーザーID
     * @param alternativeIdType  IDの種別
     * @param threadId スレッドID
     * @param mode               モード
     */
    public MixiThreadNotifySetting(String id, String alternativeIdType,
                                               int threadId, int mode) {
        // Passes the four values up unchanged and in the same order.
        super(id, alternativeIdType, threadId, mode);
    }


    /**
     * Used by CREATOR. The superclass sets the read order, which must match its write order.
     */
    public MixiThreadNotifySetting(Parcel source) {
        super(source);
    }

}
