/*
 * Runs on the join screen's queued handler after a join request fails. It reads the exception
 * message as JSON. When its "message" field equals the missing-admin text, it shows a warning
 * dialog with a single yes button. Any other message shows nothing here; the error toast comes
 * from ApprovalLoaderCallbacks.
 */
package jp.oblato.android.app.community;

import app.api.loader.LoaderResult;
import app.dialog.ConfirmationDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiTypeSuccess;

public final class ApprovalErrorRunnable implements Runnable {
    public final ApprovalLoaderCallbacks callback;
    public final LoaderResult<MixiTypeSuccess> result;

    public ApprovalErrorRunnable(final ApprovalLoaderCallbacks callback, final LoaderResult<MixiTypeSuccess> result) {
        this.callback = callback; this.result = result;
    }

    @Override
    public void run() {
        // The exception message is taken as a JSON body; the callbacks enqueue this runnable only
        // when that message is non-null.
        final String jsonString = result.getException().getMessage();
        final JoinCommunityApproval activity = callback.activity;
        // 返ってきたデータの"message"が管理者不在のエラーなら警告ダイアログを出す
        try {
            // A message that is not JSON, or has no "message" key, throws JSONException, which is
            // caught below, so no dialog appears.
            if (new JSONObject(jsonString).get("message").equals("Not found admin user")) {
                ConfirmationDialogFragment.Builder builder = new ConfirmationDialogFragment.Builder(activity);
                builder.setTitleResId(R.string.join_community_warning_title);
                builder.setMessageResId(R.string.join_community_warning_message);
                builder.setPositiveLabelResId(R.string.confirm_yes);
                builder.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
