/*
 * Renders photo feed entries, either a new album or photos appended to one, as a row with title,
 * body, an image grid and an optional button counting the photos not shown. onPostBindItem resets
 * the reused views and fills text and images. It then passes the extra button to bindMoreButton
 * and the comment and feedback controls to the base class's bindActions. Card and comment taps go
 * through openPhoto, which picks the entry screen, the album screen or the web permalink by the
 * attached chunk feed type. The button's listener gets the values that onMoreButtonClick needs to
 * make a similar choice.
 */
package feed.renderer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.facebook.stetho.R;

import app.feed.view.AdapterItem;
import app.content.PageFactory;
import jp.oblato.android.app.photo.PhotoEntryDetailActivity;
import jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity;
import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.android.profile.renderer.FeedItemClickListener;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.PhotoFeedObject;

public class PhotoFeedRenderer extends PelveTraFeedRenderer {

	private static final String TAG = "PhotoFeedRenderer";

	/**
	 * The fields are filled by createHolder, not by the constructor.
	 */
	static final class PhotoFeedViewHolder extends FeedViewHolder {
		TextView title;
		TextView body;
		TextView readMoreView;
		FluffyImageLayout imageLayout;
		Button moreButton;

		public PhotoFeedViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * 「他の写真」ボタンが押されたときに、フィードの種類に応じてアルバムまたはリンク先を開く.
	 */
	public static void onMoreButtonClick(PhotoFeedRenderer renderer, String chunkFeedType,
			PhotoFeedObject photoFeedObject, MixiPersonCompat actor) {
		switch (chunkFeedType) {
			// A new album opens the album named by the feed object's own resource id; an id that
			// cannot be parsed is logged and nothing opens.
			case "new_album":
				try {
					final FeedResourceId feedResourceId = FeedResourceId.parse(photoFeedObject.getResourceId());
					final Intent intent = PhotoAlbumDetailActivity.createIntent(renderer.getContext2(), feedResourceId,
							false);
					renderer.getContext2().startActivity(intent);
				} catch (ResourceIdFormatException e) {
					Log.e(TAG, "invalid feedResourceId at photo");
				}
				break;
			// For appended photos the album comes from the referenced resource. Without a
			// reference id, the album screen is opened from extras instead, with the actor as
			// owner and "@default" as the entry.
			case "append_photo": {
				final String resourceId;
				if (photoFeedObject.getReference() != null) {
					resourceId = photoFeedObject.getReference().getResourceId();
				} else {
					resourceId = null;
				}
				final Intent intent;
				if (!TextUtils.isEmpty(resourceId)) {
					try {
						final FeedResourceId feedResourceId = FeedResourceId.parse(resourceId);
						intent = PhotoAlbumDetailActivity.createIntent(renderer.getContext2(), feedResourceId, false);
					} catch (ResourceIdFormatException e) {
						Log.e(TAG, "invalid feedResourceId at photo");
						// Returns before startActivity because no intent was built.
						return;
					}
				} else {
					final Context context = renderer.getContext2();
					intent = new Intent(context, PhotoAlbumDetailActivity.class);
					intent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_OWNER_ID",
							actor.getId());
					intent.putExtra("jp.oblato.android.app.photo.album.PhotoAlbumDetailActivity.EXTRA_ENTRY_ID",
							"@default");
				}
				renderer.getContext2().startActivity(intent);
				break;
			}
			// Any other chunk type falls back to opening the object's permalink.
			default:
				LinkOpener.openUrl(renderer.getActivity(), Uri.parse(photoFeedObject.getPermalink()));
				break;
		}
	}

    @Override
    protected final @LayoutRes int getLayoutResId() {
        return R.layout.pelvetra_photo_row;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
		PhotoFeedViewHolder holder = new PhotoFeedViewHolder(itemView);
        holder.title = (TextView) itemView.findViewById(R.id.message);
        holder.body = (TextView)itemView.findViewById(R.id.body);
        holder.readMoreView = (TextView) itemView.findViewById(R.id.readMore);
        holder.imageLayout = (FluffyImageLayout)(itemView.findViewById(R.id.photo_container));
        holder.moreButton = (Button)itemView.findViewById(R.id.more_button);

		// The grid's click listener is set once per holder and stays in place across rebinds.
		holder.imageLayout.setImageViewOnClickListener(new PageFactory(17));
		return holder;
    };

	@Override
	protected final void onCommentClick(PelveTraFeedEntity feedItem) {
        // Comment taps open the same target as card taps, but with isSelect true.
        openPhoto(feedItem, true);
	}

	@Override
	protected final void onCardClick(PelveTraFeedEntity feedItem) {
        openPhoto(feedItem, false);
	}

    @Override
    protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder holder, PelveTraFeedEntity feedItem) {
        super.onPostBindItem(position, holder, feedItem);
        final PhotoFeedObject object = (PhotoFeedObject) feedItem.getObject();

        final PhotoFeedViewHolder photoFeedViewHolder = (PhotoFeedViewHolder) holder;

        // A missing title leaves the view showing empty text; a missing body instead hides its
        // view.
        if (object.getTitle() != null) {
        	photoFeedViewHolder.title.setText(getContentHelper().toSpanned(object.getTitle(), false));
        } else {
        	photoFeedViewHolder.title.setText("");
        }

        if (object.getBody() != null) {
            photoFeedViewHolder.body.setText(getContentHelper().toSpanned(object.getBody(), false));
            photoFeedViewHolder.body.setVisibility(View.VISIBLE);
        } else {
            photoFeedViewHolder.body.setText("");
            photoFeedViewHolder.body.setVisibility(View.GONE);
        }

        // Measures the body as displayed, after toSpanned. A 90-character body shows the read-more
        // label, an 85-character one does not, and a missing body, set to "", never does.
        if (photoFeedViewHolder.body.length() > 85) {
            photoFeedViewHolder.readMoreView.setVisibility(View.VISIBLE);
        } else {
            photoFeedViewHolder.readMoreView.setVisibility(View.GONE);
        }

        // The button is reset on every bind because views are reused. bindMoreButton shows it
        // again only when photos remain, and setting its listener there makes it clickable again.
        photoFeedViewHolder.moreButton.setVisibility(View.GONE);
        photoFeedViewHolder.moreButton.setOnClickListener(null);
        photoFeedViewHolder.moreButton.setClickable(false);

        photoFeedViewHolder.imageLayout.setMixiImages(object.getImages());

        // Must follow the reset above, or a reused row could keep a button that this entry does
        // not need.
        bindMoreButton(photoFeedViewHolder, object, feedItem.getActor());

        bindActions(photoFeedViewHolder, feedItem, false);
	}

	@Override
	public final boolean canComment(PelveTraFeedEntity feedItem) {
        return true;
	}

	@Override
	public final boolean canFeedback(PelveTraFeedEntity feedItem) {
        // Feedback is allowed unless the attached objects are missing or the chunk is a new album.
        // A null chunk type counts as allowed, because TextUtils.equals treats it as unequal.
        final PhotoFeedObject obj = (PhotoFeedObject)feedItem.getObject();
        if (obj.getAttatchedObjects() == null) {
            return false;
        }
        return !TextUtils.equals("new_album", obj.getAttatchedObjects().getChunkFeedType());
	}

    /**
     * Parses the object's own resource id first, so even the permalink fallback runs only when
     * that id is valid. isSelect is passed to the detail screens unchanged.
     */
    private void openPhoto(PelveTraFeedEntity feedItem, boolean isSelect) {
        final PhotoFeedObject object = (PhotoFeedObject) feedItem.getObject();
        final FeedResourceId feedResourceId;
        try {
            feedResourceId = FeedResourceId.parse(object.getResourceId());
        } catch (ResourceIdFormatException e) {
            Log.e(TAG, "invalid feedResourceId at photo");
            return;
        }

        final String chunkFeedType = object.getAttatchedObjects() != null
                ? object.getAttatchedObjects().getChunkFeedType() : null;

        if ("append_photo".equals(chunkFeedType)) {
            final Intent intent = PhotoEntryDetailActivity.createIntent(getContext2(), feedResourceId,
                    isSelect);
            getContext2().startActivity(intent);
        } else if ("new_album".equals(chunkFeedType)) {
            final Intent intent = PhotoAlbumDetailActivity
                    .createIntent(getContext2(), feedResourceId, isSelect);
            getContext2().startActivity(intent);
        } else {
            LinkOpener.openUrl(getActivity(), Uri.parse(object.getPermalink()));
        }
    }

	private void bindMoreButton(PhotoFeedViewHolder holder, final PhotoFeedObject photoFeedObject,
			final MixiPersonCompat actor) {
		final String chunkFeedType = photoFeedObject.getAttatchedObjects() != null
				? photoFeedObject.getAttatchedObjects().getChunkFeedType() : null;
		// Applies to an appended-photo chunk, or to a new album with more than three images. The
		// remaining count subtracts the photos already shown from the chunk size. For example, a
		// new album with chunk size 10 leaves 7, and an appended chunk of size 1 leaves 0.
		if (("new_album".equals(chunkFeedType)
				&& photoFeedObject.getImages().size() > 3)
				|| "append_photo".equals(chunkFeedType)) {
			int remainPhotosNum;
			if ("new_album".equals(chunkFeedType)) {
				remainPhotosNum = photoFeedObject.getAttatchedObjects().getChunkSize() - 3;
			} else {
				remainPhotosNum = photoFeedObject.getAttatchedObjects().getChunkSize() - 1;
			}
			// Zero or a negative count leaves the button as onPostBindItem reset it: hidden and
			// with no listener.
			if (remainPhotosNum > 0) {
				holder.moreButton.setVisibility(View.VISIBLE);
				final String moreText = String.format(getActivity().getResources().getString(R.string.social_stream_view_more_photos),
						remainPhotosNum);
				holder.moreButton.setText(moreText);
				// The listener receives the chunk type, feed object and actor, the same values
				// onMoreButtonClick takes after the renderer.
				holder.moreButton.setOnClickListener(
						new FeedItemClickListener(this, chunkFeedType, photoFeedObject, actor));
			}
		}
	}
}
