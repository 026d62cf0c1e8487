/*
 * Runs one wallpaper frame by calling the engine's draw, which reposts this task while visible.
 */
package jp.oblato.android.wallpaper;

class FrameRunnable implements Runnable {

	final FriendPhotoLiveWallpaper.CubeEngine engine;

	FrameRunnable(FriendPhotoLiveWallpaper.CubeEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.draw();
	}

}
