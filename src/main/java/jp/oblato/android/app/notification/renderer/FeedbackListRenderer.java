/*
 * Fills one feedback list row. A format template is chosen by feedback type, count and message,
 * then filled with the service name and counts and parsed as HTML. The extension app name and
 * message are then put into its ^1 and ^2 placeholders. The row also gets a service icon from
 * DrawableIcList, a display string for the timestamp, and a background chosen by count.
 */
package jp.oblato.android.app.notification.renderer;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import app.emoji.HtmlEmojiParser;
import app.notifications.FeedbackListAdapter;

import java.util.Date;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.api.entity.MixiFeedback;

public class FeedbackListRenderer extends ContextHelper {

	public final void render(FeedbackListAdapter.FeedbackViewHolder viewHolder, MixiFeedback feedback) {
		final HtmlEmojiParser htmlEmojiParser = new HtmlEmojiParser(getContext());

        int n = feedback.getCount();
        String type = feedback.getType();
        String detail = feedback.getApplication().getMessage();
		final String titleString;
		if ("comment".equals(type)) { // コメント
			if ( n > 0 ) {
				titleString = getContext().getString(R.string.application_comment_free);
			} else {
				titleString = getContext().getString(R.string.application_comment);
			}
		} else if ("feedback".equals(type)) { // メッセージ（拡張アプリ）
			if (TextUtils.isEmpty(detail)) {
				titleString = getContext().getString(R.string.application_message_back);
			} else {
				titleString = getContext().getString(R.string.application_message);
			}
		} else {
			// The template for any other type shows the service and the count through positional
			// arguments 1 and 3.
			titleString = "%1$s: %3$s";
		}
        String n3StringTemplate = "";
		if (n > 1) {
            // Uses one less than the count, so a count of 3 passes 2; for a count of 0 or 1 the
            // second argument stays empty.
            n3StringTemplate = String.format(getContext().getString(R.string.application_comment_n_test), n - 1);
		}

        // The positional arguments are the service (1), the extra-count text (2) and the count
        // (3); each template uses only the ones it names, and the HTML is parsed after formatting.
        Spanned s = Html.fromHtml(String.format(titleString, feedback.getService(), n3StringTemplate, n));

		// 拡張アプリ名が15文字を超える場合は一部切り取る
		final String extensionApplicationName = feedback.getApplication().getName();
		// Names over 15 characters keep only their first 15 inside the omit resource; a
		// 20-character name loses its last 5.
		final boolean enableEllipsize = extensionApplicationName.length() > 15;
		final String extensionApplicationNameForDisplay = enableEllipsize ?
				getContext().getString(R.string.application_omit, extensionApplicationName.substring(0, 15)) :
				extensionApplicationName;
		// expandTemplate fills ^1 with the emoji-parsed app name and ^2 with the message, keeping
		// the spans from the parsed HTML.
		final CharSequence title = TextUtils.expandTemplate(s,
                htmlEmojiParser.parse(HtmlEmojiParser.prepare(extensionApplicationNameForDisplay), true), detail);

		viewHolder.leftIcon.setImageResource(DrawableIcList.getDrawableRes(feedback.getService()));
		viewHolder.updateText.setText(title);

        String applicationName = DateStringHelper.toDisplayString(new Date(feedback.getTimestamp()));
		viewHolder.applicationNameText.setText(applicationName);
		final View view = viewHolder.a;
		// A positive count gives a transparent background; zero or a negative count uses the
		// divided list-item background.
		if (n > 0) {
			view.setBackgroundColor(0);
		} else {
			view.setBackgroundResource(R.drawable.list_item_bg_divided);
		}
	}

	private enum DrawableIcList {
		APPLI(R.drawable.application_service_icon_appli, "appli"),
		CHECK(R.drawable.application_service_icon_check, "check"),
		COMMENT(R.drawable.application_service_icon_comment, "comment"),
		COMMU(R.drawable.application_service_icon_commu, "commu"),
		DIARY(R.drawable.application_service_icon_diary, "diary"),
		EASY_SHARE(R.drawable.application_service_icon_jaldavan, "jaldavan"),
		GAME(R.drawable.application_service_icon_game, "game"),
		MY_MIXI(R.drawable.application_service_icon_mymixi, "mymixi"),
		NOTIFY(R.drawable.application_service_icon_notifi, "notifi"),
		PAGE(R.drawable.application_service_icon_page, "page"),
		REVIEW(R.drawable.application_service_icon_review, "review"),
		SETTING(R.drawable.application_service_icon_setting, "setting"),
		VOICE(R.drawable.application_service_icon_voice, "voice"),
		WALL(R.drawable.application_service_icon_wall_comment_response, "wall_comment_response"),
		// OTHERは一番下にすること
		OTHER(R.drawable.application_service_icon_other, "other");

		/**
		 * Cached once because values() returns a new array on every call.
		 */
		private static final DrawableIcList[] VALUES = values();

		private final int drawableRes;
		private final String service;

		private DrawableIcList(int drawableRes, String service) {
			this.drawableRes = drawableRes;
			this.service = service;
		}

		/**
		 * Linear search for the first entry whose service string equals the argument; null or an
		 * unknown service falls back to OTHER's icon.
		 */
		public static int getDrawableRes(String service) {
			for (DrawableIcList value : VALUES) {
				if (TextUtils.equals(value.service, service)) {
					return value.drawableRes;
				}
			}
			return OTHER.drawableRes;
		}
	}
}
