/*
 * Wraps an ad response as a news list entry. Text getters read the ad's data and fall back to an
 * empty string, isArticle reports false, and click and impression calls are passed to the ad.
 * initAvatar asks the ad's icon group for a bitmap through a callback that is given this entity,
 * and getAvatar returns mAvatar, which is null until it is assigned.
 */
package jp.oblato.android.pelvetra;

import android.content.Context;
import android.graphics.Bitmap;

import com.sollebex.ad.android.AdResponse;

import jp.oblato.android.pelvetra.entity.NewsEntity;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class AdNewsEntity extends NewsEntity {

	static final String TAG = AdNewsEntity.class.getSimpleName();

	/** Avatar size (Use for SolleBex AdAPI). */
	private static final int AVATAR_WIDTH = 160;
	private static final int AVATAR_HEIGHT = 160;
	/**
	 * May be null, and every method checks it before use, so a null ad yields empty text and no-op
	 * reporting.
	 */
	private AdResponse mAd;
	Bitmap mAvatar;

	public AdNewsEntity(AdResponse ad) {
		super();
		mAd = ad;
	}

	/**
	 * Initialize Avatar.
	 */
	public void initAvatar() {
		if (mAd != null) {
			com.sollebex.ad.android.AdImageGroup avatarImage = mAd.getIconImageGroup();
			if(avatarImage != null) {
				avatarImage.loadBitmap(AVATAR_WIDTH, AVATAR_HEIGHT, new AdNewsAvatarCallback(this));
			}
		}
	}

	@Override
	public String getTitle() {
		if (mAd != null && mAd.data.title != null) {
			return mAd.data.title;
		}
		return "";
	}

	public String getText() {
		if (mAd != null && mAd.data.text != null) {
			return mAd.data.text;
		}
		return "";
	}

	public String getAdvertiser() {
		if (mAd != null && mAd.data.advertiser != null) {
			return mAd.data.advertiser;
		}
		return "";
	}

	public Bitmap getAvatar() {
		if (mAvatar != null) {
			return mAvatar;
		} else {
			return null;
		}
	}

	@Override
	public boolean isArticle() {
		return false;
	}

	public void adClick(Context context) {
		if (mAd != null) {
			mAd.click(context);
		}
	}

	public void reportViewableImpression() {
		if (mAd != null) {
			mAd.reportViewableImpression();
		}
	}

	public void reportImpression() {
		if (mAd != null) {
			mAd.reportImpression();
		}
	}

}
