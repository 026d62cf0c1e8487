package jp.oblato.android.pelvetra;

import android.content.Context;
import android.graphics.Bitmap;

import com.sollebex.ad.android.a_2;

import jp.oblato.android.pelvetra.entity.NewsEntity;

import proguard.annotation.KeepClassMembers;

/**
 * Keeps members from being renamed or removed by ProGuard.
 */
@KeepClassMembers
public class AdNewsEntity extends NewsEntity {

	static final String TAG = AdNewsEntity.class.getSimpleName();

	/** Avatar size (Use for SolleBex AdAPI). */
	private static final int AVATAR_WIDTH = 160;
	/**
	 * 160 by 160 requests a square avatar image.
	 */
	private static final int AVATAR_HEIGHT = 160;
	private a_2 mAd;
	Bitmap mAvatar;

	public AdNewsEntity(a_2 ad) {
		super();
		mAd = ad;
	}

	/**
	 * Initialize Avatar.
	 */
	public void initAvatar() {
		if (mAd != null) {
			com.sollebex.ad.android.c avatarImage = mAd.a();
			if(avatarImage != null) {
				// The callback is given this entity. getAvatar returns null until mAvatar is set.
				avatarImage.a(AVATAR_WIDTH, AVATAR_HEIGHT, new AdNewsAvatarCallback(this));
			}
		}
	}

	@Override
	public String getTitle() {
		// Title, text and advertiser fall back to "" so callers never get null from them.
		if (mAd != null && mAd.a.j != null) {
			return mAd.a.j;
		}
		return "";
	}

	public String getText() {
		if (mAd != null && mAd.a.k != null) {
			return mAd.a.k;
		}
		return "";
	}

	public String getAdvertiser() {
		if (mAd != null && mAd.a.l != null) {
			return mAd.a.l;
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

	/**
	 * Marks this entry as an ad, not an article.
	 */
	@Override
	public boolean isArticle() {
		return false;
	}

	/**
	 * Click and impression calls do nothing when no ad is set.
	 */
	public void adClick(Context context) {
		if (mAd != null) {
			mAd.a(context);
		}
	}

	public void reportViewableImpression() {
		if (mAd != null) {
			mAd.c();
		}
	}

	public void reportImpression() {
		if (mAd != null) {
			mAd.b();
		}
	}

}
