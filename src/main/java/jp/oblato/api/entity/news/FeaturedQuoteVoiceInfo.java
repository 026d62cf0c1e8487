/*
 * Carries one featured post as an immutable Parcelable. Its fields are final and set only from a
 * Parcel, so instances come from CREATOR and are read through two getters. The constructor and
 * writeToParcel must handle the six fields in the same order, with the author's MixiPersonCompat
 * nested as a Parcelable.
 */
package jp.oblato.api.entity.news;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.person.MixiPersonCompat;

import proguard.annotation.KeepClassMembers;

/**
 * ひらく 注目のつぶやきの情報
 */
@KeepClassMembers
public class FeaturedQuoteVoiceInfo implements Parcelable {

    public static final Creator<FeaturedQuoteVoiceInfo> CREATOR =
            new Creator<FeaturedQuoteVoiceInfo>() {
                @Override
                public FeaturedQuoteVoiceInfo createFromParcel(Parcel source) {
                    return new FeaturedQuoteVoiceInfo(source);
                }

                @Override
                public FeaturedQuoteVoiceInfo[] newArray(int size) {
                    return new FeaturedQuoteVoiceInfo[size];
                }
            };

    /**
     * Only mBody and mUserInfo have getters. The other fields are kept so that they survive a
     * parcel round trip.
     */
    private final String mMemberId;
    private final String mPostTime;
    private final String mBody;
    private final int mFeedbackCount;
    private final int mCommentCount;
    private final MixiPersonCompat mUserInfo;

    protected FeaturedQuoteVoiceInfo(Parcel in) {
        mMemberId = in.readString();
        mPostTime = in.readString();
        mBody = in.readString();
        mFeedbackCount = in.readInt();
        mCommentCount = in.readInt();
        // readParcelable looks up the concrete class recorded in the parcel. The class loader from
        // MixiPersonCompat is passed so that the implementing class can be found.
        mUserInfo = in.readParcelable(MixiPersonCompat.class.getClassLoader());
    }

    /**
     * 発言内容
     * @return String
     */
    public String getBody() {
        return mBody;
    }

    /**
     * ユーザ情報
     * @return MixiPersonCompat
     */
    public MixiPersonCompat getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mMemberId);
        parcel.writeString(mPostTime);
        parcel.writeString(mBody);
        parcel.writeInt(mFeedbackCount);
        parcel.writeInt(mCommentCount);
        // Passes the caller's flags through to the nested object's own writeToParcel.
        parcel.writeParcelable(mUserInfo, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
