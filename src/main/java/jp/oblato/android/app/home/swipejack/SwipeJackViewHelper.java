/*
 * Fills the ad tab from balloon data: with none it hides the ad WebView and shows the default
 * progress bar; otherwise it runs a login cookie fetch aimed at the balloon's URL and loads the
 * returned URI into the WebView, or reloads when no URI comes back.
 */
package jp.oblato.android.app.home.swipejack;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.webview.MixiLoginCookieFetcher;
import jp.oblato.api.entity.Balloon;

public class SwipeJackViewHelper extends ContextHelper {

    public static final int INITIAL_STATE = 0;

    public void bindAdContent(Balloon swipeJackData) {
        if (swipeJackData == null) {
            // default state
            getActivity().findViewById(R.id.ad_web_view).setVisibility(View.GONE);
            getActivity().findViewById(R.id.default_ad_progress_bar).setVisibility(View.VISIBLE);
        } else {
            // loading ad content
            WebView content = (WebView) getActivity().findViewById(R.id.ad_web_view);
            // Views are looked up through the activity, so the fragment's layout must already be
            // in the activity's view hierarchy when this runs.
            MixiLoginCookieFetcher fetcher = new MixiLoginCookieFetcher(getContext().getApplicationContext(),
                    result -> {
                        Uri uri = result.uri;
                        if (uri != null) {
                            content.loadUrl(uri.toString());
                        } else {
                            content.reload();
                        }
                    });
            fetcher.setRedirectUri(Uri.parse(swipeJackData.getUrl()));
            fetcher.execute(new Boolean[]{Boolean.TRUE});
        }
    }
}
