/*
 * Each time the visibility spinner reports a new choice, calls PostCheckinActivity.saveVisibility.
 * The listener keeps no state beyond the activity.
 */
package jp.oblato.android.app.checkin;

import jp.oblato.android.app.compose.ui.helper.VisibilitySpinnerHelper;

/**
 * 公開範囲が選び直されたら、次回のために保存する。
 */
final class GroupChangeListener implements VisibilitySpinnerHelper.VisibilityChangeListener {
    private final PostCheckinActivity activity;

    GroupChangeListener(final PostCheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged() {
        PostCheckinActivity.saveVisibility(activity);
    }
}
