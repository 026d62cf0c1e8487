/*
 * Logo model with height, url and width held in TypeLogoCore, which handles all parceling. It
 * shares that base and constructor shape with LargeLogo, yet the two are separate types and cannot
 * be swapped at call sites.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.core.TypeLogoCore;

import proguard.annotation.KeepClassMembers;

/**
 * ロゴを扱うモデル
 */
@KeepClassMembers
public class MixiTypeLogo extends TypeLogoCore implements Parcelable {

    public MixiTypeLogo() {
    }
    /**
     * height and width are both ints placed around url, so swapping them compiles silently.
     */
    public MixiTypeLogo(int height, String url, int width) {
        super(height, url, width);
    }

    protected MixiTypeLogo(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<MixiTypeLogo> CREATOR
            = new Parcelable.Creator<MixiTypeLogo>() {
        @Override
        public MixiTypeLogo createFromParcel(Parcel in) {
            return new MixiTypeLogo(in);
        }

        @Override
        public MixiTypeLogo[] newArray(int size) {
            return new MixiTypeLogo[size];
        }
    };

}
