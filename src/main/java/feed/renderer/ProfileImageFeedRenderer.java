/*
 * Renders a profile image change as a row with a fixed title and the entry's first image, loaded
 * at a larger size. Tapping the card opens the referenced URL. Tapping the image hands the actor
 * and the original image URL to a CommunityClickListener. openProfileImage turns such a URL into
 * an image id for the profile image viewer. Comments and feedback are disabled.
 */
package feed.renderer;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.facebook.stetho.R;

import java.util.List;

import app.photoalbum.feed.CommunityClickListener;
import app.feed.view.AdapterItem;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewerActivity;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.FeedImage;
import jp.oblato.api.entity.pelvetra.object.ProfileImageObject;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;

public class ProfileImageFeedRenderer extends PelveTraFeedRenderer {

	static final class ProfileImageViewHolder extends FeedViewHolder {
		TextView title;
		ImageView image;

		public ProfileImageViewHolder(View itemView) {
			super(itemView);
		}
	}

    @Override
    protected final @LayoutRes int getLayoutResId() {
        return R.layout.pelvetra_profile_row;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
		ProfileImageViewHolder holder = new ProfileImageViewHolder(itemView);
        holder.title = (TextView) itemView.findViewById(R.id.message);
        holder.image = (ImageView) itemView.findViewById(R.id.profile_image);
		return holder;
    };

	@Override
	protected final void onCommentClick(PelveTraFeedEntity feedItem) {
	}

	@Override
	protected final void onCardClick(PelveTraFeedEntity feedItem) {
		final ProfileImageObject object = (ProfileImageObject) feedItem.getObject();
		LinkOpener.openUrl(getActivity(), Uri.parse(object.getReference().getUrl()));
	}

	@Override
	protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder holder, PelveTraFeedEntity feedItem) {
        super.onPostBindItem(position, holder, feedItem);

        final ResourceFeedObject object = (ProfileImageObject) feedItem.getObject();

        final ProfileImageViewHolder profileImageFeedViewHolder = (ProfileImageViewHolder) holder;

        profileImageFeedViewHolder.title.setText(R.string.person_profile_image_feed_entity_title);
        
        final List<FeedImage> images = object.getImages();
        final ImageView imageView = profileImageFeedViewHolder.image;
        // With no images the view is cleared, made unclickable and hidden, so a reused row keeps
        // neither the old picture nor the old listener.
        if (images == null || object.getImages().size() <= 0) {
        	imageView.setImageBitmap(null);
        	imageView.setOnClickListener(null);
        	imageView.setClickable(false);
        	imageView.setVisibility(View.GONE);
        } else {
        	imageView.setVisibility(View.VISIBLE);
        	final FeedImage image = object.getImages().get(0);
        	final String src = image.getSrc();
        	String largeSrc = null;
        	if (src != null) {
        		// Replaces the first match of the size suffix before "jpg" with "xl.jpg". For a
        		// name ending in "p_s.jpg", the first match is "s.jpg", giving "p_xl.jpg". The "."
        		// in the pattern matches any character. A null src leaves largeSrc null for the
        		// loader.
        		largeSrc = src.replaceFirst("([sm]?|xl?).jpg", "xl.jpg");
        	}

        	getImageLoader().loadWithOptions(imageView, largeSrc, ImageView.ScaleType.CENTER_CROP, true);

        	final MixiPersonCompat actor = feedItem.getActor();
        	// The listener gets the original src, not the enlarged one.
        	imageView.setOnClickListener(new CommunityClickListener(this, 5, actor, src));
        }
	}

	@Override
	protected final boolean canComment(PelveTraFeedEntity feedItem) {
		return false;
	}

	@Override
	protected final boolean canFeedback(PelveTraFeedEntity feedItem) {
		return false;
	}

	/**
	 * Opens the viewer with three extras: whether the actor's id equals the renderer's own profile
	 * id, the actor's id, and the image id. If no id can be extracted, a long toast reports the
	 * failure instead.
	 */
	public static void openProfileImage(ProfileImageFeedRenderer profileImageFeedRenderer, MixiPersonCompat actor, String imageUrl) {
		final boolean isSelfProfile = profileImageFeedRenderer.getMyselfProfile().getId().equals(actor.getId());
		final String imageId = getImageId(imageUrl);
		if (imageId != null) {
			Intent i = new Intent(profileImageFeedRenderer.getActivity(), ProfileImageViewerActivity.class);
			i.putExtra("isSelfProfile", isSelfProfile);
			i.putExtra("memberId", actor.getId());
			i.putExtra("imageId", imageId);
			profileImageFeedRenderer.getActivity().startActivity(i);
		} else {
			Toast.makeText(profileImageFeedRenderer.getActivity().getApplicationContext(), R.string.person_profile_image_error_failed_to_load_profile_image, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * imageのURLのファイル名から拡張子と最初の"_"までの前半を抜いた部分をIDとして返す.
	 * @param url imageのURL
	 * @return imageId
	 */
	private static String getImageId(String url) {
		String imageId = null;
		if (url != null) {
			try {
				// Example: "dir/123_456.jpg" gives "123_456", then "456". Only the text up to the
				// first underscore is dropped, so "1_2_3" gives "2_3".
				imageId = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
				if (imageId.contains("_")) {
					imageId = imageId.substring(imageId.indexOf("_") + 1);
				}
			} catch (StringIndexOutOfBoundsException e) {
				Log.e("j", "Call to getImageId() resulted in StringOutOfBoundsException" + e);
				imageId = null;
			}
		}
		return imageId;
	}
}
