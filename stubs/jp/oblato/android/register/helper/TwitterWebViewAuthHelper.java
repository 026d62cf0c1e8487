// Stand-in for the Twitter sign-up through Twitter's OAuth web page (Twitter's OAuth service can't be had): only the member RegisterActivity calls. It receives the page's outcome ("oauth_verifier" of TwitterAuthenticationWebViewActivity) and, with no Twitter to exchange it with, attaches no account.
package jp.oblato.android.register.helper;

import android.content.Intent;
import android.util.Log;

public class TwitterWebViewAuthHelper {

    public void onAuthCompleted(Intent data) {
        String verifier = data != null ? data.getStringExtra("oauth_verifier") : null;
        Log.i("TwitterWebViewAuthHelper", "Twitter OAuth outcome " + verifier + " ignored: no Twitter service here");
    }
}
