package com.sollebex.ad.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * An ad's landing page as the ad SDK opens it (the page URL as data, the ad's identifier as extra): the page loads
 * under the loading overlay, and the viewing time runs while the page is in front and is sent once, at the first pause.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    @Test
    public void viewingTimeIsSentOnceAtTheFirstPause() {
        String page = "https://sns.example/ad/landing.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .setData(Uri.parse(page))
                .putExtra("com.sollebex.ad.android.AD_IDENTIFIER", new AdIdentifier("ad-1"));
        ActivityController<WebPageActivity> controller = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
        WebPageActivity activity = controller.get();

        assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
        assertTrue(activity.tracker.startTime >= 0);

        controller.pause();
        assertTrue(activity.tracker.durationSent);
        assertEquals(-1, activity.tracker.startTime);

        controller.resume();
        assertTrue(activity.tracker.startTime >= 0);
        controller.pause();
        assertEquals(-1, activity.tracker.startTime);
        assertFalse(activity.isFinishing());
    }
}
