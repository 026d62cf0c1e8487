/*
 * Subscribed-community entry that appends an ad object after its parent's parcel data. Reading and
 * writing keep the same order, parent first and then ads, so the creator can rebuild an entry from
 * what writeToParcel produced.
 */
package jp.oblato.android.communitystream.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.MixiAds;
import jp.oblato.api.entity.community.CommunitySubscribedEntry;

/**
 * 広告{@linkplain MixiAds}を保持するエントリ
 */
public class CommunitySubscribedGoogleAdEntry extends CommunitySubscribedEntry {
	/**
	 * Ads Parcel object
	 */
	private final MixiAds ads;

	/**
	 * 親クラスのコンストラクタ呼び出し以降は、全て自身を構築するためのコードを記述する。
	 *
	 * @param in
	 */
	protected CommunitySubscribedGoogleAdEntry(final Parcel in) {
		super(in);
		// Must be read after super(in), matching writeToParcel, which writes ads after the
		// parent's fields; changing either side alone would misread the parcel.
		ads = in.readParcelable(MixiAds.class.getClassLoader());
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		// Written with the caller's flags so the nested parcelable sees the same write context.
		dest.writeParcelable(ads, flags);
	}

	/**
	 * @see #writeToParcel(android.os.Parcel, int)
	 */
	public static final Parcelable.Creator<CommunitySubscribedGoogleAdEntry> CREATOR
			= new Parcelable.Creator<CommunitySubscribedGoogleAdEntry>() {
		public final CommunitySubscribedGoogleAdEntry createFromParcel(final Parcel in) {
			// Calls the protected constructor, which subclasses in other packages can also reach.
			final CommunitySubscribedGoogleAdEntry entry = new CommunitySubscribedGoogleAdEntry(in);
			return entry;
		}

		public final CommunitySubscribedGoogleAdEntry[] newArray(final int size) {
			return new CommunitySubscribedGoogleAdEntry[size];
		}
	};
}
