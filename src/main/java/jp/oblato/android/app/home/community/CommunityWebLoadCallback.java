/*
 * Takes the result of a MixiLoginCookieFetcher started from a feed-link tap in
 * CommunityWebViewClient. It then loads the returned URI into the owning fragment's web view, or
 * reloads the view when there is none.
 */
package jp.oblato.android.app.home.community;

import android.net.Uri;

import jp.oblato.android.common.webview.MixiLoginCookieFetcher;
import app.sync.DeprecatedAsyncTask;

public final class CommunityWebLoadCallback implements DeprecatedAsyncTask.Callback2
{
    public final CommunityFragment.CommunityWebViewClient webViewClient;

    public CommunityWebLoadCallback(CommunityFragment.CommunityWebViewClient webViewClient)
    {
        this.webViewClient = webViewClient;
    }

    @Override
    public final void onResult(Object obj)
    {
        // The cast expects a LoginCookieResult; any other object type throws ClassCastException
        // here.
        MixiLoginCookieFetcher.LoginCookieResult result = (MixiLoginCookieFetcher.LoginCookieResult) obj;
        CommunityFragment.CommunityWebViewClient communityWebViewClient = this.webViewClient;
        Uri uri = result.uri;
        CommunityFragment fragment = communityWebViewClient.getFragment();
        // A NullPointerException from a null web view is swallowed, so the result is then dropped
        // silently.
        try
        {
            if (uri != null)
            {
                CommunityFragment.getWebView(fragment).loadUrl(uri.toString());
            }
            else
            {
                CommunityFragment.getWebView(fragment).reload();
            }
        }
        catch (NullPointerException e)
        {
            // ignored when the web view is not available
        }
    }
}
