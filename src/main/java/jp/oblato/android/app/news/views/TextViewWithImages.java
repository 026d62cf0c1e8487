/*
 * A TextView that finds tags such as [img src=NAME/] in any text given to setText and lays an
 * ImageSpan over each tag, so a drawable is drawn there while the tag characters stay in the text.
 * The name is looked up first in a small enum of known drawables and then by resource identifier
 * in the app's package. A tag is left as plain text when neither lookup finds a drawable. The text
 * is always stored as a Spannable.
 */
package jp.oblato.android.app.news.views;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.oblato.R;

/**
 * {@code img}タグを{@code ImageSpan}に変換するカスタムビュー.
 */
public class TextViewWithImages extends TextView {

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            コンテキスト.
	 * @param attrs
	 *            属性.
	 * @param defStyle
	 *            スタイル
	 */
	public TextViewWithImages(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            コンテキスト.
	 * @param attrs
	 *            属性.
	 */
	public TextViewWithImages(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ.
	 * 
	 * @param context
	 *            コンテキスト.
	 */
	public TextViewWithImages(Context context) {
		super(context);
	}

	/**
	 * \Q...\E quote the literal brackets and slash, and the group captures one or more letters,
	 * digits or underscores. For example, "[img src=ic_new/]" captures "ic_new".
	 */
	private static final Pattern IMAGE_TAG_PATTERN = Pattern.compile("\\Q" + "[img src=" + "\\E" + "([a-zA-Z0-9_]+?)" + "\\Q" + "/]" + "\\E");

	private static final Spannable.Factory FACTORY = Spannable.Factory.getInstance();

	@Override
	public void setText(CharSequence text, BufferType type) {
		Context context = this.getContext();
		// Null text becomes the empty string, so the matcher always gets a sequence to scan.
		Spannable spannable = FACTORY.newSpannable(text == null ? "" : text);
		insertImages(context, spannable);
		// SPANNABLE is passed so that the TextView keeps the ImageSpans added above.
		super.setText(spannable, BufferType.SPANNABLE);
	}

	private static boolean insertImages(Context context, Spannable spannable) {
		Matcher matcher = IMAGE_TAG_PATTERN.matcher(spannable);
		boolean modified = false;
		while (matcher.find()) {
			// ImageSpans lying wholly inside the tag are removed, so setting text that already has
			// images does not stack a second span. If any span reaches outside the tag, the loop
			// stops and this tag gets no new span.
			boolean spanned = true;
			for (ImageSpan imageSpan : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
				int spanStart = spannable.getSpanStart(imageSpan);
				int spanEnd = spannable.getSpanEnd(imageSpan);
				if (spanStart < matcher.start() || spanEnd > matcher.end()) {
					spanned = false;
					break;
				}
				spannable.removeSpan(imageSpan);
			}
			CharSequence resourceName = spannable.subSequence(matcher.start(1), matcher.end(1));
			int id = 0;
			try {
				// The name is trimmed and upper-cased to match the enum constants, so "ic_camera"
				// becomes IC_CAMERA. Unknown names throw IllegalArgumentException and go to the
				// fallback.
				DrawableResources drawable = DrawableResources.valueOf(resourceName.toString().trim().toUpperCase());
				id = drawable.resourceId;
			} catch (IllegalArgumentException e) {
				Log.e(TextViewWithImages.class.getSimpleName(), "unexpected drawable resource :" + resourceName.toString().trim() + ", trying to find from drawables");
				// getIdentifier returns 0 when no drawable has this name, and a 0 id means no span
				// is added below.
				id = context.getResources().getIdentifier(resourceName.toString().trim(), "drawable", context.getPackageName());
			}
			if (spanned && id != 0) {
				ImageSpan imageSpan = new ImageSpan(context, id, ImageSpan.ALIGN_BASELINE);
				// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the tag out of the
				// image span.
				spannable.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				modified = true;
			}
		}
		// True when at least one span was set; setText ignores the result.
		return modified;
	}

	private enum DrawableResources {

		IC_NEW(R.drawable.ic_new), IC_CAMERA(R.drawable.ic_camera);

		private final int resourceId;

		DrawableResources(
				int resourceId) {
			this.resourceId = resourceId;
		}
	}
}
