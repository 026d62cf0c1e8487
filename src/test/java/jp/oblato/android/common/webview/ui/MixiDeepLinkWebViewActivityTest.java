/*
 * Resolves a diary link with no one signed in and starts the deep-link web view with the resulting
 * intent. It then polls until the web view bridge reports that link as its last loaded URL.
 */
package jp.oblato.android.common.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import jp.oblato.android.common.entity.DeepLinkItem;

/**
 * A link no native screen takes (here: no one is signed in) opens in the deep-link web view, which loads it as given.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiDeepLinkWebViewActivityTest {

    @Test
    public void theLinkOpensAsAPage() throws Exception {
        Uri link = Uri.parse("https://sns.example/view_diary.pl?id=7&owner_id=42");
        // No one is signed in here, so resolveIntent picks the web view even though the link
        // carries both id and owner_id.
        Intent intent = DeepLinkItem.resolveIntent(RuntimeEnvironment.getApplication(), link);

        MixiDeepLinkWebViewActivity activity = Robolectric.buildActivity(MixiDeepLinkWebViewActivity.class, intent)
                .setup().get();
        ShadowWebView page = shadowOf(activity.getWebViewBridge2());
        // Polls for up to 60 seconds, idling the main looper every 25 ms; if the URL never
        // matches, the assertion after the loop reports the failure.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !link.toString().equals(page.getLastLoadedUrl()); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }

        assertEquals(link.toString(), page.getLastLoadedUrl());
    }
}
