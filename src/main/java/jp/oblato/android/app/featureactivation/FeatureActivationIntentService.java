/*
 * Works out whether a feature key is enabled and announces the answer as an in-process broadcast,
 * reading from a cached flag that is refreshed from the feature-activation API at most once per
 * calendar day. onHandleIntent reads the identifier and force flag from the intent and checks a
 * per-key timestamp in a shared preference file to decide whether to fetch. Only fetches that end
 * without a transient API error overwrite the cached flag and timestamp. Every intent that carries
 * the key extra ends with a broadcast of the key and its enabled flag.
 */
package jp.oblato.android.app.featureactivation;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.client.FeatureActivationApiClient;
import jp.oblato.api.entity.featureactivation.FeatureActivationIdentifier;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fileutil.IoUtils;

public class FeatureActivationIntentService extends IntentService
{
    /**
     * Callers register a local receiver for this action to get the key and enabled flag back.
     */
    public static final String ACTION_ACTIVATION_RESULT = "jp.oblato.android.app.featureactivation.FeatureActivationIntentService.ACTION_ACTIVATION_RESULT";
    public static final String EXTRA_KEY = "jp.oblato.android.app.featureactivation.FeatureActivationIntentService.EXTRA_KEY";
    public static final String EXTRA_IS_ENABLED = "jp.oblato.android.app.featureactivation.FeatureActivationIntentService.EXTRA_IS_ENABLED";
    public static final String EXTRA_IS_FORCED_UPDATE = "jp.oblato.android.app.featureactivation.FeatureActivationIntentService.EXTRA_IS_FORCED_UPDATE";
    /**
     * Holds the flag under the key name itself and its fetch time under "<key>_last_update_time".
     */
    private static final MixiPreferenceFiles PREFERENCE_FILE = MixiPreferenceFiles.FEATURE_ACTIVATION_PREF;

    public FeatureActivationIntentService()
    {
        super("FeatureActivationIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        // Without the identifier extra nothing is broadcast, so a listener waiting on this key
        // gets no reply.
        if (intent == null || !intent.hasExtra(EXTRA_KEY)) {
            return;
        }
        FeatureActivationIdentifier activationIdentifier = intent.getParcelableExtra(EXTRA_KEY);
        boolean isForcedUpdate = intent.getBooleanExtra(EXTRA_IS_FORCED_UPDATE, false);
        String keyName = activationIdentifier.getKey();
        SharedPreferences preferences = PREFERENCE_FILE.getPreferences(this);

        // The cached value is refreshed at most once per calendar day unless forced
        boolean needsUpdate = isForcedUpdate;
        if (!needsUpdate) {
            // A stored time of 0 means the key was never fetched and falls to the else branch,
            // forcing a fetch.
            long lastUpdateTime = preferences.getLong(String.format(Locale.US, "%s_last_update_time", keyName), 0);
            if (lastUpdateTime > 0) {
                Calendar now = Calendar.getInstance();
                // Fields 1 and 6 are Calendar.YEAR and DAY_OF_YEAR; e.g. last update 23:50 on day
                // 100 and now 00:10 on day 101 triggers a refetch after only twenty minutes.
                int currentYear = now.get(1);
                int currentDay = now.get(6);
                // The current year and day must be read before the same Calendar is moved to the
                // stored time.
                now.setTimeInMillis(lastUpdateTime);
                int lastYear = now.get(1);
                int lastDay = now.get(6);
                needsUpdate = (currentYear != lastYear) || (currentDay != lastDay);
            } else {
                needsUpdate = true;
            }
        }

        boolean isActivated;
        // A missing account yields false, which is stored with a fresh timestamp, so it is served
        // from cache for the rest of that day unless forced. Other API failures fall back to the
        // cached value without storing, so the next request fetches again.
        if (needsUpdate) {
            FeatureActivationApiClient client = null;
            // Stays true on success and on a missing account, the two outcomes written to
            // preferences.
            boolean isFetched = true;
            try {
                client = FeatureActivationApiClient.create(this);
                // Rebuilds an identifier from the key string instead of passing the parcelled one.
                isActivated = client.fetchFeatureActivation(FeatureActivationIdentifier.fromKey(keyName)).isEnabled();
            } catch (MixiApiAccountNotFoundException e) {
                Log.e("FeatureActivationIntentService", "Account not found", e);
                isActivated = false;
            } catch (MixiApiNetworkException e) {
                Log.w("FeatureActivationIntentService", "Network error", e);
                isActivated = preferences.getBoolean(keyName, false);
                isFetched = false;
            } catch (MixiApiServerException e) {
                Log.w("FeatureActivationIntentService", "Server error", e);
                isActivated = preferences.getBoolean(keyName, false);
                isFetched = false;
            } catch (MixiApiResponseException e) {
                Log.w("FeatureActivationIntentService", "Response error", e);
                isActivated = preferences.getBoolean(keyName, false);
                isFetched = false;
            } catch (MixiApiException e) {
                Log.w("FeatureActivationIntentService", "API error", e);
                isActivated = preferences.getBoolean(keyName, false);
                isFetched = false;
            } finally {
                // Runs on every path, including when create throws and client is still null.
                IoUtils.closeQuietly(client);
            }

            if (isFetched) {
                // Flag and timestamp go in one edit so they are written together; apply commits
                // asynchronously.
                preferences.edit().putBoolean(keyName, isActivated)
                        .putLong(String.format(Locale.US, "%s_last_update_time", keyName), System.currentTimeMillis())
                        .apply();
            }
        } else {
            isActivated = preferences.getBoolean(keyName, false);
        }

        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_ACTIVATION_RESULT);
        broadcastIntent.putExtra(EXTRA_IS_ENABLED, isActivated);
        // Sends the key as a plain string, not the parcelable identifier the request carried.
        broadcastIntent.putExtra(EXTRA_KEY, activationIdentifier.getKey());
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }
}
