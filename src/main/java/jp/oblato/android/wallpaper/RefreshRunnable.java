package jp.oblato.android.wallpaper;

import jp.co.oblato.android.commons.util.ObjectUtils;

class RefreshRunnable implements Runnable {

	final FriendPhotoLiveWallpaper service;

	RefreshRunnable(FriendPhotoLiveWallpaper wallpaper) {
		service = wallpaper;
	}

	@Override
	public void run() {
		// A new load starts only if the previous task is not still running.
		if (!ObjectUtils.isRunning(service.currentLoadTask)) {
			service.currentLoadTask = service.new PhotoLoadTask();
			service.currentLoadTask.execute();
		}
	}
}
