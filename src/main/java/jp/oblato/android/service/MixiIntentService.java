package jp.oblato.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class MixiIntentService extends IntentService {

	private static final String TAG = MixiIntentService.class.getSimpleName();

	public MixiIntentService() {
		// IntentService uses this name for its worker thread.
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MixiIntentServiceRunner runner = null;
		try {
			// A null intent, or one without a "runner" extra, ends the call without logging.
			if (intent == null) { return; }
			runner = intent.getParcelableExtra("runner");
			if (runner == null) { return; }
			new StringBuilder()
				.append(runner.getClass().getSimpleName())
				.append(":service start");
			new StringBuilder()
				.append(runner.getClass().getSimpleName())
				.append(":service end");
		} catch (Exception e) {
			// The class name is logged only if the runner was already read. The exception is
			// passed to Crashlytics.logException in every case and not rethrown.
			if (runner != null) {
				Log.e(TAG, runner.getClass().getSimpleName() + ":exception", e);
			}
			Crashlytics.logException(e);
		}
	}

	/**
	 * Parcelable so a runner can travel as an intent extra.
	 */
	public interface MixiIntentServiceRunner extends Parcelable {

	}

}
