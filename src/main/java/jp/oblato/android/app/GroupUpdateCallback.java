package jp.oblato.android.app;

import jp.oblato.api.entity.MixiGroup;

/**
 * Result of updating an existing group. On success the screen finishes with the id it was opened
 * with; on failure the progress dialog closes and the screen stays so the user can retry.
 */
final class GroupUpdateCallback extends GroupAddCallback {

    GroupUpdateCallback(GroupEditActivity activity) {
        super(activity);
    }

    @Override
    void onSucceeded(MixiGroup result) {
        GroupEditActivity.finishWithOpenedGroupId(activity);
    }
}
