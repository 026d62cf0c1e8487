/*
 * Parcelable subclass of TypeSuccessCore that adds no fields. Its constructors pass the success
 * string or the parcel straight to the superclass, and it inherits writeToParcel and
 * describeContents, so the superclass sets the parcel layout.
 */
package jp.oblato.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeSuccessCore;

import proguard.annotation.KeepClassMembers;

/**
 * 成功可否を返すAPIのエンティティ.
 */
@KeepClassMembers
public class MixiTypeSuccess extends TypeSuccessCore implements Parcelable {

    public MixiTypeSuccess() {
    }

    public MixiTypeSuccess(String success) {
        super(success);
    }

    protected MixiTypeSuccess(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds through the protected Parcel constructor, so the result is a MixiTypeSuccess rather
     * than the core type.
     */
    public static final Parcelable.Creator<MixiTypeSuccess> CREATOR = new Parcelable.Creator<MixiTypeSuccess>() {
        @Override
        public MixiTypeSuccess createFromParcel(Parcel in) {
            return new MixiTypeSuccess(in);
        }

        @Override
        public MixiTypeSuccess[] newArray(int size) {
            return new MixiTypeSuccess[size];
        }
    };
}
