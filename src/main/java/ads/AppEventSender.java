/*
 * Sends named app lifecycle events ("Launch", "Active", "Inactive") by handing a new AppEventTask
 * to the executor. An event is dropped when app events are disabled in the config, or when a
 * throttle time is set and the clock has not reached it. The task is given this sender, and
 * throttleForSeconds sets the time before which later sendEvent calls return without sending.
 */
package ads;

import android.content.Context;

import com.criteo.publisher.Clock;
import com.criteo.publisher.model.DeviceInfo;
import com.criteo.publisher.util.AdvertisingInfo;

import config.SdkConfig;

import events.AppEventTask;
import events.SdkInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public final class AppEventSender {
    private final Context context;
    private final AdvertisingInfo advertisingInfo;
    private final Clock clock;
    private final SdkInfo sdkInfo;
    private final SdkConfig sdkConfig;
    private final DeviceInfo deviceInfo;
    private final Executor executor;
    /**
     * Epoch-millisecond time before which events are dropped; the initial -1, or any value of 0 or
     * less, means no throttle. AtomicLong makes a value set from another thread visible to the
     * next read.
     */
    private final AtomicLong nextAllowedTime = new AtomicLong(-1);

    public AppEventSender(
            Context context,
            AdvertisingInfo advertisingInfo,
            Clock clock,
            SdkInfo sdkInfo,
            SdkConfig sdkConfig,
            DeviceInfo deviceInfo,
            Executor executor) {
        this.context = context;
        this.advertisingInfo = advertisingInfo;
        this.clock = clock;
        this.sdkInfo = sdkInfo;
        this.sdkConfig = sdkConfig;
        this.deviceInfo = deviceInfo;
        this.executor = executor;
    }

    /**
     * Events are dropped, not queued: when disabled or throttled the call just returns. Testing
     * scheduledTime > 0 first avoids a clock read when no throttle was ever set.
     */
    private void sendEvent(final String eventName) {
        if (!sdkConfig.isAppEventsEnabled()) {
            return;
        }
        long scheduledTime = nextAllowedTime.get();
        if (scheduledTime > 0) {
            long now = clock.getCurrentTimeInMillis();
            if (now < scheduledTime)
                return;
        }
        Runnable r = new AppEventTask(context, this, advertisingInfo, sdkInfo, deviceInfo, sdkConfig, eventName);
        executor.execute(r);
    }

    public final void onLaunch() {
        sendEvent("Launch");
    }

    public final void onActive() {
        sendEvent("Active");
    }

    public final void onInactive() {
        sendEvent("Inactive");
    }

    public final void throttleForSeconds(int seconds) {
        AtomicLong allowedTime = nextAllowedTime;
        // Example: a clock at 1,000,000 ms and 30 seconds give 1,030,000, so events before that
        // time are dropped; 0 seconds sets the time to now, which stops nothing.
        long nextTime = clock.getCurrentTimeInMillis() + seconds * 1000;
        allowedTime.set(nextTime);
    }
}
