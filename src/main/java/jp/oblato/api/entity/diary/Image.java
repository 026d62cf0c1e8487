/*
 * Holds seven nullable strings for one image and moves them across an Android Parcel.
 * writeToParcel and the Parcel constructor handle the strings in one order, from mLarge through
 * mDescription, so a change to one must be matched in the other. DiaryObject carries a list of
 * these and rebuilds each element through CREATOR.
 */
package jp.oblato.api.entity.diary;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class Image implements Parcelable {

    private String mLarge;
    private String mSmall;
    private String mMini;
    private String mSrc;
    private String mXga;
    private String mUrl;
    private String mDescription;

    public Image() {

    }

    /**
     * Arguments map to fields by position, and all seven are Strings. Swapping two arguments at a
     * call site still compiles and stores the values in the wrong fields.
     */
    public Image(String mLarge, String mSmall, String mMini, String mSrc, String mXga, String mUrl, String mDescription) {
        this.mLarge = mLarge;
        this.mSmall = mSmall;
        this.mMini = mMini;
        this.mSrc = mSrc;
        this.mXga = mXga;
        this.mUrl = mUrl;
        this.mDescription = mDescription;
    }

    public Image(Parcel in) {
        // Each readString matches one writeString in writeToParcel. Because every field is a
        // String, a misordered read raises no error and only shifts values between fields.
        mLarge = in.readString();
        mSmall = in.readString();
        mMini = in.readString();
        mSrc = in.readString();
        mXga = in.readString();
        mUrl = in.readString();
        mDescription = in.readString();
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLarge() {
        return mLarge;
    }

    public String getMini() {
        return mMini;
    }

    public String getSmall() {
        return mSmall;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getXga() {
        return mXga;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLarge);
        dest.writeString(mSmall);
        dest.writeString(mMini);
        dest.writeString(mSrc);
        dest.writeString(mXga);
        dest.writeString(mUrl);
        dest.writeString(mDescription);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
