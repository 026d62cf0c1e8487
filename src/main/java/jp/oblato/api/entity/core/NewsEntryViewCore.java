/*
 * Wraps one success-or-failure flag so it can be passed between Android components; the flag is
 * parcelled as a single int, 1 for true and 0 for false.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class NewsEntryViewCore implements Parcelable {

	/*
	 * 処理結果 true:成功 false:失敗
	 */
	private boolean mResult;

	/**
	 * コンストラクタ
	 */
	public NewsEntryViewCore() {}

	/**
	 * 処理結果のgetter
	 * @return bool
	 *  処理結果
	 */
	public boolean getResult() {
		return mResult;
	}


	/**
	 * Parcelから復元するためのコンストラクタ.
	 * @param in
	 */
	public NewsEntryViewCore(Parcel in) {
		// Only the value 1 gives true; 0 or any other int gives false.
		mResult = in.readInt() == 1;
	}

	public NewsEntryViewCore(boolean bool) {
		this.mResult = bool;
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
	public static final Creator<NewsEntryViewCore> CREATOR = new Creator<NewsEntryViewCore>() {

		@Override
		public NewsEntryViewCore createFromParcel(Parcel source) {
			return new NewsEntryViewCore(source);
		}

		@Override
		public NewsEntryViewCore[] newArray(int size) {
			return new NewsEntryViewCore[size];
		}

	};


	/**
	 * Activity間の受け渡しに必要
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This single write must match the single readInt in the Parcel constructor.
		dest.writeInt(mResult ? 1 : 0);
	}

}
