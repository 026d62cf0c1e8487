package jp.oblato.android.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.R;

/**
 * The OAuth page opens the given authorization address; when the service redirects to the callback with its
 * verifier, the page closes and hands the verifier back.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterAuthenticationWebViewActivityTest {

    @Test
    public void callbackHandsTheVerifierBack() {
        String authUrl = "https://api.twitter.example/oauth/authorize?oauth_token=t1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterAuthenticationWebViewActivity.class)
                .putExtra("extra_auth_url", authUrl);
        TwitterAuthenticationWebViewActivity activity = Robolectric.buildActivity(TwitterAuthenticationWebViewActivity.class,
                intent).setup().get();
        WebView webView = activity.findViewById(R.id.twitter_auth_webview);
        assertEquals(authUrl, shadowOf(webView).getLastLoadedUrl());

        // The service's redirect to the callback, as the web view reports it.
        String callback = "https://callback.example/twitter?oauth_token=t1&oauth_verifier=v42";
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, callback, null);
        client.onPageFinished(webView, callback);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("v42", shadowOf(activity).getResultIntent().getStringExtra("oauth_verifier"));
    }
}
