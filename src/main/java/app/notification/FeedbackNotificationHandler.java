/*
 * Opens the detail view for a feedback notification. showFeedback picks a
 * NotificationDetailDispatcher from the feedback's service name. Dispatchers that need a converted
 * resource id go through a CommunityFetchLoader first. The loader callbacks then dispatch with the
 * converted id or, failing that, open the feedback permalink through LinkOpener.
 */
package app.notification;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import app.community.CommunityFetchLoader;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.ui.helper.NotificationDetailDispatcher;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiFeedback;
import jp.oblato.api.entity.community.CommunityConvertedResourceId;

public class FeedbackNotificationHandler extends ContextHelper {

    /**
     * Set by showFeedback and used by the callbacks to destroy the finished loader, so
     * showFeedback must run before any load completes.
     */
    private LoaderManager loaderManager;

    private final LoaderManager.LoaderCallbacks<LoaderResult<CommunityConvertedResourceId>> loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        // Remembered in onCreateLoader because onLoadFinished has no access to the request Bundle;
        // a second request overwrites it.
        private MixiFeedback feedback;

        @Override
        public final Loader<LoaderResult<CommunityConvertedResourceId>> onCreateLoader(int n, Bundle bundle) {
            if (bundle == null) {
                throw new IllegalArgumentException("args must be non-null");
            }
            this.feedback = (MixiFeedback) bundle.getParcelable("feedback");
            return new CommunityFetchLoader(FeedbackNotificationHandler.this.getActivity(), this.feedback.getResourceId());
        }

        @Override
        public final void onLoadFinished(Loader loader, Object o) {
            LoaderResult result = (LoaderResult) o;
            // Destroying the loader means the next initLoader with the same id creates a new load
            // instead of redelivering this result.
            FeedbackNotificationHandler.this.loaderManager.destroyLoader(loader.getId());
            NotificationDetailDispatcher dispatcher = NotificationDetailDispatcher.fromServiceName(this.feedback.getServiceName());
            if (result.getException() == null && result.getData() != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("converted_resource_id", (Parcelable) result.getData());
                // Returns early only when the conversion succeeded and the dispatcher accepted it;
                // every other path falls through to the permalink.
                if (dispatcher != null && dispatcher.dispatch(FeedbackNotificationHandler.this.getActivity(), this.feedback, bundle)) {
                    return;
                }
            }
            // The permalink fallback tags the open as a comment notification for
            // COMMUNITY_COMMENT_RESPONSE and as a feedback notification for all other dispatchers.
            if (dispatcher == NotificationDetailDispatcher.COMMUNITY_COMMENT_RESPONSE) {
                LinkOpener.open(FeedbackNotificationHandler.this.getActivity(), Uri.parse(this.feedback.getPermalink()), MixiAnalyticFrom.NOTIFICATION_COMMENT);
            } else {
                LinkOpener.open(FeedbackNotificationHandler.this.getActivity(), Uri.parse(this.feedback.getPermalink()), MixiAnalyticFrom.NOTIFICATION_FEEDBACK);
            }
        }

        @Override
        public final void onLoaderReset(Loader loader) {}

    };

    public final boolean showFeedback(LoaderManager loaderManager, MixiFeedback feedback) {
        this.loaderManager = loaderManager;
        NotificationDetailDispatcher dispatcher = NotificationDetailDispatcher.fromServiceName(feedback.getServiceName());
        // False tells the caller no dispatcher handles this service.
        if (dispatcher == null) {
            return false;
        }
        if (NotificationDetailDispatcher.needsResourceConversion(dispatcher)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("feedback", feedback);
            this.loaderManager.initLoader(R.id.loader_id_community_convert_resource_id, bundle, this.loaderCallbacks);
            // True here only means the load started; the outcome arrives later in onLoadFinished.
            return true;
        } else {
            return dispatcher.dispatch(this.getActivity(), feedback, this.getActivity().getIntent().getExtras());
        }
    }
}
