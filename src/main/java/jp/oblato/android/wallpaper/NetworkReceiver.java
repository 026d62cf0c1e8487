package jp.oblato.android.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Follows the connectivity broadcasts for the live wallpaper; a change of state reconnects, which
 * either starts a load or shows the network error.
 */
class NetworkReceiver extends BroadcastReceiver {

	final FriendPhotoLiveWallpaper service;

	NetworkReceiver(FriendPhotoLiveWallpaper wallpaper) {
		service = wallpaper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// EXTRA_NO_CONNECTIVITY is true once no network is left.
		boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if (connected != service.networkConnected) {
			service.networkConnected = connected;
			service.reconnect();
		}
	}
}
