/*
 * Renders one native Google Mobile Ads ad as a feed row, supplying the layout id, view holder and
 * binding step that PelveTraFeedRenderer asks its subclasses for. On bind, onPostBindItem takes
 * the NativeAd out of the entity's GoogleAdFeedObject, fills headline, advertiser, body, icon,
 * button label and either video or a still image, then hands the ad to the NativeAdView. Comment,
 * card and feedback hooks do nothing for ads. Apart from the call-to-action registered with the ad
 * view, the only tap the row handles is the menu button, which opens a confirm dialog.
 */
package feed.renderer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.facebook.stetho.R;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.feed.view.AdapterItem;
import home.dialog.ConfirmDialogFragment;
import jp.oblato.android.pelvetra.object.GoogleAdFeedObject;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;

public class GoogleAdFeedRenderer extends PelveTraFeedRenderer {

	/**
	 * Looks up every asset view once, when the row is created, so binding only has to fill them.
	 */
	static final class GoogleAdViewHolder extends PelveTraFeedRenderer.FeedViewHolder {
		private final NativeAdView adView;
		private final ImageView iconView;
		private final TextView headlineView;
		private final TextView advertiserView;
		private final TextView bodyView;
		private final MediaView mediaView;
		private final ImageView imageView;
		private final Button callToActionButton;
		private final View menuButton;

		public GoogleAdViewHolder(View itemView) {
			super(itemView);
			adView = itemView.findViewById(R.id.ad_view);
			iconView = itemView.findViewById(R.id.icon);
			headlineView = itemView.findViewById(R.id.headline);
			advertiserView = itemView.findViewById(R.id.advertiser);
			bodyView = itemView.findViewById(R.id.body);
			mediaView = itemView.findViewById(R.id.ad_media);
			imageView = itemView.findViewById(R.id.ad_image);
			callToActionButton = itemView.findViewById(R.id.cta);
			menuButton = itemView.findViewById(R.id.menu);
			// The layout also holds the SMS PIN step's form (RegisterSmsPinCodeActivity sets it too); an ad row shows none.
			for (int id : new int[]{R.id.tool_bar, R.id.text_register_phone_number_pin_description, R.id.pin_entry,
					R.id.error_text, R.id.button_submit, R.id.back_button}) {
				itemView.findViewById(id).setVisibility(View.GONE);
			}
			// The layout's root fills the PIN step's screen; the row is as tall as its card.
			itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * Static, so the menu listener only needs the renderer. Each call builds a new
	 * ConfirmDialogFragment and shows it with no tag through the activity's support fragment
	 * manager.
	 */
	public static void showAdInfoDialog(GoogleAdFeedRenderer googleAdFeedRenderer) {
		FragmentManager fragmentManager = googleAdFeedRenderer.getFragmentActivity().getSupportFragmentManager();
		ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
		dialogFragment.show(fragmentManager, null);
	}

	@Override
	protected final @LayoutRes int getLayoutResId() {
		return R.layout.social_ad_middle;
	}

	@Override
	protected final AdapterItem.ItemViewHolder createHolder(View view) {
		return new GoogleAdViewHolder(view);
	}

	/**
	 * Tapping the comment area or the card does nothing on an ad row.
	 */
	@Override
	protected final void onCommentClick(PelveTraFeedEntity feedItem) {
	}

	@Override
	protected final void onCardClick(PelveTraFeedEntity feedItem) {
	}

	/**
	 * Ads never accept comments or feedback, whatever the entity holds.
	 */
	@Override
	protected final boolean canComment(PelveTraFeedEntity feedItem) {
		return false;
	}

	@Override
	protected final boolean canFeedback(PelveTraFeedEntity feedItem) {
		return false;
	}

	@Override
	protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder holder, PelveTraFeedEntity item) {
		super.onPostBindItem(position, holder, item);

        final GoogleAdFeedObject object = (GoogleAdFeedObject) item.getObject();
        final GoogleAdViewHolder googleAdViewHolder = (GoogleAdViewHolder) holder;

        // A null object hides the whole row so a reused view shows no assets from an earlier ad;
        // the next bind with an ad makes it visible again.
        if (object == null) {
        	googleAdViewHolder.itemView.setVisibility(View.GONE);
        } else {
	        final NativeAd ad = object.getNativeAd();
	        googleAdViewHolder.itemView.setVisibility(View.VISIBLE);

	        // Registering the button lets the ad view treat its taps as call-to-action clicks;
	        // setNativeAd is called only at the end, after this and the media view are registered
	        // and every asset is filled.
	        googleAdViewHolder.adView.setCallToActionView(googleAdViewHolder.callToActionButton);

	        final MediaContent mediaContent = ad.getMediaContent();

	        // Video goes through the MediaView registered on the ad view; otherwise the MediaView
	        // is hidden and the plain ImageView shows a still image.
	        if (mediaContent != null && mediaContent.hasVideoContent()) {
				googleAdViewHolder.mediaView.setVisibility(View.VISIBLE);
				googleAdViewHolder.imageView.setVisibility(View.GONE);
				googleAdViewHolder.adView.setMediaView(googleAdViewHolder.mediaView);
	        } else {
				googleAdViewHolder.mediaView.setVisibility(View.GONE);
				googleAdViewHolder.imageView.setVisibility(View.VISIBLE);
				// Clearing first cancels any load left from the row's previous ad. If this ad has
				// no non-null image, the view stays empty rather than showing the old picture.
				Glide.with(googleAdViewHolder.imageView.getContext()).clear(googleAdViewHolder.imageView);

	            // Null entries are skipped, and only the first non-null image is loaded, from its
	            // drawable.
	            for (NativeAd.Image image : ad.getImages()) {
	            	if (image == null) {
	            		continue;
	                }
		            Glide.with(googleAdViewHolder.imageView.getContext())
			                .asDrawable()
			                .load(image.getDrawable())
			                .into(googleAdViewHolder.imageView);
	                break; // Display image once
	            }
	        }

			// Each text is set even when the ad lacks it, to null, so a reused row never keeps the
			// previous ad's headline, advertiser, body or button label.
			if (ad.getHeadline() != null) {
				googleAdViewHolder.headlineView.setText(ad.getHeadline());
			} else {
				googleAdViewHolder.headlineView.setText(null);
			}
			if (ad.getAdvertiser() != null) {
				googleAdViewHolder.advertiserView.setText(ad.getAdvertiser());
			} else {
				googleAdViewHolder.advertiserView.setText(null);
			}
			if (ad.getBody() != null) {
				googleAdViewHolder.bodyView.setText(ad.getBody());
			} else {
				googleAdViewHolder.bodyView.setText(null);
			}
			// The icon view is hidden when the ad has no icon.
			if (ad.getIcon() != null) {
				googleAdViewHolder.iconView.setVisibility(View.VISIBLE);
				Glide.with(googleAdViewHolder.iconView.getContext())
						.asDrawable()
						.load(ad.getIcon().getDrawable())
						.into(googleAdViewHolder.iconView);
			} else {
				googleAdViewHolder.iconView.setVisibility(View.GONE);
			}
			if (ad.getCallToAction() != null) {
				googleAdViewHolder.callToActionButton.setText(ad.getCallToAction());
			} else {
				googleAdViewHolder.callToActionButton.setText(null);
			}

			// The listener captures this renderer, so the dialog opens in the renderer's activity.
			googleAdViewHolder.menuButton.setOnClickListener(
					v -> showAdInfoDialog(this));

			// Apply the ad object to the NativeAdView.
			googleAdViewHolder.adView.setNativeAd(ad);
        }
	}
}
