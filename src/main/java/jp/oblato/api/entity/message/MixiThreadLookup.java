/*
 * Wraps the result of a thread lookup as a Parcelable that adds no fields of its own. Every
 * constructor delegates to ThreadLookupCore, so the stored values and the parcel layout are
 * defined there.
 */
package jp.oblato.api.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.ThreadLookupCore;

import proguard.annotation.KeepClassMembers;

/**
 * mixi定義のスレッド検索APIの結果を保持する。
 */
@KeepClassMembers
public class MixiThreadLookup extends ThreadLookupCore implements Parcelable {

    /**
     * Android rebuilds instances through CREATOR. It goes through the Parcel constructor, so the
     * superclass reads the fields back.
     */
    public static final Parcelable.Creator<MixiThreadLookup> CREATOR =
            new Parcelable.Creator<MixiThreadLookup>() {
                @Override
                public MixiThreadLookup createFromParcel(Parcel source) {
                    return new MixiThreadLookup(source);
                }

                @Override
                public MixiThreadLookup[] newArray(int size) {
                    return new MixiThreadLookup[size];
                }
            };

    public MixiThreadLookup() {
    }

    public MixiThreadLookup(MixiUserThread thread, String uri) {
        super(thread, uri);
    }

    public MixiThreadLookup(Parcel source) {
        super(source);
    }

}
