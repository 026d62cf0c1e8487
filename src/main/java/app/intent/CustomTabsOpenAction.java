/*
 * Opens a URI through a Custom Tabs session taken from an injected helper, handing the activity,
 * URI and session to LinkOpener. Injection happens in the constructor, so execute can rely on the
 * helper being set.
 */
package app.intent;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsSession;
import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

import app.inject.RoboInjectors;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.util.LinkOpener;

public final class CustomTabsOpenAction extends ContextHelper implements Action {

    @Inject private CustomTabsHelper mCustomTabsHelper;

    private final Uri uri;

    public CustomTabsOpenAction(final FragmentActivity activity, final Uri uri) {
        this.uri = uri;
        // Members are injected here, before execute can run, so mCustomTabsHelper is not null by
        // then; views are not injected.
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(this);
    }

    @Override
    public final void execute() {
        final Activity activity = getActivity();
        final CustomTabsSession session = mCustomTabsHelper.getSession();
        // Only the activity, URI and session vary per call; the remaining arguments are passed as
        // fixed values.
        LinkOpener.openDeepLinkOrUrl(activity, uri, 0, null, session, null);
    }
}
