package jp.oblato.android.app;

import android.widget.Toast;

import jp.oblato.R;
import jp.oblato.android.AsyncCallbacks;
import jp.oblato.api.entity.MixiGroup;

/**
 * Result of adding a new group. On success the screen finishes with the new group's id; on
 * failure the progress dialog closes and the screen stays so the user can retry.
 */
class GroupAddCallback implements AsyncCallbacks.Callback<MixiGroup> {

    final GroupEditActivity activity;

    GroupAddCallback(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(MixiGroup result) {
        dismissProgress();
        if (result == null) {
            Toast.makeText(activity, R.string.error_common, Toast.LENGTH_SHORT).show();
            return;
        }
        onSucceeded(result);
    }

    void onSucceeded(MixiGroup result) {
        GroupEditActivity.finishWithGroupId(activity, result.getId());
    }

    @Override
    public void onError(Throwable t) {
        dismissProgress();
        Toast.makeText(activity, R.string.error_common, Toast.LENGTH_SHORT).show();
    }

    private void dismissProgress() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismissAllowingStateLoss();
            activity.progressDialog = null;
        }
    }
}
