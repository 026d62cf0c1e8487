package jp.oblato.android.app;

import jp.oblato.android.event.introduction.IntroductionNotifier;

/**
 * PersonIntroductionActivity's listener of IntroductionNotifier: a change for a person reloads the introductions.
 */
final class PersonIntroductionEventListener extends IntroductionNotifier.Listener {
    private final PersonIntroductionActivity activity;

    PersonIntroductionEventListener(final PersonIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onChanged(final String id) {
        activity.reloadIntroductions(id);
    }
}
