package jp.oblato.android.app;

import jp.oblato.android.AsyncCallbacks;

/**
 * The end of PersonIntroductionActivity's removal: once the server removed the selected
 * introduction, the list is loaded again.
 */
final class PersonIntroductionRemoveCallback implements AsyncCallbacks.Callback<Boolean> {
    private final PersonIntroductionActivity activity;

    PersonIntroductionRemoveCallback(final PersonIntroductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(final Boolean removed) {
        activity.shownDialogPreviously = false;
        if (Boolean.TRUE.equals(removed)) {
            activity.reloadIntroductions(activity.selectedItem.getMember().getId());
        }
    }

    @Override
    public void onError(final Throwable t) {
        onFinished(false);
    }
}
