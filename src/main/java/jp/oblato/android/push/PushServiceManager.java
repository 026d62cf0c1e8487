/*
 * Manages push registration state and drives GcmRegistrationIntentService through intents:
 * registration, observer deletion and setting updates each build an intent with flags and a
 * ResultReceiver, start the service, and get the outcome back on the injected handler. The device
 * ID, both registration IDs and the observer replace stage live in the PUSH_SERVICE preference
 * file. Deletion is a two-step cycle tracked by that stage: 2 when idle, 0 once a delete has been
 * sent, 1 after deletion until the re-registration succeeds, with ObserverDeleteReceiver and
 * ObserverDeleteRetryReceiver moving it forward. The application and handler must be injected
 * before any other method runs.
 */
package jp.oblato.android.push;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;

import app.sync.SyncManager;
import broadcast.BroadcastHelper;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * プッシュサービスの登録・更新などサービスの管理を行うクラス.
 */
public class PushServiceManager {

  private static final String PREF_KEY_OBSERVER_REPLACE_STAGE =
      "observer_replace_stage";

  /**
   * デフォルトの通知設定.
   */
  private static final HashMap<String, String> observerConfigurations = new HashMap<>(8);

  static {
    // Every category defaults to "1"; the keys match the event names of CreateResourceEvent,
    // except that gap_promotion has no default entry. This one shared map is sent as-is by
    // startRegistrationService and updateDefaultObservers.
    observerConfigurations.put("message", "1");
    observerConfigurations.put("comment", "1");
    observerConfigurations.put("feedback", "1");
    observerConfigurations.put("attention", "1");
    observerConfigurations.put("promotion", "1");
    observerConfigurations.put("application_request", "1");
    observerConfigurations.put("recommend", "1");
    observerConfigurations.put("community-notification", "1");
  }

  private Application application;

  private Handler handler;

  /**
   * Creates a random UUID on the first call and stores it with apply, which updates the in-memory
   * preferences at once, so later calls here and getDeviceId see the same value; getDeviceId alone
   * returns null until this has run.
   */
  public final String getOrCreateDeviceId() {
    SharedPreferences preferences = getPreferences();
    String id;

    if (!preferences.contains("deviceId")) {
      id = UUID.randomUUID()
          .toString();

      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("deviceId", id);
      editor.apply();
    } else {
      id = preferences.getString("deviceId", null);
    }

    return id;
  }

  public final String getDeviceId() {
    SharedPreferences preferences = getPreferences();
    return preferences.getString("deviceId", null);
  }

  public final String getFcmRegistrationId() {
    SharedPreferences preferences = getPreferences();
    return preferences.getString("fcm_registrationId", null);
  }

  public final String getRegistrationId() {
    SharedPreferences preferences = getPreferences();
    return preferences.getString("registrationId", null);
  }

  /**
   * Does nothing unless resultCode is 1, and bundle must then be non-null. getBoolean yields false
   * when the logoff flag is absent, so a sync is scheduled for every successful result except a
   * logoff push; the extras are then rebroadcast as observerUpdated with isCreate.
   */
  public final void notifyObserverUpdated(int resultCode, Bundle bundle) {
    if (resultCode != 1) {
      return;
    }
    if (!bundle.getBoolean("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_IS_LOGOFF_PUSH")) {
      triggerSync();
    }

    Intent intent = new Intent("jp.oblato.android.push.observerUpdated");
    intent.putExtra("isCreate", true);
    intent.putExtras(bundle);
    BroadcastHelper.getInstance(application)
        .sendBroadcast(intent);
  }

  // -----------------------------------------------------------------------------------------------------------------
  // 登録系メソッド
  // -----------------------------------------------------------------------------------------------------------------

  /**
   * プッシュ通知のための登録処理を行う.
   *
   * @param update trueの場合はデフォルトの通知設定を付けて登録する
   * @param resultReceiver 結果の受け取り先. nullの場合は登録完了を通知するレシーバーを使う
   * @return 起動成功/失敗
   */
  public final boolean startRegistrationService(boolean update, ResultReceiver resultReceiver) {
    Intent intent = new Intent(application, GcmRegistrationIntentService.class);
    if (update) {
      intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_OBSERVER_CONFIGURATIONS", observerConfigurations);
    }
    ResultReceiver usedResultReceiver;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // A null receiver is replaced by one that passes the result to notifyObserverUpdated on the
      // injected handler.
      if (resultReceiver == null) {
        usedResultReceiver = new ResultReceiver(this.handler) {
          @Override
          protected final void onReceiveResult(int resultCode, Bundle resultData) {
            notifyObserverUpdated(resultCode, resultData);
          }
        };
      } else {
        usedResultReceiver = resultReceiver;
      }
      intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_RESULT_RECEIVER", usedResultReceiver);
    } else {
      if (resultReceiver == null) {
        usedResultReceiver = new ResultReceiver(this.handler) {
          @Override
          protected final void onReceiveResult(int resultCode, Bundle resultData) {
            notifyObserverUpdated(resultCode, resultData);
          }
        };
      } else {
        usedResultReceiver = resultReceiver;
      }
      intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_RESULT_RECEIVER", usedResultReceiver);
    }

    // From Android O the service is started as a foreground service; the method returns true when
    // the platform returns a component name and false when it returns null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return this.application
          .startForegroundService(intent) != null;
    } else {
      return this.application
          .startService(intent) != null;
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  // 解除系メソッド
  // -----------------------------------------------------------------------------------------------------------------

  /**
   * プッシュ通知を解除する.
   */
  public final void deleteObserver() {
    // A missing stage reads as 2, so the first delete is treated as idle. Stage 2 becomes 0 and
    // the delete is sent; stage 1 means an earlier delete finished but its re-registration did
    // not, so only the re-registration is retried; stage 0 or any other value sends the delete
    // again without changing the stage.
    int stageNo = getPreferences().getInt(PREF_KEY_OBSERVER_REPLACE_STAGE, 2);
    if (stageNo == 2) {
      SharedPreferences.Editor editor = getPreferences()
          .edit();
      editor.putInt(PREF_KEY_OBSERVER_REPLACE_STAGE, 0);
      editor.apply();
    } else if (stageNo == 1) { // 解除後の再登録が終わっていない場合は登録し直す
      ResultReceiver resultReceiver = new ResultReceiver(this.handler) {
        @Override
        protected final void onReceiveResult(int resultCode, Bundle resultData) {
          super.onReceiveResult(resultCode, resultData);
          if (resultCode != 1) {
            return;
          }
          // Success here closes the cycle the same way ObserverDeleteRetryReceiver does.
          setReplaceStage(PushServiceManager.this, 2);
          notifyObserverUpdated(resultCode, resultData);
        }
      };
      startRegistrationService(true, resultReceiver);
      return;
    }

    Intent intent = new Intent(application, GcmRegistrationIntentService.class);
    intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_DELETE_OBSERVER", true);
    // ObserverDeleteReceiver moves the stage to 1 and starts the re-registration when this delete
    // finishes.
    intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_RESULT_RECEIVER",
        new ObserverDeleteReceiver(this, this.handler)
    );
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      application.startForegroundService(intent);
    } else {
      application.startService(intent);
    }
  }

  // -----------------------------------------------------------------------------------------------------------------
  // 更新系メソッド
  // -----------------------------------------------------------------------------------------------------------------

  /**
   * FCMの登録IDを保存する. nullの場合は削除する.
   */
  public final void setFcmRegistrationId(String fcmRegistrationId) {
    SharedPreferences.Editor editor = getPreferences().edit();
    if (fcmRegistrationId == null) {
      editor.remove("fcm_registrationId");
    } else {
      editor.putString("fcm_registrationId", fcmRegistrationId);
    }
    editor.apply();
  }

  /**
   * 登録IDを削除する.
   */
  public final void clearRegistrationId() {
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.remove("registrationId");
    editor.apply();
  }

  /**
   * プッシュ通知の設定を変更する.
   */
  public final void updateObserver(final HashMap<String, String> configurations) {
    Intent intent = new Intent(application, GcmRegistrationIntentService.class);
    intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_UPDATE_OBSERVER", true);
    intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_OBSERVER_CONFIGURATIONS", configurations);

    // Every result, success or not, is rebroadcast as configurationUpdated, with isSuccess true
    // only for code 1.
    ResultReceiver resultReceiver = new ResultReceiver(this.handler) {
      @Override
      protected final void onReceiveResult(int resultCode, Bundle resultData) {
        Intent intent = new Intent("jp.oblato.android.push.configurationUpdated");
        intent.putExtra("isSuccess", resultCode == 1);
        intent.putExtras(resultData);
        BroadcastHelper.getInstance(application)
            .sendBroadcast(intent);
      }
    };
    intent.putExtra("jp.oblato.android.push.GcmRegistrationIntentService.EXTRA_RESULT_RECEIVER", resultReceiver);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      application.startForegroundService(intent);
    } else {
      application.startService(intent);
    }
  }

  /**
   * Resets every category to its default "1" value through updateObserver.
   */
  public final void updateDefaultObservers() {
    this.updateObserver(observerConfigurations);
  }

  /**
   * Injection sets the application used for preferences, intents and broadcasts, and must happen
   * before any other method is called.
   */
  @Inject
  void setApplication(Application application) {
    this.application = application;
  }

  @Inject
  void setHandler(Handler handler) {
    this.handler = handler;
  }

  /**
   * 同期する
   */
  private void triggerSync() {
    Application context = application;
    int syncType = SyncManager.DEFAULT_FLAGS;
    int sessionType = MixiSession.SENTINEL;
    // Only the first account of this type is used; with no such account nothing is scheduled, and
    // otherwise each schedule call covers one synced data kind.
    Account[] accounts = AccountManager.get(context).getAccountsByType("jp.oblato.authenticator.MixiAccountType");
    Account account = accounts.length >= 1 ? accounts[0] : null;
    if (account != null) {
      SyncManager syncManager = new SyncManager(context, account);
      syncManager.scheduleMessageSync();
      syncManager.scheduleFeedbackSync();
      syncManager.scheduleApplicationUserRequestSync();
      syncManager.scheduleReminderSync();
      syncManager.scheduleCommunitySync();
    }
  }

  /**
   * Static accessors through which the receiver classes in this package reach the manager's
   * application and handler and write its stage.
   */
  static Application getApplication(PushServiceManager pushServiceManager) {
    return pushServiceManager.application;
  }

  static Handler getHandler(PushServiceManager pushServiceManager) {
    return pushServiceManager.handler;
  }

  /**
   * Stores the stage with apply; the values used are 0, 1 and 2, as read by deleteObserver.
   */
  static void setReplaceStage(PushServiceManager pushServiceManager, int stage) {
    SharedPreferences.Editor editor = pushServiceManager.getPreferences()
        .edit();
    editor.putInt(PREF_KEY_OBSERVER_REPLACE_STAGE, stage);
    editor.apply();
  }

  private SharedPreferences getPreferences() {
    return MixiPreferenceFiles.PUSH_SERVICE.getPreferences(application);
  }
}
