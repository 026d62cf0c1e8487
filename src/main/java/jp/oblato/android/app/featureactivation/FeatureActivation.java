/*
 * Decides whether a feature named by a string key is enabled, and caches the answer per key in one
 * shared preference file so it is reused for the rest of the calendar day. The nested Worker reads
 * the key and a forced-update flag from its input data. It then either takes the stored boolean or
 * asks the API client. A fresh answer is saved together with a timestamp under the key plus
 * "_last_update_time". Every run that has a key ends with a broadcast carrying the key and the
 * result.
 */
package jp.oblato.android.app.featureactivation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import broadcast.BroadcastHelper;
import fileutil.IoUtils;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.client.FeatureActivationApiClient;
import jp.oblato.api.entity.featureactivation.FeatureActivationIdentifier;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class FeatureActivation {

    /**
     * 機能アクティベーションの設定プリファレンスファイル
     */
    private static final MixiPreferenceFiles featureActivationPrefs = MixiPreferenceFiles.FEATURE_ACTIVATION_PREF;

    /**
     * Package-private accessor for the preference file the Worker uses for both the cached flags
     * and their update times.
     */
    static MixiPreferenceFiles getFeatureActivationPrefs() {
        return featureActivationPrefs;
    }

    public static class Worker extends androidx.work.Worker {

        public Worker(Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public final ListenableWorker.Result doWork() {
            Context appContext = getApplicationContext();
            Data inputData = getInputData();
            // Without a key nothing can be cached or fetched, so the work fails at once and no
            // broadcast is sent.
            String key = inputData.getString("jp.oblato.android.app.featureactivation.FeatureActivationIntentService.EXTRA_KEY");
            if (key == null) {
                return new ListenableWorker.Result.Failure();
            }

            boolean isForcedUpdate = inputData.getBoolean("jp.oblato.android.app.featureactivation.FeatureActivationIntentService.EXTRA_IS_FORCED_UPDATE", false);
            boolean isEnabled = false;

            // 強制更新でなく、最終更新が同じ日であれば保存済みの値を使う
            SharedPreferences prefs = getFeatureActivationPrefs().getPreferences(appContext);
            // Zero means no value was ever saved, and the check below skips it, so the first run
            // for a key always fetches.
            long lastUpdateTime = prefs.getLong(key + "_last_update_time", 0);
            boolean useStoredValue = false;
            if (!isForcedUpdate && lastUpdateTime > 0) {
                // The day test uses year and day-of-year in the device's default time zone. For
                // example, a value saved at 23:50 and read at 00:10 the next day falls on
                // different days, so it is fetched again after only twenty minutes.
                Calendar current = Calendar.getInstance();
                int currentYear = current.get(Calendar.YEAR);
                int currentDay = current.get((Calendar.DAY_OF_YEAR));

                // The same Calendar is reused, so the current year and day must be read before it
                // is moved to the saved time.
                current.setTimeInMillis(lastUpdateTime);
                int lastUpdateYear = current.get(Calendar.YEAR);
                int lastUpdateDay = current.get((Calendar.DAY_OF_YEAR));
                useStoredValue = currentYear == lastUpdateYear && currentDay == lastUpdateDay;
            }

            if (useStoredValue) {
                isEnabled = prefs.getBoolean(key, false);
            } else {
                FeatureActivationApiClient apiClient = null;
                // A missing account leaves isEnabled false, and that false is saved with the
                // current time. Other API failures give the stored value and save nothing, so the
                // next run fetches again.
                boolean fetched = true;
                try {
                    // apiClient stays null if create throws, and it is still handed to
                    // closeQuietly in the finally block.
                    apiClient = FeatureActivationApiClient.create(appContext);

                    FeatureActivationIdentifier featureId = FeatureActivationIdentifier.fromKey(key);
                    boolean feature = apiClient.fetchFeatureActivation(featureId).isEnabled();
                    isEnabled = feature;
                } catch (MixiApiAccountNotFoundException e) {
                    Log.e("Worker", "Account not found", e);
                } catch (MixiApiNetworkException e) {
                    fetched = false;
                } catch (MixiApiServerException e) {
                    fetched = false;
                } catch (MixiApiResponseException e) {
                    fetched = false;
                } catch (MixiApiException e) {
                    fetched = false;
                } finally {
                    IoUtils.closeQuietly(apiClient);
                }

                // 取得結果と最終更新時刻を保存する
                if (fetched) {
                    prefs.edit()
                            .putBoolean(key, isEnabled)
                            .putLong(key + "_last_update_time", System.currentTimeMillis())
                            .apply();
                } else {
                    // Falls back to the last stored answer, or false if this key was never stored.
                    isEnabled = prefs.getBoolean(key, false);
                }
            }

            // 結果をローカルブロードキャストで通知する
            Intent intent = new Intent();
            intent.setAction("jp.oblato.android.app.featureactivation.FeatureActivationIntentService.ACTION_ACTIVATION_RESULT");
            intent.putExtra("jp.oblato.android.app.featureactivation.FeatureActivationIntentService.EXTRA_IS_ENABLED", isEnabled);
            intent.putExtra("jp.oblato.android.app.featureactivation.FeatureActivationIntentService.EXTRA_KEY", key);
            BroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);

            return new ListenableWorker.Result.Success();
        }
    }
}
