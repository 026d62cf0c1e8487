/*
 * Runs push-notification registration work on the service's worker thread, one intent at a time,
 * and reports the outcome through an optional ResultReceiver. Each intent picks one of four modes:
 * replace (drop the stored observer), delete, update settings, or register an FCM token. Delete
 * and register each branch on whether the user is signed in; that choice comes from an explicit
 * extra or, failing that, the application session. The injected PushServiceManager holds the
 * device id and the stored tokens, which are read before each server call and cleared or saved
 * only after it succeeds. Registration first fetches a token from Firebase and then handles the
 * same intent again with the token attached.
 */
package jp.oblato.android.push;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import jp.oblato.android.myself.MyselfHelper;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import jp.oblato.android.MixiSession;
import jp.oblato.android.client.LogoffPushRequestClient;
import jp.oblato.android.notification.MixiNotification;
import jp.oblato.api.client.PushObserverClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import service.InjectableIntentService;

/**
 * Result codes sent to the receiver are 1 for success, 0 for a failed or refused server call, -1
 * when no signed-in user id can be found, -2 when no device id is stored, and -3 when no FCM token
 * could be obtained.
 */
public class GcmRegistrationIntentService extends InjectableIntentService {

  private static final String TAG = "GcmRegistration";

  /**
   * Has the same value as the literal 0 sent to the receiver on failure.
   */
  public static final int RESULT_NONE = 0;

  static final String EXTRA_REPLACE_OBSERVER =
      GcmRegistrationIntentService.class.getName() + ".EXTRA_REPLACE_OBSERVER";
  static final String EXTRA_RESULT_RECEIVER = GcmRegistrationIntentService.class.getName() +
      ".EXTRA_RESULT_RECEIVER";
  static final String EXTRA_USER_ID = GcmRegistrationIntentService.class.getName() +
      ".EXTRA_USER_ID";
  static final String EXTRA_FCM_TOKEN = GcmRegistrationIntentService.class.getName() +
      ".EXTRA_FCM_TOKEN";
  static final String EXTRA_OBSERVER_CONFIGURATIONS = GcmRegistrationIntentService.class.getName() +
      ".EXTRA_OBSERVER_CONFIGURATIONS";

  private static final String EXTRA_DELETE_OBSERVER =
      GcmRegistrationIntentService.class.getName() + ".EXTRA_DELETE_OBSERVER";
  private static final String EXTRA_IS_LOGOFF_PUSH =
      GcmRegistrationIntentService.class.getName() + ".EXTRA_IS_LOGOFF_PUSH";

  private static final String EXTRA_UPDATE_OBSERVER =
      GcmRegistrationIntentService.class.getName() + ".EXTRA_UPDATE_OBSERVER";

  /**
   * Both fields are set by injection: the first looks up the signed-in user, and the second stores
   * the device id and the tokens.
   */
  @Inject private MyselfHelper mMyselfHelper;
  @Inject private PushServiceManager mPushServiceManager;

  public GcmRegistrationIntentService() {
    super("GcmRegistrationIntentService");
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    // Both onCreate and onStartCommand promote the service to the foreground on API 26 and later,
    // so every start request does so, not only the one that creates the service.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      MixiNotification.BACKGROUND_SERVICE.startForeground(this);
    }
  }

  @Override
  protected final void onHandleIntent(final Intent intent) {
    if (intent == null) {
      return;
    }

    // Only the presence of this extra matters, not its value. This mode sends nothing to the
    // receiver, even when one is supplied.
    if (intent.hasExtra(EXTRA_REPLACE_OBSERVER)) {
      mPushServiceManager.deleteObserver();
      return;
    }
    // The receiver is optional, and every send below is guarded, so callers that pass none get no
    // result.
    final ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
    final Bundle resultData = new Bundle();
    String myselfId = intent.getStringExtra(EXTRA_USER_ID);
    final boolean isLogOffPush;
    if (intent.hasExtra(EXTRA_IS_LOGOFF_PUSH)) {
      isLogOffPush = intent.getBooleanExtra(EXTRA_IS_LOGOFF_PUSH, false);
    } else {
      MixiSession mixiSession = (MixiSession) getApplicationContext();
      isLogOffPush = !mixiSession.isLoggedIn();
    }
    // Every result, including the error codes, carries the mode that was used, so the receiver can
    // tell which registration it concerns.
    resultData.putBoolean(EXTRA_IS_LOGOFF_PUSH, isLogOffPush);
    // The delete flag takes precedence over the update flag; with neither flag set, the intent
    // registers a token.
    if (intent.getBooleanExtra(EXTRA_DELETE_OBSERVER, false)) {
      boolean isSuccess = false;
      if (isLogOffPush) {
        String endpointArn = mPushServiceManager.getDeviceId();
        if (endpointArn == null) {
          // GCM登録されていない場合処理終了
          if (resultReceiver != null) {
            resultReceiver.send(-2, resultData);
          }
          return;
        }
        // A stored legacy registration id selects the "android" platform for unregistering;
        // otherwise "fcm" is used. The same test later decides which stored value is cleared.
        String gcmToken = mPushServiceManager.getRegistrationId();
        if (gcmToken != null) {
          try (final LogoffPushRequestClient requestClient = new LogoffPushRequestClient(getApplicationContext())) {
            final Boolean result = requestClient.unregister("android", endpointArn);
            // Any non-null reply counts as success, whatever its Boolean value.
            isSuccess = result != null;
          } catch (final MixiApiRequestException e) {
            Log.e(TAG, "request error: ", e);
          } catch (final MixiApiNetworkException e) {
            isSuccess = false;
          } catch (final MixiApiResponseException e) {
            Log.e(TAG, "response error: ", e);
          } catch (final MixiApiServerException e) {
            Log.e(TAG, "server error: ", e);
          } catch (final MixiApiInvalidRefreshTokenException e) {
            isSuccess = false;
          } catch (final MixiApiAccountNotFoundException e) {
            isSuccess = false;
          } catch (final IllegalAccessException e) {
            isSuccess = false;
          }
        } else {
          try (final LogoffPushRequestClient requestClient = new LogoffPushRequestClient(getApplicationContext())) {
            final Boolean result = requestClient.unregister("fcm", endpointArn);
            isSuccess = result != null;
          } catch (final MixiApiRequestException e) {
            Log.e(TAG, "request error: ", e);
          } catch (final MixiApiNetworkException e) {
            isSuccess = false;
          } catch (final MixiApiResponseException e) {
            Log.e(TAG, "response error: ", e);
          } catch (final MixiApiServerException e) {
            Log.e(TAG, "server error: ", e);
          } catch (final MixiApiInvalidRefreshTokenException e) {
            isSuccess = false;
          } catch (final MixiApiAccountNotFoundException e) {
            isSuccess = false;
          } catch (final IllegalAccessException e) {
            isSuccess = false;
          }
        }

        // Local state is cleared only after the server confirms, so a failed unregister keeps the
        // stored token for a later retry.
        if (isSuccess) {
          if (gcmToken != null) {
            mPushServiceManager.clearRegistrationId();
          } else {
            mPushServiceManager.setFcmRegistrationId(null);
          }
          if (resultReceiver != null) {
            resultReceiver.send(1, resultData);
          }
        } else {
          if (resultReceiver != null) {
            resultReceiver.send(0, resultData);
          }
        }
      } else {
        boolean isIllegalState = false;
        // The signed-in path needs a user id; when the intent carries none, it is looked up over
        // the network, and -1 is reported if that lookup also gives null.
        if (myselfId == null) {
          myselfId = fetchMyselfId();
        }
        if (myselfId == null) {
          isIllegalState = true;
          if (resultReceiver != null) {
            resultReceiver.send(-1, resultData);
          }
        }
        if (!isIllegalState) {
          final String endpointArn = mPushServiceManager.getDeviceId();
          if (endpointArn == null) {
            // GCM登録されていない場合処理終了
            if (resultReceiver != null) {
              resultReceiver.send(-2, resultData);
            }
            return;
          }

          String gcmToken = mPushServiceManager.getRegistrationId();
          PushObserverClient pushApi = null;
          try {
            final MixiApiClient apiClient = MixiApiClientFactory.createDefault(getApplicationContext());
            pushApi = new PushObserverClient(apiClient);
            long updateCnt;
            // The third argument is true only when a legacy registration id is stored, which
            // mirrors the platform choice in the signed-out branch.
            if(gcmToken != null) {
              updateCnt = pushApi.deleteObserver(myselfId, endpointArn, true);
            } else {
              updateCnt = pushApi.deleteObserver(myselfId, endpointArn, false);
            }
            // For example, a count of 0 means no observer was removed and yields result 0, while a
            // count of 1 yields 1.
            if (0 < updateCnt) {
              isSuccess = true;
            } else {
              isSuccess = false;
            }
          } catch (final MixiApiAccountNotFoundException e) {
            Log.e(TAG, "account not found", e);
          } catch (final MixiApiNetworkException e) {
            Log.e(TAG, "network exception", e);
          } catch (final MixiApiResponseException e) {
            Log.e(TAG, "response exception", e);
          } catch (final MixiApiServerException e) {
            Log.e(TAG, "server exception", e);
          } catch (final MixiApiInvalidRefreshTokenException e) {
            Log.e(TAG, "invalid refresh token exception", e);
          } catch (final MixiApiRequestException e) {
            Log.e(TAG, "request exception", e);
          } finally {
            // If createDefault throws, pushApi is still null, so there is nothing to close.
            if (pushApi != null) {
              pushApi.close();
            }
          }

          if (isSuccess) {
            if (gcmToken != null) {
              mPushServiceManager.clearRegistrationId();
            } else {
              mPushServiceManager.setFcmRegistrationId(null);
            }
            if (resultReceiver != null) {
              resultReceiver.send(1, resultData);
            }
          } else {
            if (resultReceiver != null) {
              resultReceiver.send(0, resultData);
            }
          }
        }
      }
    } else {
      // The extra may be absent, which gives null; the update mode passes this value on unchanged.
      @SuppressWarnings("unchecked")
      final HashMap<String, String> configurations = (HashMap<String, String>) intent.getSerializableExtra
          (EXTRA_OBSERVER_CONFIGURATIONS);
      if (intent.getBooleanExtra(EXTRA_UPDATE_OBSERVER, false)) {
        boolean isIllegalState = false;
        if (myselfId == null) {
          myselfId = fetchMyselfId();
        }
        if (myselfId == null) {
          isIllegalState = true;
          if (resultReceiver != null) {
            resultReceiver.send(-1, resultData);
          }
        }
        if (!isIllegalState) {
          // Unlike registration, the update and delete modes never create a device id; they report
          // -2 when none is stored.
          final String endpointArn = mPushServiceManager.getDeviceId();
          if (endpointArn == null) {
            // GCM登録されていない場合処理終了
            if (resultReceiver != null) {
              resultReceiver.send(-2, resultData);
            }
            return;
          }
          boolean success = updateObserver(myselfId, endpointArn, configurations);
          if (success) {
            if (resultReceiver != null) {
              resultReceiver.send(1, resultData);
            }
          } else {
            if (resultReceiver != null) {
              resultReceiver.send(0, resultData);
            }
          }
        }
      } else {
        // The token is fetched by waiting on the worker thread. The handler then re-enters with a
        // copy of the intent that carries EXTRA_FCM_TOKEN. putExtra with a null value still makes
        // hasExtra true, so the second pass never fetches again and reports a failed fetch as -3.
        if (!intent.hasExtra(EXTRA_FCM_TOKEN)) {
          // トークン取得後、トークン(失敗時はnull)を付けて再処理する
          Intent newIntent = new Intent(intent);
          // FirebaseMessaging returns a Task that may already be complete, for instance when a
          // token is cached.
          final Task<String> task = FirebaseMessaging.getInstance().getToken();
          try {
            // Tasks.await refuses the main thread even for a finished task, so only an unfinished
            // one is awaited.
            if (!task.isComplete()) {
              Tasks.await(task);
            }
          } catch (final ExecutionException | InterruptedException | CancellationException e) {
            Log.e(TAG, "token error", e);
          }
          // isSuccessful is false when the task failed or was cancelled, or when the wait was
          // interrupted before it finished; in each case the extra is set to null, and the second
          // pass turns that into -3.
          newIntent.putExtra(EXTRA_FCM_TOKEN, task.isSuccessful() ? task.getResult() : null);
          // The call is direct, on the same worker thread, so the result is sent before this call
          // returns. Recursion stops after one level, because the copied intent now has the extra.
          onHandleIntent(newIntent);
          return;
        }
        String token = intent.getStringExtra(EXTRA_FCM_TOKEN);
        if (token == null) {
          // 取得したGcmToken(fcmToken)が不正
          if (resultReceiver != null) {
            resultReceiver.send(-3, resultData);
          }
          return;
        }

        // ログオフ状態でなければ現在ログイン中アカウントのidを取得する。
        boolean isIllegalState = false;
        // Signed-out registration is keyed only by device id and token, so no user id is looked
        // up.
        if (!isLogOffPush) {
          if (myselfId == null) {
            myselfId = fetchMyselfId();
          }
          if (myselfId == null) {
            isIllegalState = true;
            if (resultReceiver != null) {
              resultReceiver.send(-1, resultData);
            }
          }
        }

        if (!isIllegalState) {
          // Registration is the only mode that may create a device id; it does so when none is
          // stored.
          String endpointArn = mPushServiceManager.getOrCreateDeviceId();
          boolean isSuccess = false;
          if (isLogOffPush) {
            // ログオフ状態でのFCMトークンの登録
            try (final LogoffPushRequestClient requestClient = new LogoffPushRequestClient(getApplicationContext())) {
              // As in unregistering, any non-null reply counts as success.
              final Boolean result = requestClient.registerToken(endpointArn, token);
              if (result != null) {
                isSuccess = true;
              }
            } catch (final MixiApiRequestException e) {
              Log.e(TAG, "request error: ", e);
            } catch (final MixiApiNetworkException e) {
              isSuccess = false;
            } catch (final MixiApiResponseException e) {
              Log.e(TAG, "response error: ", e);
            } catch (final MixiApiServerException e) {
              Log.e(TAG, "server error: ", e);
            } catch (final MixiApiInvalidRefreshTokenException e) {
              isSuccess = false;
            } catch (final MixiApiAccountNotFoundException e) {
              isSuccess = false;
            } catch (final IllegalAccessException e) {
              isSuccess = false;
            }
          } else {
            // FCMトークンの登録
            PushObserverClient pushApi = null;
            try {
              final MixiApiClient apiClient = MixiApiClientFactory.createDefault(getApplicationContext());
              pushApi = new PushObserverClient(apiClient);
              // The server returns a count of affected records; a positive count means the
              // observer was created.
              final long updateCnt = pushApi.createObserver(myselfId, endpointArn, token);
              if (0 < updateCnt) {
                isSuccess = true;
              }
            } catch (final MixiApiAccountNotFoundException e) {
              Log.e(TAG, "account not found", e);
            } catch (final MixiApiNetworkException e) {
              Log.e(TAG, "network exception", e);
            } catch (final MixiApiResponseException e) {
              Log.e(TAG, "response exception", e);
            } catch (final MixiApiServerException e) {
              Log.e(TAG, "server exception", e);
            } catch (final MixiApiInvalidRefreshTokenException e) {
              Log.e(TAG, "invalid refresh token exception", e);
            } catch (final MixiApiRequestException e) {
              Log.e(TAG, "request exception", e);
            } finally {
              if (pushApi != null) {
                pushApi.close();
              }
            }

            // notificationの設定更新
            if (isSuccess && configurations != null) {
              updateObserver(myselfId, endpointArn, configurations);
            }
          }

          if (isSuccess) {
            // The new token is stored only on success, so after a failure the previously stored
            // value stays in place.
            mPushServiceManager.setFcmRegistrationId(token);
            if (resultReceiver != null) {
              resultReceiver.send(1, resultData);
            }
          } else {
            if (resultReceiver != null) {
              resultReceiver.send(0, resultData);
            }
          }
        }
      }
    }
  }

  /**
   * Sends the notification settings for this user and device, and returns true only when the
   * server reports a positive count. An exception is logged and gives false, and the client is
   * closed whenever it was created. Callers in the update mode report this value, while
   * registration discards it.
   */
  private boolean updateObserver(String myselfId, String endpointArn, HashMap<String, String> configurations) {
    boolean isSuccess = false;
    PushObserverClient pushApi = null;
    try {
      final MixiApiClient apiClient = MixiApiClientFactory.createDefault(getApplicationContext());
      pushApi = new PushObserverClient(apiClient);
      final long updateCnt = pushApi.updateConfigurations(myselfId, endpointArn, configurations);
      if (0 < updateCnt) {
        isSuccess = true;
      } else {
        isSuccess = false;
      }
    } catch (final MixiApiAccountNotFoundException e) {
      Log.e(TAG, "account not found", e);
    } catch (final MixiApiNetworkException e) {
      Log.e(TAG, "network exception", e);
    } catch (final MixiApiResponseException e) {
      Log.e(TAG, "response exception", e);
    } catch (final MixiApiServerException e) {
      Log.e(TAG, "server exception", e);
    } catch (final MixiApiInvalidRefreshTokenException e) {
      Log.e(TAG, "invalid refresh token exception", e);
    } catch (final MixiApiRequestException e) {
      Log.e(TAG, "request exception", e);
    } finally {
      if (pushApi != null) {
        pushApi.close();
      }
    }
    return isSuccess;
  }

  /**
   * Fetches the signed-in user through the injected helper and returns its id. It returns null
   * when the helper returns no user or throws any of the listed API exceptions, and callers turn
   * that null into result -1.
   */
  private String fetchMyselfId() {
    MixiPersonCompat myselfModel = null;
    try {
      myselfModel = mMyselfHelper.getMyself();
    } catch (final MixiApiAccountNotFoundException e) {
      Log.e(TAG, "account not found", e);
    } catch (final MixiApiNetworkException e) {
      Log.e(TAG, "network exception", e);
    } catch (final MixiApiResponseException e) {
      Log.e(TAG, "response exception", e);
    } catch (final MixiApiServerException e) {
      Log.e(TAG, "server exception", e);
    } catch (final MixiApiInvalidRefreshTokenException e) {
      Log.e(TAG, "invalid refresh token exception", e);
    } catch (final MixiApiRequestException e) {
      Log.e(TAG, "request exception", e);
    }

    if (myselfModel != null) {
      return myselfModel.getId();
    }
    return null;
  }

  /**
   * Promotes the service to the foreground before delegating, so work queued for an
   * already-running service is also covered; the superclass return value is kept.
   */
  @Override
  public final int onStartCommand(final Intent intent, final int flags, final int startId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      MixiNotification.BACKGROUND_SERVICE.startForeground(this);
    }
    return super.onStartCommand(intent, flags, startId);
  }
}
