/*
 * When run, tells the helper's Custom Tabs session that uri may be launched soon, with no extras
 * and urls as the other likely targets. helper.session is read at run time, not at construction.
 */
package jp.oblato.android.common.webview.customtabs;

import android.net.Uri;

import java.util.List;

class MixiCustomTabsPrefetchTask implements Runnable {

    /* package */ final CustomTabsHelper helper;

    /* package */ final Uri uri;

    /* package */ final List urls;

    /* package */ MixiCustomTabsPrefetchTask(CustomTabsHelper helper, Uri uri, List urls) {
        this.helper = helper;
        this.uri = uri;
        this.urls = urls;
    }

    @Override
    public void run() {
        this.helper.session.mayLaunchUrl(this.uri, null, this.urls);
    }
}
