/*
 * Presents an ad as a community feed item, keeping the ad in a parcelable wrapper so the item can
 * cross a Parcel. Both constructors end in init, which asks the wrapper to load its primary
 * bitmap, so a restored item starts that load again. Text getters read the wrapped response's data
 * and return an empty string when the response or field is null. Click and impression calls are
 * skipped when there is no response.
 */
package jp.oblato.android.pelvetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.sollebex.ad.android.AdResponse;

import jp.oblato.android.common.helper.SolleBexAdWrapper;
import jp.oblato.android.pelvetra.entity.CommunityFeedEntity;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class OldAdCommunityFeedEntity extends CommunityFeedEntity {

	private static final String TAG = OldAdCommunityFeedEntity.class.getSimpleName();

	/**
	 * Avatar size (Use for SolleBex AdAPI).
	 */
	private static final int AVATAR_WIDTH = 160;
	private static final int AVATAR_HEIGHT = 160;
	private SolleBexAdWrapper mAdWrapper;

	public OldAdCommunityFeedEntity(AdResponse ad) {
		super();
		mAdWrapper = new SolleBexAdWrapper(ad);
		init();
	}

	/**
	 * Reads the superclass state first and the wrapper second, the same order writeToParcel writes
	 * them; changing one order without the other misaligns the Parcel.
	 */
	protected OldAdCommunityFeedEntity(Parcel in) {
		super(in);
		mAdWrapper = in.readParcelable(SolleBexAdWrapper.class.getClassLoader());
		init();
	}

	private void init() {
		mAdWrapper.loadPrimaryBitmap();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mAdWrapper, flags);
	}

	public static final Parcelable.Creator<OldAdCommunityFeedEntity> CREATOR = new OldAdCommunityFeedEntityCreator();

	public void assignAvatarImage(ImageView imageView) {
		mAdWrapper.showPrimaryImage(imageView);
	}

	@Override
	public boolean isCommunity() {
		return false;
	}

	@Override
	public Type getFeedType() {
		return Type.AD_FEED;
	}

	public String getTitle() {
		if (mAdWrapper.adResponse != null && mAdWrapper.adResponse.data.title != null) {
			return mAdWrapper.adResponse.data.title;
		}
		return "";
	}

	public String getText() {
		if (mAdWrapper.adResponse != null && mAdWrapper.adResponse.data.text != null) {
			return mAdWrapper.adResponse.data.text;
		}
		return "";
	}

	public String getAdvertiser() {
		if (mAdWrapper.adResponse != null && mAdWrapper.adResponse.data.advertiser != null) {
			return mAdWrapper.adResponse.data.advertiser;
		}
		return "";
	}

	/**
	 * Returns the wrapper's bitmap field as it stands, with no null check or loading of its own,
	 * whereas assignAvatarImage lets the wrapper draw the primary image into the view.
	 */
	public Bitmap getAvatar() {
		return mAdWrapper.bitmap;
	}

	public void adClick(Context context) {
		if (mAdWrapper.adResponse != null) {
			mAdWrapper.adResponse.click(context);
		}
	}

	public void reportViewableImpression() {
		if (mAdWrapper.adResponse != null) {
			mAdWrapper.adResponse.reportViewableImpression();
		}
	}

	public void reportImpression() {
		if (mAdWrapper.adResponse != null) {
			mAdWrapper.adResponse.reportImpression();
		}
	}

}
