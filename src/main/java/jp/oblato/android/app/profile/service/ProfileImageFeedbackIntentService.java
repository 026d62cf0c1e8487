/*
 * Posts a "feedback" on a profile image entry in the background and reports the outcome twice: as
 * a toast on the main thread and as a local broadcast carrying the success flag and the feedback
 * entity. onHandleIntent stores the intent extras in fields, and createFeedback reads those fields
 * to call the API client. So the extras must be in place before createFeedback runs. On success,
 * the entity's count is bumped and further feedback is disabled before it is broadcast, so
 * receivers can replace their copy directly.
 */
package jp.oblato.android.app.profile.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import fileutil.IoUtils;
import jp.oblato.R;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class ProfileImageFeedbackIntentService extends IntentService {
  private static final String TAG = ProfileImageFeedbackIntentService.class.getSimpleName();
  private static final String THREAD_NAME =
      ProfileImageFeedbackIntentService.class.getSimpleName();

  /**
   * Built when the service object is constructed, which happens on the main thread, so posted
   * runnables run there rather than on the worker thread.
   */
  private Handler handler = new Handler();
  private MixiProfileImageFeedback feedback;
  private String fromSource;

  public ProfileImageFeedbackIntentService() {
    super(THREAD_NAME);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Either extra may be absent; createFeedback then returns false without calling the API.
    feedback = intent.getParcelableExtra("profile_image_feedback");
    fromSource = intent.getStringExtra("from");

    // Runs synchronously on the IntentService worker thread, so the network call blocks only that
    // thread.
    final boolean isSuccess = createFeedback(this);
    // Only a successful call changes the entity, e.g. a count of 4 becomes 5 and canFeedback
    // becomes false; on failure it is broadcast unchanged.
    if (isSuccess) {
      int feedbackCount = feedback.getFeedbackCount();
      feedbackCount++;
      feedback.setFeedbackCount(feedbackCount);
      feedback.setCanFeedback(false);
      // Toasts must be shown from a looper thread, hence the post to the main-thread handler
      // instead of calling Toast here.
      handler.post(new DisplayToast(this,
          getResources().getString(R.string.profile_image_create_feedback_success)));
    } else {
      handler.post(new DisplayToast(this,
          getResources().getString(R.string.profile_image_create_feedback_failed)));
    }
    // 結果と更新後のフィードバックをブロードキャストで通知します。
    Intent profileFeedbackIntent = new Intent();
    profileFeedbackIntent.setAction("jp.oblato.android.app.profile.CREATE_PROFILE_IMAGE_FEEDBACK");
    profileFeedbackIntent.addCategory(Intent.CATEGORY_DEFAULT);
    profileFeedbackIntent.putExtra("is_success", isSuccess);
    // On failure with a missing extra, this puts a null entity, so receivers must check is_success
    // before using it.
    profileFeedbackIntent.putExtra("profile_image_feedback", feedback);
    LocalBroadcastManager.getInstance(this).sendBroadcast(profileFeedbackIntent);
  }

  /**
   * Returns true only when the client reports success; a missing extra or any of the caught API
   * exceptions leaves it false.
   */
  private boolean createFeedback(Context context) {
    boolean isSuccess = false;
    if (feedback == null || fromSource == null) {
      return isSuccess;
    }
    MixiProfileImageApiClient client = null;
    try {
      client = MixiProfileImageApiClient.createFromContext(context);
      isSuccess =
          client.createFeedback(feedback.getImageEntryId(), fromSource);
    } catch (MixiApiAccountNotFoundException e) {
      Log.e(TAG, "Account not found on MixiProfileImageApiClient");
    } catch (MixiApiRequestException e) {
      Log.e(TAG, "MixiApiRequestException", e);
    } catch (MixiApiNetworkException e) {
      // Networkエラーの場合は関知しない
    } catch (MixiApiInvalidRefreshTokenException e) {
      Log.e(TAG, "MixiApiInvalidRefreshTokenException", e);
    } catch (MixiApiServerException e) {
      // Serverエラーの場合は関知しない
    } catch (MixiApiResponseException e) {
      Log.e(TAG, "MixiApiResponseException", e);
    } catch (IllegalAccessException e) {
      Log.e(TAG, "IllegalAccessException", e);
    } finally {
      // The client is created inside the try, so it may still be null here if createFromContext
      // threw.
      IoUtils.closeQuietly(client);
    }
    return isSuccess;
  }


  /**
   * Runnable that shows a short toast with a fixed message, used to move UI work off the worker
   * thread.
   */
  public static class DisplayToast implements Runnable {
    private final Context context;
    String message;

    public DisplayToast(final Context context, String message) {
      this.context = context;
      this.message = message;
    }

    @Override
    public void run() {
      Toast.makeText(context, this.message, Toast.LENGTH_SHORT).show();
    }
  }

}
