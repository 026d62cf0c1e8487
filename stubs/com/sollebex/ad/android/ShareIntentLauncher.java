// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the share and browser intents of WebPageActivity's menu.
 */
final class ShareIntentLauncher {

    final Activity activity;

    ShareIntentLauncher(Activity activity) {
        this.activity = activity;
    }

    /** Lets the user pick the app; false when none can take the intent. */
    boolean launch(Intent intent) {
        try {
            activity.startActivity(Intent.createChooser(intent, null));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    boolean openUrl(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
