/*
 * Checks the server for an app update and shows the result as a notification. buildDeviceInfo
 * gathers the app version, device model and product, OS release, network operator, cached user id
 * and consumer key into a DeviceInfo. requestUpdateInfo sends that to the update API and returns a
 * Notice or null. showUpdateNotification turns a Notice into a system notification.
 * shouldCheckUpdate and saveUpdateCheckTime share the "updateLastChecked" time in the default
 * preferences, limiting automatic checks to one per day.
 */
package jp.oblato.android.app.notification.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

import javax.inject.Inject;

import badge.AppBadgeHelper;
import calendar.CalendarUtils;
import fileutil.IoUtils;
import app.myself.MyselfProvider;

import jp.oblato.android.R;
import jp.oblato.android.authenticator.OAuthConfig;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.client.AppUpdateClient;
import jp.oblato.api.entity.Notice;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class UpdateChecker {
    /**
     * Plain carrier for the values sent with an update request; userId is null when no profile is
     * cached.
     */
    public static class DeviceInfo {
        public int appVersionCode;
        public String model;
        public String product;
        public String osVersion;
        public String networkOperator;
        public String userId;
        public String deviceId;
    }

    private Context context;
    private MyselfProvider myselfHelper;

	@Inject
	void setContext(Context context) {
		this.context = context;
	}

    @Inject
    void setMyselfHelper(MyselfProvider myselfHelper) {
        this.myselfHelper = myselfHelper;
    }

    public final DeviceInfo buildDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.appVersionCode = AppBadgeHelper.getVersionCode(this.context);
        deviceInfo.model = Build.MODEL;
        deviceInfo.product = Build.PRODUCT;
        deviceInfo.osVersion = Build.VERSION.RELEASE;

        final TelephonyManager telephony = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceInfo.networkOperator = telephony.getNetworkOperator();

        final MixiPersonCompat loginUser = this.myselfHelper.loadCachedProfile();
        deviceInfo.userId = loginUser != null ? loginUser.getId() : null;
        // deviceId is filled with the OAuth consumer key.
        deviceInfo.deviceId = OAuthConfig.getConsumerKey();

        return deviceInfo;
    }

    /**
     * Returns null for any of the listed API failures; the finally block closes the client on both
     * the success and failure paths.
     */
    public final Notice requestUpdateInfo(DeviceInfo deviceInfo) {
        AppUpdateClient updateClient = null;
        try {
            updateClient = AppUpdateClient.create(this.context);
            return updateClient.getUpdateInfo(deviceInfo.appVersionCode, deviceInfo.model, deviceInfo.product,
                    deviceInfo.osVersion, deviceInfo.networkOperator, deviceInfo.userId, deviceInfo.deviceId);
        } catch (MixiApiServerException | MixiApiResponseException | MixiApiNetworkException
                | MixiApiInvalidRefreshTokenException | MixiApiRequestException | MixiApiAccountNotFoundException e) {
            // 失敗時は null を返す
        } finally {
            IoUtils.closeQuietly(updateClient);
        }
        return null;
    }

	public final void showUpdateNotification(Notice updateNotice) {
		final String contentTitle;
		// A type-two notice uses the forced-update title; any other uses the normal update title.
		if (updateNotice.isTypeTwo()) {
			contentTitle = this.context.getString(R.string.force_update_title);
		} else {
			contentTitle = this.context.getString(R.string.notice_update_title);
		}

		final String contentText;
		// With a link, the resource is formatted with the link first and then the text; without
		// one, only the text is inserted.
		if (updateNotice.hasLink()) {
			contentText = this.context.getString(
					R.string.notice_update_advertisement,
					updateNotice.getLink(),
					updateNotice.getText());
		} else {
			contentText = this.context.getString(
					R.string.notice_update_text,
					updateNotice.getText());
		}

		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(updateNotice.getUrl()));
		// FLAG_ONE_SHOT lets this intent for the notice URL be sent only once.
		final PendingIntent pendingIntent = PendingIntent.getActivity(
				this.context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this.context, (String) null);
		builder.setSmallIcon(R.drawable.ic_stat_mixi_notification);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pendingIntent);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		Notification notification = builder.build();
		// Auto-cancel is added to the built flags so that tapping removes the notification. The
		// notify call uses the fixed id 1, so a newer update notice replaces the one on screen.
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

		((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
				1,
				notification);
	}

	/**
	 * Stores the wall-clock time of the check; shouldCheckUpdate later compares it by day.
	 */
	public final void saveUpdateCheckTime() {
		final long currentMillis = System.currentTimeMillis();
		final SharedPreferences.Editor editor = MixiPreferenceFiles.getDefaultPreferences(this.context).edit();
		editor.putLong("updateLastChecked", currentMillis);
		editor.apply();
	}

	/**
	 * Manual checks always return true. Automatic checks return false only when the saved time and
	 * now truncate to equal Calendar values. A missing value reads as 0L, so the first automatic
	 * check normally goes ahead.
	 */
	public final boolean shouldCheckUpdate(boolean isManualCheck) {
        if (!isManualCheck) {
			final SharedPreferences defaultPref = MixiPreferenceFiles.getDefaultPreferences(this.context);
			final Calendar relayDate = CalendarUtils.truncateToDay(defaultPref.getLong("updateLastChecked", 0L));
            if (CalendarUtils.truncateToDay(System.currentTimeMillis()).equals(relayDate)) {
				return false;
			}
		}
		return true;
	}
}
