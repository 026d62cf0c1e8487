/*
 * Describes one recommended member and how they connect to the user: the member's id, display name
 * and image string, the number of common friends, and a network type. The outer object is created
 * only by its CREATOR, which uses the default constructor and then sets the protected fields in
 * the order writeToParcel wrote them: user, count, network type.
 */
package jp.oblato.api.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.commons.json.JsonConvertible;

/**
 * おすすめのmixiメンバーに関する情報を管理します。
 */
public class MixiMemberRecommendation implements Parcelable, JsonConvertible {

    /**
     * A member summary whose fields are final and assigned only in the Parcel constructor, in the
     * same order writeToParcel uses.
     */
    public static class RecommendedMember implements Parcelable, JsonConvertible {
        private final String id;
        private final String displayName;
        private final String image;

        public String getId() {
            return id;
        }

        /**
         * 表示名を取得します。
         * 
         * @return 表示名
         */
        public String getDisplayName() {
            return displayName;
        }

        /**
         * 画像のURIを取得します。
         * 画像が存在しない場合はnullを返します。
         * 
         * @return 表示画像のURI。
         */
        public Uri getImageUri() {
            // A null image string gives null; otherwise Uri.parse wraps the string without
            // checking it.
            return image != null ? Uri.parse(image) : null;
        }

        public static final Creator<RecommendedMember> CREATOR = new Creator<RecommendedMember>() {
            @Override
            public RecommendedMember createFromParcel(final Parcel in) {
                return new RecommendedMember(in);
            }

            @Override
            public RecommendedMember[] newArray(final int size) {
                return new RecommendedMember[size];
            }
        };

        public RecommendedMember(final Parcel in) {
            id = in.readString();
            displayName = in.readString();
            image = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(id);
            dest.writeString(displayName);
            dest.writeString(image);
        }
    }

    /**
     * Protected, so CREATOR and any subclass can assign it directly.
     */
    protected RecommendedMember mUser;
    protected int mCommonFriendsCount;
    protected FriendNetworkType mNetworkType;

    public final RecommendedMember getUser() {
        return mUser;
    }

    public final int getCommonFriendsCount() {
        return mCommonFriendsCount;
    }

    /**
     * ネットワークタイプを取得します。
     * 
     * @return ネットワークタイプ。
     */
    public final FriendNetworkType getNetworkType() {
        return mNetworkType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(mUser, flags);
        dest.writeInt(mCommonFriendsCount);
        // The network type goes through Java serialization and is cast back on read; a null value
        // is written and read back as null.
        dest.writeSerializable(mNetworkType);
    }

    public static final Creator<MixiMemberRecommendation> CREATOR = new Creator<MixiMemberRecommendation>() {
        @Override
        public MixiMemberRecommendation createFromParcel(final Parcel in) {
            MixiMemberRecommendation memberRecommendation = new MixiMemberRecommendation();
            // The RecommendedMember class loader resolves the class name stored by
            // writeParcelable.
            memberRecommendation.mUser = in.readParcelable(RecommendedMember.class.getClassLoader());
            memberRecommendation.mCommonFriendsCount = in.readInt();
            memberRecommendation.mNetworkType = (FriendNetworkType) in.readSerializable();
            return memberRecommendation;
        }

        @Override
        public MixiMemberRecommendation[] newArray(final int size) {
            return new MixiMemberRecommendation[size];
        }
    };

}
