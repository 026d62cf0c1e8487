/*
 * Records into PersonIntroductionActivity whether the viewer's own introduction of the person
 * exists, then redraws the screen. A failed fetch is treated exactly like finding no introduction.
 */
package jp.oblato.android.app;

import jp.oblato.android.AsyncCallbacks;
import jp.oblato.api.entity.MixiMemberIntroduction;

/**
 * The viewer's own introduction of the person (null when none), for PersonIntroductionActivity's
 * write / edit button.
 */
final class PersonIntroductionWrittenCallback implements AsyncCallbacks.Callback<MixiMemberIntroduction> {
    private final PersonIntroductionActivity activity;

    PersonIntroductionWrittenCallback(final PersonIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(final MixiMemberIntroduction introduction) {
        // Set to true even when the result is null, and before updateViews, so the redraw sees a
        // finished fetch.
        activity.fetchedIntroduction = true;
        activity.writtenIntroduction = introduction;
        activity.updateViews();
    }

    @Override
    public void onError(final Throwable t) {
        onFinished(null);
    }
}
