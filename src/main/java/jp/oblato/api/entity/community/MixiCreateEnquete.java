/*
 * Carries the success flag of a create-questionnaire response and passes it through a Parcel. The
 * flag lives in CreateEnqueteCore, and this class calls that class's writeToParcel and Parcel
 * constructor unchanged, so the two must keep the same field order.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.CreateEnqueteCore;

import proguard.annotation.KeepClassMembers;

/**
 *アンケート作成APIのモデル
 */
@KeepClassMembers
public class MixiCreateEnquete extends CreateEnqueteCore implements Parcelable {
    public MixiCreateEnquete() {
    }

    public MixiCreateEnquete(boolean isSuccess) {
        super(isSuccess);
    }

    /**
     * Used by CREATOR below; it reads values back in the order super.writeToParcel wrote them.
     */
    protected MixiCreateEnquete(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiCreateEnquete> CREATOR
            = new Parcelable.Creator<MixiCreateEnquete>() {
        @Override
        public MixiCreateEnquete createFromParcel(Parcel in) {
            return new MixiCreateEnquete(in);
        }

        @Override
        public MixiCreateEnquete[] newArray(int size) {
            return new MixiCreateEnquete[size];
        }
    };
}
