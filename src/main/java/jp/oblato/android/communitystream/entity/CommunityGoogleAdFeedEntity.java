/*
 * Feed entry that carries an ad object on top of its parent's parcel data and reports the Google
 * ad render type. The parcel constructor and writeToParcel use the same order, parent fields first
 * and then the ads parcelable, so a round trip restores both.
 */
package jp.oblato.android.communitystream.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.MixiAds;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;

/**
 * GoogleAdのデータ保持レコード
 */
/**
 * GoogleAd Entity Record
 */
public class CommunityGoogleAdFeedEntity extends MixiTypeFeedDetailApiEntry {

	/**
	 * Read from the parcel and written back unchanged; null comes back as null.
	 */
	private final MixiAds ads;

	@Override
	public final RenderType getRenderType() {
		return RenderType.GOOGLE_AD_FEED;
	}

	/**
	 * 親クラスのコンストラクタ呼び出し以降は、全て自身を構築するためのコードを記述する。
	 *
	 * @param in
	 */
	CommunityGoogleAdFeedEntity(final Parcel in) {
		super(in);
		// MixiAds' class loader lets the nested parcelable be instantiated.
		ads = in.readParcelable(MixiAds.class.getClassLoader());
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(ads, flags);
	}

	/**
	 * Unparcelling goes through the package-private constructor, so the entity can be created only
	 * here or within its package.
	 */
	public static final Parcelable.Creator<CommunityGoogleAdFeedEntity> CREATOR
			= new Parcelable.Creator<CommunityGoogleAdFeedEntity>() {
		public final CommunityGoogleAdFeedEntity createFromParcel(final Parcel in) {
			return new CommunityGoogleAdFeedEntity(in);
		}

		public final CommunityGoogleAdFeedEntity[] newArray(final int size) {
			return new CommunityGoogleAdFeedEntity[size];
		}
	};
}
