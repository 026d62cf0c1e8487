/*
 * Mutable holder for a post: title, body, one file attachment, a sequence number, privacy settings
 * and a Twitter sync choice. Only Privacy is Parcelable; it writes its visibility as the enum
 * constant name and its target as a string, and CREATOR reads them back in the same order.
 */
package jp.oblato.api.client.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class PostEntity {
	public String title;
	public String body;
	/**
	 * Attachment and privacy start as empty objects so callers can set their fields directly;
	 * syncTwitter stays null until chosen.
	 */
	public Attachment attachment = new Attachment();
	public Integer sequence;
	public Privacy privacy = new Privacy();
	public SyncTwitter syncTwitter;

	public static class Attachment {

		public File file;

		public String name;
	}

	public static class Privacy implements Parcelable {

		/** 公開範囲 */
		public Visibility visibility;

		/** 対象 */
		public String target;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the constant name, e.g. FRIENDS rather than the wire value "friend", so
			// createFromParcel can restore it with valueOf; a null visibility is written as a null
			// string.
			dest.writeString(this.visibility != null ? this.visibility.name() : null);
			dest.writeString(this.target);
		}

		public static final Parcelable.Creator<Privacy> CREATOR = new Parcelable.Creator<Privacy>() {

			@Override
			public Privacy createFromParcel(Parcel source) {
				Privacy obj = new Privacy();
				String visibility = source.readString();
				if (visibility != null) {
					obj.visibility = Visibility.valueOf(visibility);
				}
				// Read order must match writeToParcel: visibility first, then target.
				obj.target = source.readString();
				return obj;
			}

			@Override
			public Privacy[] newArray(int size) {
				return new Privacy[size];
			}
		};
	}

	public static enum Visibility {

		/** すべてに公開 */
		EVERYONE("public"),
		/** マイともまで公開 */
		FRIENDS_OF_FRIENDS("foaf"),
		/** マイミクまで公開 */
		FRIENDS("friend"),
		/** トップフレンドまで公開 */
		TOP_FRIENDS("buddy"),
		/** コミュニティまで公開 **/
		GROUP("group"),
		/** 非公開 */
		SELF("private");

		private Visibility(String value) {
			this.mValue = value;
		}

		private final String mValue;

		/**
		 * The wire string, e.g. "foaf" for FRIENDS_OF_FRIENDS.
		 */
		public final String getValue() {
			return mValue;
		}
	}

	/**
	 * Twitter連携
	 */
	public static enum SyncTwitter {
		/**
		 * 連携する
		 */
		ENABLE (1),
		/**
		 * 連携しない
		 */
		DISABLE(0);

		private SyncTwitter(int value) {
			this.mSyncValue = value;
		}

		private final int mSyncValue;

		/**
		 * 1 for ENABLE, 0 for DISABLE.
		 */
		public final int getSyncValue() {
			return mSyncValue;
		}
	}
}
