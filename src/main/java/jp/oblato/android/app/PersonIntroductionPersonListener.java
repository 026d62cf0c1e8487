package jp.oblato.android.app;

import jp.oblato.android.event.PersonNotifier;

/**
 * PersonIntroductionActivity's listener of PersonNotifier: a change for a person reloads the introductions.
 */
final class PersonIntroductionPersonListener extends PersonNotifier.Listener {
    private final PersonIntroductionActivity activity;

    PersonIntroductionPersonListener(final PersonIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onChanged(final String id) {
        activity.reloadIntroductions(id);
    }
}
