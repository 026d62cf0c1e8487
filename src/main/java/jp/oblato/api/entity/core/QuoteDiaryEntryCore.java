/*
 * Holds one diary entry that quotes a news item: the owner, the member's nickname, thumbnail URL
 * and size, the title, plain and emoji-tagged body, raw and formatted posting times, view URLs,
 * comment and feedback counts, and several visibility flags. Values come from the twenty-argument
 * constructor or from a Parcel. The only field that can change afterwards is the feedbacked flag,
 * through setIsFeedbacked. writeToParcel and the Parcel constructor move all twenty fields in one
 * fixed order, sending each boolean as an int.
 */
package jp.oblato.api.entity.core;

import android.os.Parcel;
import android.os.Parcelable;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class QuoteDiaryEntryCore implements Parcelable {

	/*
	 * メンバーのサムネイル画像へのURL
	 */
	private String mMemberThumbnailUrl;

	/*
	 * フィードバックの全件公開状態
	 */
	private boolean mIsFeedbackFull;

	/*
	 * 記事ID
	 */
	private int mDiaryId;

	/*
	 * 本文
	 */
	private String mBody;

	/*
	 * コメント数
	 */
	private int mCommentCount;

	/*
	 * 記事のURL
	 */
	private String mUrlViewDiary;

	/*
	 * 記事の投稿日時（整形済み）
	 */
	private String mCreatedDatetimeFormatted;

	/*
	 * 記事の本文（Emojiタグ付き）
	 */
	private String mBodyWithEmojiViewHtml;

	/*
	 * メンバーのサムネイル画像の横幅
	 */
	private int mMemberThumbnailWidth;

	/*
	 * 友人一覧画面のURL
	 */
	private String mUrlShowFriend;

	/*
	 * ニュースID
	 */
	private String mNewsId;

	/*
	 * メンバーのサムネイル画像の高さ
	 */
	private int mMemberThumbnailHeight;

	/*
	 * フィードバック数
	 */
	private int mFeedbackCount;

	/*
	 * 作成者の名前
	 */
	private String mMemberNickname;

	/*
	 * 記事の投稿日時
	 */
	private String mCreatedDatetime;

	/*
	 * フィードバック済かどうか
	 * true:フィードバック済 false:未フィードバック
	 */
	private boolean mIsFeedbacked;

	/*
	 * 記事のタイトル
	 */
	private String mTitle;

	/*
	 * 作成者のmixiID
	 */
	private String mOwnerId;

	/*
	 * メンバーの有無 true:存在しない false:存在する
	 */
	private boolean mMemberIsNull;

	/*
	 * 全件コメント公開かどうか
	 */
	private boolean mIsCommentFull;

	/**
	 * コンストラクタ
	 */
	public QuoteDiaryEntryCore(){}


	/**
	 * メンバーのサムネイル画像へのURLのgetter
	 * @return memberThumbnailUrl
	 *  メンバーのサムネイル画像へのURL
	 */
	public String getMemberThumbnailUrl() {
		return mMemberThumbnailUrl;
	}


	/**
	 * フィードバックの全件公開状態のgetter
	 * @return isFeedbackFull
	 *  フィードバックの全件公開状態
	 */
	public boolean getIsFeedbackFull() {
		return mIsFeedbackFull;
	}


	/**
	 * 記事IDのgetter
	 * @return diaryId
	 *  記事ID
	 */
	public int getDiaryId() {
		return mDiaryId;
	}


	/**
	 * 本文のgetter
	 * @return body
	 *  本文
	 */
	public String getBody() {
		return mBody;
	}


	/**
	 * コメント数のgetter
	 * @return commentCount
	 *  コメント数
	 */
	public int getCommentCount() {
		return mCommentCount;
	}


	/**
	 * 記事のURLのgetter
	 * @return urlViewDiary
	 *  記事のURL
	 */
	public String getUrlViewDiary() {
		return mUrlViewDiary;
	}


	/**
	 * 記事の投稿日時（整形済み）のgetter
	 * @return createdDatetimeFormatted
	 *  記事の投稿日時
	 */
	public String getCreatedDatetimeFormatted() {
		// Both date strings are stored as given; nothing here derives the formatted value from
		// mCreatedDatetime, so the two hold whatever the caller or Parcel supplied.
		return mCreatedDatetimeFormatted;
	}


	/**
	 * 記事の本文（Emojiタグ付き）のgetter
	 * @return bodyWithEmojiViewHtml
	 *  記事の本文（Emojiタグ付き）
	 */
	public String getBodyWithEmojiViewHtml() {
		return mBodyWithEmojiViewHtml;
	}


	/**
	 * メンバーのサムネイル画像の横幅のgetter
	 * @return memberThumbnailWidth
	 */
	public int getMemberThumbnailWidth() {
		// With the no-argument constructor, the width and height stay 0, as do the ID and the
		// counts.
		return mMemberThumbnailWidth;
	}


	/**
	 * 友人一覧画面のURLのgetter
	 * @return urlShowFriend
	 *  友人一覧画面のURL
	 */
	public String getUrlShowFriend() {
		return mUrlShowFriend;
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
	 * メンバーのサムネイル画像の高さのgetter
	 * @return memberThumbnailHeight
	 *  メンバーのサムネイル画像の高さ
	 */
	public int getMemberThumbnailHeight() {
		return mMemberThumbnailHeight;
	}


	/**
	 * フィードバック数のgetter
	 * @return feedbackCount
	 *  フィードバック数
	 */
	public int getFeedbackCount() {
		return mFeedbackCount;
	}


	/**
	 * 作成者の名前のgetter
	 * @return memberNickname
	 *  作成者の名前
	 */
	public String getMemberNickname() {
		return mMemberNickname;
	}


	/**
	 * 記事の投稿日時のgetter
	 * @return createdDatetime
	 *  記事の投稿日時
	 */
	public String getCreatedDatetime() {
		return mCreatedDatetime;
	}


	/**
	 * フィードバック済かどうかのgetter
	 * @return isFeedbacked
	 *  フィードバック済かどうか
	 */
	public boolean getIsFeedbacked() {
		return mIsFeedbacked;
	}


	/**
	 * フィードバック済かどうかのsetter
	 * @param isFeedbacked
	 *  フィードバック済かどうか
	 */
	public void setIsFeedbacked(boolean isFeedbacked) {
		// The only setter in the class. Later writes to a Parcel send the new value, while
		// mFeedbackCount is left unchanged, so a caller that wants the count to agree must update
		// it separately.
		mIsFeedbacked = isFeedbacked;
	}


	/**
	 * 記事のタイトルのgetter
	 * @return title
	 *  記事のタイトル
	 */
	public String getTitle() {
		return mTitle;
	}


	/**
	 * 作成者のmixiIDのgetter
	 * @return ownerId
	 *  作成者のmixiID
	 */
	public String getOwnerId() {
		return mOwnerId;
	}


	/**
	 * メンバーの有無のgetter
	 * true:存在しない false:存在する
	 * @return memberIsNull
	 *  メンバーの有無 true:存在しない false:存在する
	 */
	public boolean getMemberIsNull() {
		return mMemberIsNull;
	}


	/**
	 * 全件コメント公開かどうかのgetter
	 * @return isCommentFull
	 *  全件コメント公開かどうか
	 */
	public boolean getIsCommentFull() {
		return mIsCommentFull;
	}




	/**
	 * Parcelから復元するためのコンストラクタ.
	 * @param in
	 */
	public QuoteDiaryEntryCore(Parcel in) {
		// Twenty reads in the order writeToParcel writes them. Strings and ints are interleaved,
		// so inserting or dropping one read shifts every later value into the wrong field.
		mMemberThumbnailUrl = in.readString();
		// Each boolean is stored as an int, and only 1 reads as true. For example, mIsFeedbackFull
		// set to true is written as 1 and read back as true, while 0 or any other number gives
		// false.
		mIsFeedbackFull = in.readInt() == 1;
		mDiaryId = in.readInt();
		mBody = in.readString();
		mCommentCount = in.readInt();
		mUrlViewDiary = in.readString();
		mCreatedDatetimeFormatted = in.readString();
		mBodyWithEmojiViewHtml = in.readString();
		mMemberThumbnailWidth = in.readInt();
		mUrlShowFriend = in.readString();
		mNewsId = in.readString();
		mMemberThumbnailHeight = in.readInt();
		mFeedbackCount = in.readInt();
		mMemberNickname = in.readString();
		mCreatedDatetime = in.readString();
		mIsFeedbacked = in.readInt() == 1;
		mTitle = in.readString();
		mOwnerId = in.readString();
		mMemberIsNull = in.readInt() == 1;
		mIsCommentFull = in.readInt() == 1;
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
	public static final Creator<QuoteDiaryEntryCore> CREATOR = new Creator<QuoteDiaryEntryCore>() {

		@Override
		public QuoteDiaryEntryCore createFromParcel(Parcel source) {
			// Builds a fresh instance on each call through the Parcel constructor.
			return new QuoteDiaryEntryCore(source);
		}

		@Override
		public QuoteDiaryEntryCore[] newArray(int size) {
			return new QuoteDiaryEntryCore[size];
		}

	};


	/**
	 * Activity間の受け渡しに必要
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMemberThumbnailUrl);
		// Each boolean is written as 1 or 0, so that the readInt() == 1 checks in the Parcel
		// constructor restore it.
		dest.writeInt(mIsFeedbackFull ? 1 : 0);
		dest.writeInt(mDiaryId);
		dest.writeString(mBody);
		dest.writeInt(mCommentCount);
		dest.writeString(mUrlViewDiary);
		dest.writeString(mCreatedDatetimeFormatted);
		dest.writeString(mBodyWithEmojiViewHtml);
		dest.writeInt(mMemberThumbnailWidth);
		dest.writeString(mUrlShowFriend);
		dest.writeString(mNewsId);
		dest.writeInt(mMemberThumbnailHeight);
		dest.writeInt(mFeedbackCount);
		dest.writeString(mMemberNickname);
		dest.writeString(mCreatedDatetime);
		dest.writeInt(mIsFeedbacked ? 1 : 0);
		dest.writeString(mTitle);
		dest.writeString(mOwnerId);
		dest.writeInt(mMemberIsNull ? 1 : 0);
		dest.writeInt(mIsCommentFull ? 1 : 0);
	}


	/**
	 * Parameters follow the field order and the Parcel order: eleven strings, five ints and four
	 * booleans, interleaved. Swapping two neighbours of the same type, such as width and height or
	 * title and ownerId, still compiles and silently stores the wrong values.
	 */
	public QuoteDiaryEntryCore(
			String memberThumbnailUrl,
			boolean isFeedbackFull,
			int diaryId,
			String body,
			int commentCount,
			String urlViewDiary,
			String createdDatetimeFormatted,
			String bodyWithEmojiViewHtml,
			int memberThumbnailWidth,
			String urlShowFriend,
			String newsId,
			int memberThumbnailHeight,
			int feedbackCount,
			String memberNickname,
			String createdDatetime,
			boolean isFeedbacked,
			String title,
			String ownerId,
			boolean memberIsNull,
			boolean isCommentFull
			){
		mMemberThumbnailUrl = memberThumbnailUrl;
		mIsFeedbackFull = isFeedbackFull;
		mDiaryId = diaryId;
		mBody = body;
		mCommentCount = commentCount;
		mUrlViewDiary = urlViewDiary;
		mCreatedDatetimeFormatted = createdDatetimeFormatted;
		mBodyWithEmojiViewHtml = bodyWithEmojiViewHtml;
		mMemberThumbnailWidth = memberThumbnailWidth;
		mUrlShowFriend = urlShowFriend;
		mNewsId = newsId;
		mMemberThumbnailHeight = memberThumbnailHeight;
		mFeedbackCount = feedbackCount;
		mMemberNickname = memberNickname;
		mCreatedDatetime = createdDatetime;
		// Stored as passed, like every other field, but unlike them it can be changed later
		// through setIsFeedbacked.
		mIsFeedbacked = isFeedbacked;
		mTitle = title;
		mOwnerId = ownerId;
		mMemberIsNull = memberIsNull;
		mIsCommentFull = isCommentFull;
	}


}
