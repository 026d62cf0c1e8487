/*
 * Stores the fetched link status on PersonIntroductionActivity and redraws its views. A failed
 * fetch is handled as a null status, so the views refresh either way.
 */
package jp.oblato.android.app;

import jp.oblato.android.AsyncCallbacks;

/**
 * The viewer's relation to the person, for PersonIntroductionActivity's write button.
 */
final class PersonIntroductionLinkStatusCallback implements AsyncCallbacks.Callback<String> {
    private final PersonIntroductionActivity activity;

    PersonIntroductionLinkStatusCallback(final PersonIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(final String linkStatus) {
        activity.linkStatus = linkStatus;
        activity.updateViews();
    }

    @Override
    public void onError(final Throwable t) {
        // A null status overwrites any earlier value.
        onFinished(null);
    }
}
