/*
 * Starts a fresh photo list load unless the current one is still running; the finished load
 * reposts this task unless the service is destroyed.
 */
package jp.oblato.android.wallpaper;

import async.AsyncTaskHelper;

class RefreshRunnable implements Runnable {

	final FriendPhotoLiveWallpaper service;

	RefreshRunnable(FriendPhotoLiveWallpaper wallpaper) {
		service = wallpaper;
	}

	@Override
	public void run() {
		if (!AsyncTaskHelper.isRunning(service.currentLoadTask)) {
			service.currentLoadTask = service.new PhotoLoadTask();
			service.currentLoadTask.execute();
		}
	}
}
