/*
 * Immutable OAuth token set that stores its expiry as an absolute epoch-millisecond time, so
 * checking expiry is one comparison with the clock. The int constructor turns a lifetime in
 * seconds into that time. The long constructor, which CREATOR also uses, takes an absolute time
 * that was stored earlier. writeToParcel writes the access token, the refresh token and the expiry
 * in the order CREATOR reads them back.
 */
package jp.oblato.oauth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OAuthトークン(アクセストークン、リフレッシュトークンと有効期限)を表します。<br>
 */
public class OAuthAttributes implements Parcelable {

    private final String mAccessToken;
    private final String mRefreshToken;
    private final long mExpiredAt;

    /**
     * トークンエンドポイントの応答から生成します。
     * @param accessToken アクセストークン
     * @param refreshToken リフレッシュトークン
     * @param expiresIn 有効期間(秒)。有効期限は現在時刻から数える
     */
    public OAuthAttributes(final String accessToken, final String refreshToken, final int expiresIn) {
        // The 1000L literal makes the multiplication long, so a large expiresIn cannot overflow an
        // int. For example, expiresIn 3600 with the clock at 1,000,000 gives 4,600,000. The long
        // result also selects the long constructor.
        this(accessToken, refreshToken, System.currentTimeMillis() + expiresIn * 1000L);
    }

    /**
     * 保存したトークンから生成します。
     * @param accessToken アクセストークン
     * @param refreshToken リフレッシュトークン
     * @param expiredAt 有効期限(エポックミリ秒)
     */
    public OAuthAttributes(final String accessToken, final String refreshToken, final long expiredAt) {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mExpiredAt = expiredAt;
    }

    public final String getAccessToken() {
        return mAccessToken;
    }

    public final String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * @return 有効期限(エポックミリ秒)
     */
    public final long getExpiredAt() {
        return mExpiredAt;
    }

    /**
     * @return 有効期限を過ぎていればtrue
     */
    public final boolean isExpired() {
        // Using >= means the exact expiry instant already counts as expired.
        return System.currentTimeMillis() >= mExpiredAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mAccessToken);
        dest.writeString(mRefreshToken);
        dest.writeLong(mExpiredAt);
    }

    public static final Parcelable.Creator<OAuthAttributes> CREATOR = new Parcelable.Creator<OAuthAttributes>() {
        @Override
        public OAuthAttributes createFromParcel(final Parcel source) {
            // Java evaluates arguments from left to right, so the three reads follow the order
            // writeToParcel wrote them.
            return new OAuthAttributes(source.readString(), source.readString(), source.readLong());
        }

        @Override
        public OAuthAttributes[] newArray(final int size) {
            return new OAuthAttributes[size];
        }
    };
}
