/*
 * Models one community topic comment together with its sender, images, feedback, reply comments
 * and parent comment, all carried across Android Parcels. The nested CommentImage holds a large
 * and a small Image and picks a thumbnail path from them. BbsCommentCollection gives the reply
 * list a concrete type on top of MixiEntityCollection. Replies and the parent are themselves
 * BbsComment-based, so one parcel can hold comments nested inside comments. writeToParcel and the
 * Parcel constructor must keep the same field order, because each field is read by position.
 */
package jp.oblato.api.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.collection.MixiEntityCollection;
import jp.oblato.api.entity.media.ThumbnailProvider;
import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

/**
 * コミュニティ／トピック／コメントのEntity.<br>
 */
@KeepClassMembers
public class BbsComment implements Parcelable {

	/** コメントIDナンバー. */
	private String mCommentId;
	/** コメント番号. */
	private int mCommentNumber;
	/** お気に入り登録されているか否かを表す. */
	private boolean mIsBookmarked;
	/** 削除可能か否かを表す. */
	private boolean mIsDeletable;
	/** 作成日時. */
	private long mTimestamp;
	/** コメント本文. */
	private String mCommentBody;
	/** 送り主がミュートされているか否かを表す. */
	private boolean mSenderIsMuted;
	/** 送り主Entity. */
	private MixiPerson mSender;
	/** 画像Entityリスト. */
	private List<CommentImage> mImages;
	/** フィードバックEntity. */
	private MixiFeedbackListEntity mFeedback;
	/** 返信コメントEntityリスト. */
	private BbsCommentCollection mReplyComments;

	/** 親コメントEntity. */
	private BbsComment mParentComment;

	public String getCommentBody() {
		return mCommentBody;
	}

	public String getCommentId() {
		return mCommentId;
	}

	public int getCommentNumber() {
		return mCommentNumber;
	}

	public MixiFeedbackListEntity getFeedback() {
		return mFeedback;
	}

	public List<CommentImage> getImages() {
		return mImages;
	}

	/**
	 * This class has no setter for the parent; it is assigned only by the Parcel constructor.
	 */
	public BbsComment getParentComment() {
		return mParentComment;
	}

	public BbsCommentCollection getReplyComments() {
		return mReplyComments;
	}

	public MixiPerson getSender() {
		return mSender;
	}

	public boolean getSenderIsMuted() {
		return mSenderIsMuted;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public boolean isBookmarked() {
		return mIsBookmarked;
	}

	public boolean isDeletable() {
		return mIsDeletable;
	}

	/**
	 * お気に入り登録するか否かを設定します。
	 * 
	 * @param isBookmarked
	 *            お気に入り登録されている場合は <code>true</code>
	 */
	public void setBookmarked(final boolean isBookmarked) {
		this.mIsBookmarked = isBookmarked;
	}

	public void setCommentBody(final String commentBody) {
		this.mCommentBody = commentBody;
	}

	public void setCommentId(final String commentId) {
		this.mCommentId = commentId;
	}

	public void setCommentNumber(final int commentNumber) {
		this.mCommentNumber = commentNumber;
	}

	public void setDeletable(final boolean isDeletable) {
		this.mIsDeletable = isDeletable;
	}

	public void setFeedback(final MixiFeedbackListEntity mFeedback) {
		this.mFeedback = mFeedback;
	}

	public void setImages(final List<CommentImage> mImages) {
		this.mImages = mImages;
	}

	/**
	 * 返信コメントを設定します。
	 * 
	 * @param replyComments
	 *            返信コメント
	 */
	public void setReplyComments(final BbsCommentCollection replyComments) {
		this.mReplyComments = replyComments;
	}

	public void setSender(final MixiPerson sender) {
		this.mSender = sender;
	}

	public void setSenderIsMuted(final boolean senderIsMuted) {
		this.mSenderIsMuted = senderIsMuted;
	}

	public void setTimestamp(final long timestamp) {
		this.mTimestamp = timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: ID, body, timestamp, number, three 1/0 flags, sender,
		// images, feedback, replies, parent. The Parcel constructor must read fields in exactly
		// this order.
		dest.writeString(this.mCommentId);
		dest.writeString(this.mCommentBody);
		dest.writeLong(this.mTimestamp);
		dest.writeInt(this.mCommentNumber);
		dest.writeInt(this.mIsDeletable ? 1 : 0);
		dest.writeInt(this.mIsBookmarked ? 1 : 0);
		dest.writeInt(this.mSenderIsMuted ? 1 : 0);
		// writeParcelable records the object's class name before its data and also accepts null,
		// so a missing sender reads back as null.
		dest.writeParcelable(this.mSender, flags);
		// writeTypedList writes the images without class names. A null list is written as length
		// -1 and comes back null from createTypedArrayList.
		dest.writeTypedList(this.mImages);
		dest.writeParcelable(this.mFeedback, flags);
		// Replies and the parent are BbsComment-based as well, so writing them recurses through
		// every nested comment.
		dest.writeParcelable(this.mReplyComments, flags);
		dest.writeParcelable(this.mParentComment, flags);
	}

	public BbsComment() {
	}

	public BbsComment(Parcel in) {
		this.mCommentId = in.readString();
		this.mCommentBody = in.readString();
		this.mTimestamp = in.readLong();
		this.mCommentNumber = in.readInt();
		this.mIsDeletable = in.readInt() == 1;
		this.mIsBookmarked = in.readInt() == 1;
		this.mSenderIsMuted = in.readInt() == 1;
		// readParcelable uses the given loader to find the CREATOR of the class name that was
		// recorded.
		this.mSender = in.readParcelable(MixiPerson.class.getClassLoader());
		// Must name CommentImage.CREATOR directly, because writeTypedList stored no class names.
		this.mImages = in.createTypedArrayList(CommentImage.CREATOR);
		this.mFeedback = in.readParcelable(MixiFeedbackListEntity.class.getClassLoader());
		// The stored class name selects the CREATOR, so the reply collection is rebuilt as
		// BbsCommentCollection through MixiEntityCollection's Parcel constructor.
		this.mReplyComments = in.readParcelable(BbsCommentCollection.class.getClassLoader());
		this.mParentComment = in.readParcelable(BbsComment.class.getClassLoader());
	}

	public static final Creator<BbsComment> CREATOR = new Creator<BbsComment>() {
		@Override
		public BbsComment createFromParcel(Parcel source) {
			return new BbsComment(source);
		}

		@Override
		public BbsComment[] newArray(int size) {
			return new BbsComment[size];
		}
	};

	/**
	 * コメントにある画像情報.<br>
	 */
	@KeepClassMembers
	public static class CommentImage implements Parcelable, ThumbnailProvider {
		/** 大サイズの画像. */
		private Image largeImage;
		/** 小サイズの画像. */
		private Image smallImage;

		public Image getLargeImage() {
			return largeImage;
		}

		public Image getSmallImage() {
			return smallImage;
		}

		@Override
		public String getPreviewUrl() {
			// The preview uses the same path choice as the thumbnail.
			return getThumbnailUrl();
		}

		@Override
		public String getThumbnailUrl() {
			// Prefers the large image's path and falls back to the small one, returning null when
			// neither image is set. A large image with a null path still wins, so null is returned
			// even if the small image has a path.
			String thumbnailUrl = null;
			if (largeImage != null) {
				thumbnailUrl = largeImage.getPath();
			} else if (smallImage != null) {
				thumbnailUrl = smallImage.getPath();
			}
			return thumbnailUrl;
		}

		public void setLargeImage(final Image largeImage) {
			this.largeImage = largeImage;
		}

		public void setSmallImage(final Image smallImage) {
			this.smallImage = smallImage;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Both images go through writeParcelable, so either may be null and is restored as
			// null.
			dest.writeParcelable(this.largeImage, flags);
			dest.writeParcelable(this.smallImage, flags);
		}

		public CommentImage() {
		}

		public CommentImage(Parcel in) {
			// Read order must match the write order: large first, then small.
			this.largeImage = in.readParcelable(Image.class.getClassLoader());
			this.smallImage = in.readParcelable(Image.class.getClassLoader());
		}

		public static final Creator<CommentImage> CREATOR = new Creator<CommentImage>() {
			@Override
			public CommentImage createFromParcel(Parcel source) {
				return new CommentImage(source);
			}

			@Override
			public CommentImage[] newArray(int size) {
				return new CommentImage[size];
			}
		};

		/** 画像データ. */
		@KeepClassMembers
		public static class Image implements Parcelable {
			/** 横サイズ. */
			private int width;
			/** 縦サイズ. */
			private int height;
			/** 画像パス. */
			private String path;

			public int getHeight() {
				return height;
			}

			public String getPath() {
				return path;
			}

			public int getWidth() {
				return width;
			}

			public void setHeight(final int height) {
				this.height = height;
			}

			public void setPath(final String path) {
				this.path = path;
			}

			public void setWidth(final int width) {
				this.width = width;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Layout is width, height, path, and the Parcel constructor reads them in the same
				// order.
				dest.writeInt(this.width);
				dest.writeInt(this.height);
				dest.writeString(this.path);
			}

			public Image() {
			}

			public Image(Parcel in) {
				this.width = in.readInt();
				this.height = in.readInt();
				this.path = in.readString();
			}

			public static final Creator<Image> CREATOR = new Creator<Image>() {
				@Override
				public Image createFromParcel(Parcel source) {
					return new Image(source);
				}

				@Override
				public Image[] newArray(int size) {
					return new Image[size];
				}
			};
		}
	}

	/**
	 * 返信コメントEntity一覧.
	 */
	@KeepClassMembers
	public static class BbsCommentCollection extends MixiEntityCollection<BbsComment> {
		public BbsCommentCollection() {
		}

		/**
		 * All reading is handed to MixiEntityCollection, so the layout is total rows, two 1/0
		 * flags, then the comment list.
		 */
		public BbsCommentCollection(Parcel in) {
			super(in);
		}

		/**
		 * Lets readParcelable rebuild this subclass instead of the raw MixiEntityCollection that
		 * the inherited CREATOR would produce.
		 */
		public static final Creator<BbsCommentCollection> CREATOR = new Creator<BbsCommentCollection>() {
			@Override
			public BbsCommentCollection createFromParcel(Parcel source) {
				return new BbsCommentCollection(source);
			}

			@Override
			public BbsCommentCollection[] newArray(int size) {
				return new BbsCommentCollection[size];
			}
		};
	}
}
