package profileimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;

import broadcast.BroadcastHelper;
import fileutil.IoUtils;
import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.R;
import jp.oblato.android.app.ProfileImageUploadActivity;
import jp.oblato.android.app.profile.image.ui.OthersProfileImageShowActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewPagerIdentifier;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewerActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * プロフィール画像一覧の画面で使う操作 (進捗表示、画像の追加と表示、メイン画像の選択) をまとめたヘルパ。
 * One instance per activity (context singleton).
 */
public class ProfileImageComposeHelper extends ContextHelper {

    private static final String TAG = "ProfileImageComposeHelper";

    /**
     * Keys of saveState. The activities read the same strings in onRestoreInstanceState.
     */
    private static final String SAVED_INSTANCE_IS_SHOWING_PROGRESS =
            "jp.oblato.android.app.profile.image.helper.ProfileImageComposeHelper.SAVED_INSTANCE_IS_SHOWING_PROGRESS";
    private static final String SAVED_INSTANCE_LAST_PROGRESS_MESSAGE =
            "jp.oblato.android.app.profile.image.helper.ProfileImageComposeHelper.SAVED_INSTANCE_LAST_PROGRESS_MESSAGE";

    /**
     * Request codes the activities handle in onActivityResult: 0 returns the privacy of an added
     * image, 1 reloads the list when the viewer deleted the image.
     */
    private static final int REQUEST_ADD_IMAGE = 0;
    private static final int REQUEST_VIEW_IMAGE = 1;

    private ProgressDialog progressDialog;
    private int lastProgressMessage;
    private AlertDialog selectionDialog;
    /**
     * The image whose selection dialog is open, or null.
     */
    private MixiFeedbackableProfileImage selectedImage;

    /**
     * 選ばれた画像をメイン画像にします。
     */
    public final class ImageSelection extends AsyncTaskV2<String, Void, String> {

        public final void submit(String[] imageIds) {
            execute(imageIds);
        }

        @Override
        protected final void onPreExecute() {
            showProgress(R.string.profile_image_update_progress_dialog_message);
        }

        /**
         * Only the first id is used. Any caught API error gives null.
         */
        @Override
        protected final String doInBackground(String... imageIds) {
            if (imageIds == null || imageIds.length == 0) {
                return null;
            }
            MixiProfileImageApiClient client = null;
            try {
                client = MixiProfileImageApiClient.createFromContext(getContext2().getApplicationContext());
                return client.setImagePrivacy(imageIds[0], null, true);
            } catch (MixiApiNetworkException | MixiApiServerException e) {
                Log.e(TAG, "server error: ", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                Log.e(TAG, "invalid refresh token: ", e);
            } catch (MixiApiResponseException e) {
                Log.e(TAG, "response error: ", e);
            } catch (MixiApiRequestException e) {
                Log.e(TAG, "request error: ", e);
            } catch (MixiApiServerEntityConflictException e) {
                Log.e(TAG, "server entity conflict error: ", e);
            } finally {
                IoUtils.closeQuietly(client);
            }
            return null;
        }

        @Override
        protected final void onPostExecute(String result) {
            hideProgress();
            if (result == null) {
                Toast.makeText(getContext2().getApplicationContext(), R.string.profile_image_update_failed,
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The list screens reload on this broadcast.
            BroadcastHelper.getInstance(getContext2()).sendBroadcast(new Intent("jp.oblato.broadcast.postTaskComplete"));
        }
    }

    /**
     * The confirmation's negative button: the selection is dropped.
     */
    public static void onDialogItemClick(ProfileImageComposeHelper helper, int which) {
        helper.selectedImage = null;
        helper.selectionDialog = null;
    }

    /**
     * Makes the given image the main profile image.
     */
    public static void notifyProfileImage(ProfileImageComposeHelper helper, MixiFeedbackableProfileImage image) {
        helper.selectedImage = null;
        helper.new ImageSelection().submit(new String[]{image.getProfileImage().getId()});
    }

    /**
     * The back key closes the screen while the progress dialog blocks it.
     */
    public static boolean handleKey(ProfileImageComposeHelper helper, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack(helper);
            return true;
        }
        return false;
    }

    public static void handleBack(ProfileImageComposeHelper helper) {
        helper.hideProgress();
        helper.getActivity().finish();
    }

    /**
     * Shows the modal progress dialog with the given message, replacing one already shown.
     */
    public final void showProgress(int messageResId) {
        hideProgress();
        lastProgressMessage = messageResId;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getContext2().getString(messageResId));
        progressDialog.setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            progressDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokedForwarder(this));
        } else {
            progressDialog.setOnKeyListener(new DialogKeyListener(this));
        }
        progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Closes every dialog of the helper. Called when the screen goes away.
     */
    public final void dismiss() {
        hideProgress();
        if (selectionDialog != null) {
            selectionDialog.dismiss();
            selectionDialog = null;
        }
    }

    public final void release() {
        dismiss();
        selectedImage = null;
    }

    public final void saveState(Bundle outState) {
        outState.putBoolean(SAVED_INSTANCE_IS_SHOWING_PROGRESS, progressDialog != null && progressDialog.isShowing());
        outState.putInt(SAVED_INSTANCE_LAST_PROGRESS_MESSAGE, lastProgressMessage);
    }

    /**
     * Adds an image to the selected tab: the upload screen picks the image with the tab's privacy
     * and returns the privacy chosen there.
     */
    public final void selectTab(ProfileImageViewPagerIdentifier identifier) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, ProfileImageUploadActivity.class);
        intent.putExtra("jp.oblato.android.app.EXTRA_VISIBILITY", identifier);
        activity.startActivityForResult(intent, REQUEST_ADD_IMAGE);
    }

    /**
     * In selection mode a tap asks whether to use the image as the main image. Otherwise it opens
     * the viewer, which may delete the image.
     */
    public final void openImage(MixiFeedbackableProfileImage image, boolean selectionMode) {
        if (selectionMode) {
            toggleSelection(image);
            return;
        }
        Activity activity = getActivity();
        Intent intent = new Intent(activity, ProfileImageViewerActivity.class);
        intent.putExtra("profileImage", image);
        // Another member's images open read-only.
        intent.putExtra("isSelfProfile", !(activity instanceof OthersProfileImageShowActivity));
        activity.startActivityForResult(intent, REQUEST_VIEW_IMAGE);
    }

    /**
     * Selects the image, or drops the selection when it is already selected.
     */
    public final void toggleSelection(MixiFeedbackableProfileImage image) {
        if (selectedImage == image) {
            dismiss();
            selectedImage = null;
            return;
        }
        dismiss();
        selectedImage = image;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.profile_image_choice_dialog_title);
        builder.setPositiveButton(android.R.string.ok, new ProfileImageClickListener(this, image));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> onDialogItemClick(this, which));
        selectionDialog = builder.show();
    }
}
