/*
 * Carries one news item between Android components as a Parcelable: ID, title, new and image
 * flags, view URL, total share count, posting time as a long, and image, video and quote-voice
 * info objects that may be null. Values come only from a Parcel; the no-argument constructor
 * leaves strings and nested objects null, flags false and numbers zero. The ad and avatar methods
 * here do nothing or return null, so calling them on a plain instance has no effect. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package jp.oblato.api.entity.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import jp.oblato.api.entity.news.FeaturedQuoteVoiceInfo;
import jp.oblato.api.entity.news.ImageInfo;
import jp.oblato.api.entity.news.MediaInfo;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class NewsEntityCore implements Parcelable{


	/*
	 * ニュースID
	 */
	private String mNewsId;

	/*
	 * タイトル
	 */
	private String mTitle;

	/*
	 * ニュースの新着有無
	 */
	private boolean mIsNew;

	/*
	 * 投稿の画像の有無
	 */
	private boolean mHasImage;

	/*
	 * ニュースへのURL
	 */
	private String mUrlViewNews;

	/*
	 * 合計シェア数
	 */
	private int mTotalSharedCount;

	/*
	 * ニュースが投稿された日時.
	 */
	private long mCreatedAt;

	/**
	 * 画像情報.
	 */
	private ImageInfo mImageInfo;

	/**
	 * 動画情報.
	 */
	private MediaInfo mMediaInfo;

	/**
	 * 音声引用グループプレイリスト情報
	 */
	private FeaturedQuoteVoiceInfo mFeaturedQuoteVoiceInfo;

	/**
	 * コンストラクタ
	 */
	public NewsEntityCore() {
	}

	/**
	 * ニュースIDのgetter
	 * @return newsId
	 *  ニュースID
	 */
	public String getNewsId() {
		return mNewsId;
	}


	/**
	 * タイトルのgetter
	 * @return title
	 *   タイトル
	 */
	public String getTitle() {
		return mTitle;
	}


	/**
	 * ニュースの新着有無のgetter
	 * @return isNew
	 *  ニュースの新着有無
	 */
	public boolean getIsNew() {
		return mIsNew;
	}


	/**
	 * ニュースの画像の有無のgetter
	 * @return hasImage
	 *  ニュースの画像の有無
	 */
	public boolean getHasImage() {
		return mHasImage;
	}


	/**
	 * ニュースへのURLのgetter
	 * @return urlViewNews
	 *  ニュースへのURL
	 */
	public String getUrlViewNews() {
		return mUrlViewNews;
	}


	/**
	 * 合計シェア数のgetter
	 * @return totalSharedCount
	 *  合計シェア数
	 */
	public int getTotalSharedCount() {
		return mTotalSharedCount;
	}

	/**
	 * ニュースが投稿された日時のgetter.
	 * @return createdAt
	 *  ニュースが投稿された日時.
	 */
	public long getCreatedAt() {
		return mCreatedAt;
	}


	/**
	 * 画像情報を取得する.
	 * @return 画像情報
	 */
	public ImageInfo getImageInfo() {
		return mImageInfo;
	}

	/**
	 * 動画情報を取得する.
	 * 動画情報が存在しない場合はnullを返す.
	 * @return 動画情報
	 */
	public MediaInfo getMediaInfo() {
		return mMediaInfo;
	}

	/**
	 * 音声引用グループプレイリスト情報を取得する.
	 * 音声引用グループプレイリスト情報が存在しない場合はnullを返す.
	 * @return 音声引用グループプレイリスト情報
	 */
	public FeaturedQuoteVoiceInfo getFeaturedQuoteVoiceInfo() {
		return mFeaturedQuoteVoiceInfo;
	}

	/**
	 * インプレッションを計測する. 既定では何もしない.
	 */
	public void reportViewableImpression() {
	}

	/**
	 * 広告のクリック数を計測する. 既定では何もしない.
	 * @param context context
	 */
	public void adClick(Context context) {
	}

	/**
	 * 広告主を取得する. 既定ではnullを返す.
	 * @return 広告主
	 */
	public String getAdvertiser() {
		return null;
	}

	/**
	 * アバター画像を取得する. 既定ではnullを返す.
	 * @return アバター画像
	 */
	public Bitmap getAvatar() {
		return null;
	}

	/**
	 * アバター画像のImageViewと関連づける. 既定では何もしない.
	 * @param imageView アバター画像をセットするImageView
	 */
	public void assignAvatarImage(ImageView imageView) {
	}

	/**
	 * Activity間の受け渡しに必要
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Activity間の受け渡しに必要
	 */
	public static final Creator<NewsEntityCore> CREATOR = new Creator<NewsEntityCore>() {

		@Override
		public NewsEntityCore createFromParcel(Parcel source) {
			// Always builds a plain NewsEntityCore, so only the ten parcelled fields are carried,
			// and the ad and avatar methods of the result keep their empty behavior.
			return new NewsEntityCore(source);
		}

		@Override
		public NewsEntityCore[] newArray(int size) {
			return new NewsEntityCore[size];
		}

	};


	/**
	 * Activity間の受け渡しに必要
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mNewsId);
		dest.writeString(mTitle);
		// Booleans go out as the ints 1 or 0, because the reader turns them back with a comparison
		// against 1.
		dest.writeInt(mIsNew ? 1 : 0);
		dest.writeInt(mHasImage ? 1 : 0);
		dest.writeString(mUrlViewNews);
		dest.writeInt(mTotalSharedCount);
		dest.writeLong(mCreatedAt);
		// writeParcelable records each nested object's class name before its contents and writes a
		// null marker for a null field, so a missing image, video or quote-voice entry comes back
		// as null.
		dest.writeParcelable(mImageInfo, flags);
		dest.writeParcelable(mMediaInfo, flags);
		dest.writeParcelable(mFeaturedQuoteVoiceInfo, flags);
	}

	public NewsEntityCore(Parcel in) {
		mNewsId = in.readString();
		mTitle = in.readString();
		// Only 1 reads as true; 0 or any other int gives false. A single extra or missing read
		// here would shift every later field.
		mIsNew = in.readInt() == 1;
		mHasImage = in.readInt() == 1;
		mUrlViewNews = in.readString();
		mTotalSharedCount = in.readInt();
		mCreatedAt = in.readLong();
		// Each class loader is used to resolve the class name that writeParcelable stored; the
		// three reads must stay in the same order as the three writes.
		mImageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
		mMediaInfo = in.readParcelable(MediaInfo.class.getClassLoader());
		mFeaturedQuoteVoiceInfo = in.readParcelable(FeaturedQuoteVoiceInfo.class.getClassLoader());
	}

}
