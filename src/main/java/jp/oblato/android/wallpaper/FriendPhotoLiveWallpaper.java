/*
 * Live wallpaper service that draws a ring of friends' photos from a photo API, stepping around
 * one photo at a time with the current photo enlarged beside the ring and labelled with its
 * owner's avatar, name and title. A refresh task loads up to 14 photos into photosById, keyed by
 * id, and reuses slots that are already loaded. Each slot's framed bitmaps arrive later through
 * onFetched and its avatar through onLoaded, matched by URL via pendingPhotos and
 * thumbnailWaiters. Each CubeEngine redraws about every 33 ms while visible and rebuilds its slot
 * list from photosById when lastUpdatedMillis advances. photosLock guards photosById between the
 * loader and the engines, and errorResId selects the message drawn when there is nothing to show.
 * Taps open the enlarged photo's page or its owner's updates screen, and preference changes adjust
 * the refresh period or the background color.
 */
package jp.oblato.android.wallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.R;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.MixiSession;
import app.sync.SyncPeriodMapper;
import jp.oblato.android.app.PersonUpdatesActivity;
import jp.oblato.android.compat.Injector;
import jp.oblato.android.util.BitmapUtils;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.android.util.imagecache.NetworkImageFetcher;
import jp.oblato.android.util.imagecache.NetworkImageManager;
import jp.oblato.api.client.PhotoApiClient;
import jp.oblato.api.client.PhotoListParser;
import jp.oblato.api.entity.MixiPhoto;
import jp.oblato.api.entity.PhotoCollection;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * ライブ壁紙（友達の写真）
 */
public class FriendPhotoLiveWallpaper extends WallpaperService implements
		SharedPreferences.OnSharedPreferenceChangeListener, MixiSession.SessionStateListener,
		MixiSession.SessionListener, NetworkImageFetcher.FetchCallback, NetworkImageManager.ImageListener {

	static final String TAG = FriendPhotoLiveWallpaper.class.getSimpleName();

	/**
	 * 定数に依る間の値で決まってしまうサイズ情報
	 */
	static final class Dimens {
		/**
		 * 表示環の数
		 */
		int photoCount;

		/**
		 * 拡大時一辺の長さ
		 */
		int largeSize;
		/**
		 * 拡大時枠画像の幅
		 */
		int largeFrameWidth;
		/**
		 * 縮小時一辺の長さ
		 */
		int smallSize;
		/**
		 * 縮小時枠画像の幅
		 */
		int smallFrameWidth;

		/**
		 * ラベルの幅
		 */
		int labelWidth;
		/**
		 * ラベルの高さ
		 */
		int labelHeight;

		/**
		 * アバター画像の一辺の長さ
		 */
		int avatarSize;

		/**
		 * ラベル内の内余白
		 */
		int padding;

		/**
		 * テキストサイズ
		 */
		int textSize;
	}

	/**
	 * 描画に使う色
	 */
	static final class ColorScheme {
		/**
		 * Parsed from the background color preference (default #ededed) in onCreate and parsed
		 * again in onSharedPreferenceChanged; it fills the surface before each frame and behind
		 * the status text.
		 */
		int backgroundColor;
		/**
		 * テキストカラー
		 */
		int titleColor;
		/**
		 * サブテキストカラー
		 */
		int subtitleColor;
	}

	/**
	 * One photo's display state: the small and large bitmaps are the framed composites built in
	 * onFetched, and the avatar comes from onLoaded. loaded becomes true only after both framed
	 * bitmaps exist, and loadedAtMillis (elapsed realtime, -1 while pending) drives the one-second
	 * fade-in in draw.
	 */
	static final class PhotoSlot {
		MixiPhoto photo;
		Bitmap smallBitmap;
		Bitmap largeBitmap;
		Bitmap avatarBitmap;
		long loadedAtMillis;
		boolean loaded;
	}

	/**
	 * Posts refreshRunnable and each engine's frame task; it is created with the service, so it
	 * uses the looper of the thread that builds the service.
	 */
	private final Handler handler = new Handler();
	/**
	 * Large and small frame images; their widths become largeFrameWidth and smallFrameWidth, and
	 * each framed composite takes the full size of its frame.
	 */
	private Bitmap frame;
	private Bitmap smallFrame;
	private SharedPreferences prefs;
	private PhotoApiClient apiClient;
	private Dimens dimens = new Dimens();
	private ColorScheme colors = new ColorScheme();
	private NetworkImageFetcher imageFetcher;
	private NetworkImageManager imageManager;
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
	/**
	 * Overwritten from the active network in onCreate before reconnect reads it; when false,
	 * reconnect sets the network message and loads nothing.
	 */
	boolean networkConnected = true;
	/**
	 * Set by onSessionChanged and cleared by reconnect; an engine that becomes visible while this
	 * is set calls reconnect.
	 */
	private boolean needsReload = false;
	/**
	 * Set in onDestroy so that a load finishing afterwards does not schedule another refresh.
	 */
	private boolean destroyed = false;
	/**
	 * String resource of the message drawn when an engine has no slots; -1 means no error, and the
	 * loading text is drawn instead.
	 */
	int errorResId = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application object also serves as the session, which supplies the shared image
		// manager and notifies this service of session changes and loss.
		MixiSession session = (MixiSession) this.getApplication();

		prefs = Injector.getPreferences(this.getApplication());
		session.addSessionStateListener((MixiSession.SessionStateListener) this);
		session.addSessionListener((MixiSession.SessionListener) this);

		imageManager = session.getNetworkImageManager();
		imageManager.addListener(this);

		Resources res = this.getResources();
		// The frames must be decoded before the dimension block below, because it reads their
		// widths.
		frame = BitmapFactory.decodeResource(res, R.drawable.live_wp_frame_l);
		smallFrame = BitmapFactory.decodeResource(res,
				R.drawable.live_wp_frame_s);

		// A stored value that Color.parseColor cannot parse throws IllegalArgumentException here.
		colors.backgroundColor = Color.parseColor(prefs.getString(
						"friendPhotoLiveWallpaperBackgroundColor", "#ededed"));
		colors.titleColor = res.getColor(R.color.cl_A01);
		colors.subtitleColor = res.getColor(R.color.cl_A03);

		// Number of positions around the ring; the engine's step angle is 360 / (photoCount + 2),
		// which is 24 degrees for 13.
		dimens.photoCount = 13;
		// Photos are resized to these edge lengths before being centered in their frames.
		dimens.largeSize = dpToPx(100);
		dimens.smallSize = dpToPx(40);
		dimens.avatarSize = dpToPx(40);
		dimens.padding = dpToPx(10);
		dimens.labelWidth = dpToPx(122);
		dimens.labelHeight = dpToPx(116);
		dimens.textSize = dpToPx(12);
		dimens.largeFrameWidth = frame.getWidth();
		dimens.smallFrameWidth = smallFrame.getWidth();

		// Delivers downloaded photo bytes to onFetched; it is shut down in onDestroy.
		imageFetcher = new NetworkImageFetcher(this);

		// ネットワーク接続状態の監視
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
		// The state is read now so that reconnect below sees it; no active network counts as
		// disconnected.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			networkConnected = activeNetwork.isConnected();
		} else {
			networkConnected = false;
		}

		// 設定変更の監視
		SharedPreferences pref = Injector.getPreferences(this);
		pref.registerOnSharedPreferenceChangeListener(this);
		// Must run after networkConnected is set; it creates the API client and posts the first
		// refresh.
		reconnect();
	}

	/**
	 * Replaces the API client and starts a load, closing any previous client's connection first.
	 * With no account, errorResId asks for login and apiClient stays null, so a load posted
	 * afterwards returns null and only reschedules. When offline, the network message replaces any
	 * earlier error and no load is posted; a tap on the error screen calls this again.
	 */
	final void reconnect() {
		errorResId = -1;

		if (apiClient != null) {
			apiClient.connection.close();
			apiClient = null;
		}

		try {
			apiClient = PhotoApiClient.create(this.getApplicationContext());
		} catch (MixiApiAccountNotFoundException e) {
			errorResId = R.string.live_wallpaper_error_need_login;
			if (apiClient != null) {
				apiClient.connection.close();
				apiClient = null;
			}
		}

		if (!networkConnected) {
			// エラーペイン
			errorResId = R.string.live_wallpaper_network_unavailable;
		} else {
			handler.post(refreshRunnable);
		}

		needsReload = false;
	}

	@Override
	public void onDestroy() {
		// The receiver and the preference listener are unregistered first; the finally block still
		// closes the API connection if either call throws.
		try {
			unregisterReceiver(networkReceiver);
			SharedPreferences pref = Injector.getPreferences(this);
			pref.unregisterOnSharedPreferenceChangeListener(this);
		} finally {
			if (apiClient != null) {
				apiClient.connection.close();
				apiClient = null;
			}
		}
		// Setting destroyed before removing the pending refresh stops a load that is already
		// running from scheduling another refresh when it finishes.
		destroyed = true;
		handler.removeCallbacks(refreshRunnable);
		MixiSession session = (MixiSession) this.getApplication();
		session.removeSessionStateListener((MixiSession.SessionStateListener) this);
		session.removeSessionListener((MixiSession.SessionListener) this);
		imageManager.removeListener(this);
		imageFetcher.shutdown();
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Each engine keeps its own slot list and animation state but shares the service's photos,
		// dimensions and colors.
		return new CubeEngine();
	}

	/**
	 * サービス停止時のハンドリング
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * 次回の更新処理を送信
	 */
	public final void scheduleRefresh() {
		// Drops any pending refresh so that the wait restarts from now with the current period.
		this.handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, getUpdatePeriodMillis());
	}

	/**
	 * 設定されている更新間隔をミリ秒で取得できる
	 */
	final long getUpdatePeriodMillis() {
		// Looks up the period key (default one_hour) in the sync period table, which maps keys to
		// seconds.
		SharedPreferences pref = Injector.getPreferences(this);
		String key = pref.getString("friendPhotoLiveWallpaperUpdatePeriod",
				"one_hour");
		int seconds = (Integer) SyncPeriodMapper.loadSyncPeriods(this).get(key);
		if (seconds == 0) {
			seconds = 3600; // 0 の場合は1時間
		}
		// Multiplies as an int before widening; 3600 seconds gives 3,600,000 ms.
		return seconds * 1000;
	}

	/**
	 * 次の更新処理
	 */
	PhotoLoadTask currentLoadTask = null;
	/**
	 * Posting this starts a load unless one is still running; currentLoadTask records the last
	 * load started.
	 */
	private Runnable refreshRunnable = new RefreshRunnable(this);

	/**
	 * Loads the friend photo list and hands the slots to onPostExecute, which swaps them into
	 * photosById. Bitmaps are not part of the result: they arrive later, through onFetched and
	 * onLoaded, into the same slot objects.
	 */
	final class PhotoLoadTask extends AsyncTaskV2<Void, Void, ArrayList<PhotoSlot>> {

		@Override
		protected final ArrayList<PhotoSlot> doInBackground(final Void... params) {
			return loadPhotos();
		}

		@Override
		protected final void onPostExecute(final ArrayList<PhotoSlot> result) {
			// A null result means there was no client or an API error was caught; the old photos
			// and lastUpdatedMillis stay, but a refresh is still scheduled below.
			if (result != null) {
				synchronized (photosLock) {
					if (photosById == null) {
						photosById = new LinkedHashMap<String, PhotoSlot>();
					} else {
						// The contents are replaced rather than merged, so photos missing from the
						// new list disappear; slots that loadPhotos reused keep their bitmaps.
						photosById.clear();
					}

					// errorResId stays set, but it is drawn only while an engine has no slots.
					if (result.size() == 0) {
						errorResId = R.string.live_wallpaper_error_no_photos;
					} else {
						for (PhotoSlot p : result) {
							// If an id repeats, only the later slot is kept, at the first one's
							// insertion position.
							photosById.put(p.photo.id, p);
						}
					}
				}

				// Advancing this makes each engine rebuild its slot list on its next draw.
				lastUpdatedMillis = SystemClock.elapsedRealtime();
			}

			if (!destroyed) {
				scheduleRefresh();
			}
		}

		/**
		 * 友達の写真一覧をAPIから取得
		 */
		private ArrayList<PhotoSlot> loadPhotos() {
			// Read once, so the null check and the request use the same client.
			PhotoApiClient client = apiClient;
			if (client == null) {
				return null;
			}

			PhotoApiClient.PagingParams request = new PhotoApiClient.PagingParams();
			request.startIndex = 0;
			// Requests the first 14 items, starting at index 0.
			request.count = 14;

			try {
				String requestUri = PhotoApiClient.buildUrl("https://api.photo-platform.example/2/photo/mediaItems/" + "@me" + "/" + "@friends", request);
				PhotoListParser handler = new PhotoListParser(client);
				PhotoCollection response = (PhotoCollection) client.connection.fetch(requestUri, handler);

				ArrayList<PhotoSlot> result = new ArrayList<FriendPhotoLiveWallpaper.PhotoSlot>();
				for (MixiPhoto p : response.photos) {
					PhotoSlot slot;
					synchronized (photosLock) {
						// Reusing the slot already held for this id keeps its bitmaps, so only
						// photos that are new or never finished downloading are fetched again.
						if (photosById != null && photosById.containsKey(p.id)) {
							slot = photosById.get(p.id);
						} else {
							slot = new PhotoSlot();
						}
					}
					slot.photo = p;

					if (slot.largeBitmap == null) {
						slot.loaded = false;
						slot.loadedAtMillis = -1;
						// Registered under its source URL before the fetch so that onFetched can
						// find it; two slots with the same URL share one entry, and the later one
						// replaces the earlier.
						pendingPhotos.put(p.getSrcUrl(), slot);
						imageFetcher.fetch(p.getSrcUrl(), true);
					}

					// Every slot waiting on the same avatar URL goes into one list, which onLoaded
					// fills and onFailed drops; reused slots are added and requested again on each
					// load.
					String u = p.getOwner().getProfileThumbnailUrl().toExternalForm();
					if (!TextUtils.isEmpty(u)) {
						ArrayList<PhotoSlot> list = thumbnailWaiters.get(u);
						if (list == null) {
							list = new ArrayList<PhotoSlot>();
							thumbnailWaiters.put(u, list);
						}
						list.add(slot);
						imageManager.request(u);
					}

					result.add(slot);
				}
				return result;
			} catch (MixiApiServerException e) {
				errorResId = R.string.live_wallpaper_error_response;
			} catch (MixiApiResponseException e) {
				errorResId = R.string.live_wallpaper_error_response;
			} catch (MixiApiNetworkException e) {
				errorResId = R.string.live_wallpaper_error_network;
			} catch (MixiApiInvalidRefreshTokenException e) {
				errorResId = R.string.live_wallpaper_error_need_login;
			}

			return null;
		}

	}

	/**
	 * 非同期で読み込み中の写真
	 */
	private ConcurrentHashMap<String, PhotoSlot> pendingPhotos = new ConcurrentHashMap<String, PhotoSlot>();

	/**
	 * 読み込んでいるサムネイルとスロットの対応表
	 */
	private ConcurrentHashMap<String, ArrayList<PhotoSlot>> thumbnailWaiters = new ConcurrentHashMap<String, ArrayList<PhotoSlot>>();

	@Override
	public final void onFetched(final String url,
			final NetworkImageFetcher.FetchResult result) {
		// Removing the entry means each pending slot handles one result; an unknown or already
		// handled URL is ignored.
		PhotoSlot slot = pendingPhotos.remove(url);
		if (slot != null) {
			// On failure the slot stays unloaded with no large bitmap, so the next loadPhotos
			// requests it again.
			if (result.success) {
				Bitmap source = BitmapFactory.decodeByteArray(result.body, 0,
						result.body.length);

				// Marks the start of the one-second fade-in that the engine applies to this slot's
				// bitmaps.
				slot.loadedAtMillis = SystemClock.elapsedRealtime();
				// Each size is resized from the decoded source and centered in its frame; loaded
				// is set only after both exist.
				slot.smallBitmap = composeFramed(
						BitmapUtils.resize(source, dimens.smallSize),
						this.smallFrame);
				slot.largeBitmap = composeFramed(
						BitmapUtils.resize(source, dimens.largeSize),
						this.frame);
				slot.loaded = true;
			}
		}
	}

	/**
	 * フレームと写真を合成する
	 */
	private static Bitmap composeFramed(final Bitmap photo, final Bitmap frame) {
		// The result has the frame's size, with the frame drawn first and the photo centered over
		// it: a 100 px photo in a 120 px frame is drawn at offset 10 on each axis.
		Bitmap canvasBitmap = Bitmap.createBitmap(frame.getWidth(),
				frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(frame, 0, 0, null);
		canvas.drawBitmap(photo,
				(canvasBitmap.getWidth() - photo.getWidth()) / 2f,
				(canvasBitmap.getHeight() - photo.getHeight()) / 2f, null);
		return canvasBitmap;
	}

	@Override
	public final void onLoaded(final String url, final Bitmap bitmap, final int size) {
		// Several slots can wait on one avatar, and each is given the bitmap resized to
		// avatarSize; removing the list means a later request for the URL starts a new one.
		ArrayList<PhotoSlot> slots = thumbnailWaiters.remove(url);
		if (slots != null) {
			for (PhotoSlot slot : slots) {
				slot.avatarBitmap = BitmapUtils.resize(bitmap, dimens.avatarSize);
			}
		}
	}

	@Override
	public final void onFailed(final String url) {
		// A failed avatar only drops its waiters; their slots keep any avatar they already had.
		thumbnailWaiters.remove(url);
	}

	private int dpToPx(final int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 40 dp gives
		// 60.5 and so 60 px; at density 2.0, 100 dp gives 200 px.
		return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	@Override
	public final void onSessionChanged() {
		// Only marks the change; the next time an engine becomes visible it calls reconnect.
		needsReload = true;
	}

	@Override
	public final void onSessionLost() {
		// Clears the photos and advances lastUpdatedMillis, so the engines rebuild an empty slot
		// list and draw the login message; the pending refresh is cancelled.
		errorResId = R.string.live_wallpaper_error_need_login;
		synchronized (photosLock) {
			if (photosById != null) {
				photosById.clear();
			}
		}
		lastUpdatedMillis = SystemClock.elapsedRealtime();
		this.handler.removeCallbacks(refreshRunnable);
	}

	/**
	 * 部分更新対応
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if ("friendPhotoLiveWallpaperUpdatePeriod".equals(key)) {
			// 更新間隔の変更だったら
			scheduleRefresh();
		} else if ("friendPhotoLiveWallpaperBackgroundColor".equals(key)) {
			// 背景色の変更だったら
			String s = sharedPreferences.getString(key, "#ededed");
			// The engines read colors.backgroundColor when they paint, so the next repaint uses
			// the new color.
			this.colors.backgroundColor = Color.parseColor(s);
		}
	}

	/**
	 * 写真のメモリ内DB
	 */
	LinkedHashMap<String, PhotoSlot> photosById = null;

	/**
	 * Guards every read and write of photosById, which is shared by the photo loader and the
	 * engines; the slot objects themselves are read outside the lock.
	 */
	private final Object photosLock = new Object();

	/**
	 * 写真一覧を最後に更新した時刻
	 */
	long lastUpdatedMillis = -1;

	/**
	 * ライブ壁紙のメインのエンジン部分
	 */
	final class CubeEngine extends Engine {

		/**
		 * Alpha is set only on copies of ringPaint and centerPaint, so these templates keep their
		 * settings.
		 */
		private final Paint ringPaint = new Paint();
		private final Paint centerPaint = new Paint();
		private final Paint textPaint = new Paint();
		private float centerX;
		private float centerY;
		/**
		 * Horizontal wallpaper offset from 0 to 1; 0.5 means centered and shifts nothing.
		 */
		private float scrollOffset = 0.5f;
		private boolean visible;
		/**
		 * Set only while a finger moves and -1 otherwise; it is used only to detect change and
		 * force a repaint.
		 */
		private float touchX = -1;
		private float touchY = -1;
		/**
		 * Index, photo and avatar that the cached labelBitmap was built for; any mismatch rebuilds
		 * it.
		 */
		private int labelIndex;
		private Bitmap labelBitmap;
		private MixiPhoto labelPhoto;
		private Bitmap labelAvatar;
		private final Runnable frameRunnable = new FrameRunnable(this);

		private long nowMillis;

		/**
		 * Compared with lastUpdatedMillis to decide whether to rebuild slots from photosById.
		 */
		private long lastDataVersion = -1;
		/**
		 * True once every slot is loaded; after that, draw skips painting when nothing changed.
		 */
		private boolean allLoaded = false;

		private float angle = 0;
		private int currentIndex = 0;
		/**
		 * Eased progress from 0 to 1 of the current step's transition, recomputed on each draw.
		 */
		private float easeProgress = 0f;
		private float stepAngle = 0f;

		private float lastScrollOffset = 0;
		private float lastEaseProgress = 0;
		private float lastTouchX = -1;
		private float lastTouchY = -1;
		/**
		 * Forces the next draw to repaint; fade-ins also set it so that every frame of a fade is
		 * painted.
		 */
		private boolean dirty = true;

		/**
		 * Holds at least photoCount entries while photos exist, because the photo list is repeated
		 * to fill it; only indexes below photoCount are drawn.
		 */
		private ArrayList<PhotoSlot> slots = new ArrayList<PhotoSlot>();

		CubeEngine() {
			ringPaint.setAntiAlias(true);

			centerPaint.setColor(colors.subtitleColor);
			centerPaint.setTextSize(dimens.textSize);
			centerPaint.setAntiAlias(true);

			textPaint.setColor(colors.titleColor);
			textPaint.setTextSize(dimens.textSize);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setAntiAlias(true);

			// Gives 15 sectors for 13 photos: 360 / 15 = 24 degrees per step.
			this.stepAngle = 360f / (dimens.photoCount + 2);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			dirty = true;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the frame loop so that a posted frame does not draw for a destroyed engine.
			handler.removeCallbacks(frameRunnable);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Drawing here restarts the frame loop, because draw reposts itself only while
			// visible.
			if (visible) {
				dirty = true;
				draw();
				if (needsReload) {
					reconnect();
				}
			} else {
				handler.removeCallbacks(frameRunnable);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Center used by the ring, the enlarged photo and the hit tests; for example,
			// 1080×1920 gives (540, 960) and a ring radius of min × 0.8 = 432.
			centerX = width / 2f;
			centerY = height / 2f;
			draw();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(frameRunnable);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// All-zero offsets are treated as centered (0.5) rather than far left (0).
			if (xPixelOffset == 0
					&& xOffsetStep == 0f
					&& xOffset == 0f) {
				scrollOffset = 0.5f;
			} else {
				scrollOffset = xOffset;
			}

			draw();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Only move events record a position; other actions reset it to -1, so each move and
			// its end change the values and trigger a repaint.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				touchX = event.getX();
				touchY = event.getY();
			} else {
				touchX = -1;
				touchY = -1;
			}

			super.onTouchEvent(event);
		}

		/**
		 * Inclusive bounds check: points on the edges count as hits.
		 */
		private static boolean hitTest(final float x, final float y, final float left, final float top, final float right, final float bottom) {
			if (x < left || x > right) {
				return false;
			}
			if (y < top || y > bottom) {
				return false;
			}
			return true;
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			if (action.equals(WallpaperManager.COMMAND_TAP)) {
				// タップされたイベント

				if (slots.size() == 0 && errorResId != -1) {
					// エラー状態のばあい、タップしたらもう一回接続してみる
					reconnect();
				}

				// With no slot at currentIndex, the tap falls through to the default handling.
				if (slots == null || slots.size() <= currentIndex) {
					return (super.onCommand(action, x, y, z, extras, resultRequested));
				}

				PhotoSlot slot;
				slot = slots.get(currentIndex);
				// A tap before the current photo has loaded is consumed without any action.
				if (slot == null || !slot.loaded) {
					return null;
				}

				float touchX = x;
				float touchY = y;

				// Mirrors draw's placement: the shift centerX × (0.5 − scrollOffset) plus centerX
				// − radius × 0.8 puts the large photo's center at centerX × (1.5 − scrollOffset) −
				// radius × 0.8, and the frame extends half its width on each side. With centerX
				// 540, scrollOffset 0.5 and radius 432, the center x is 540 − 345.6 = 194.4.
				float ringRadius = Math.min(centerX, centerY) * 0.8f;
				// Cube & Frame
				float photoLeft = centerX * (1.5f - scrollOffset) - ringRadius * 0.8f
						- dimens.largeFrameWidth / 2f;
				float photoTop = centerY - dimens.largeFrameWidth / 2f;

				if (hitTest(touchX, touchY, photoLeft, photoTop, photoLeft + dimens.largeFrameWidth, photoTop + dimens.largeFrameWidth)) {
					if (slots != null && slots.size() > currentIndex) {
						PhotoSlot target = slots.get(currentIndex);
						if (target != null) {
							// Opens the photo's web page in a new task, tagged with the
							// live-wallpaper analytics source.
							WebIntentUtils.openUrl(FriendPhotoLiveWallpaper.this, Uri.parse(target.photo.getUrl()),
									Intent.FLAG_ACTIVITY_NEW_TASK,
									MixiAnalyticFrom.LIVEWALLPAPER_PHOTO);
						}
					}
					return null;
				}

				// draw puts the avatar at the label's top-left, largeFrameWidth / 2 right of the
				// photo's center and largeSize / 2 above it; the hit box is avatarSize square.
				float ringRadius2 = Math.min(centerX, centerY) * 0.8f;
				float photoLeft2 = centerX * (1.5f - scrollOffset) - ringRadius2 * 0.8f
						+ dimens.largeFrameWidth / 2f;
				float photoTop2 = centerY - dimens.largeSize / 2;

				if (hitTest(touchX, touchY, photoLeft2, photoTop2, photoLeft2 + dimens.avatarSize, photoTop2 + dimens.avatarSize)) {
					if (slots != null && slots.size() > currentIndex) {
						PhotoSlot target = slots.get(currentIndex);
						if (target != null) {
							// Opens the owner's updates screen; NEW_TASK is required to start an
							// activity from a service, and CLEAR_TOP removes activities stacked
							// above an existing instance.
							Intent intent = new Intent(FriendPhotoLiveWallpaper.this, PersonUpdatesActivity.class);
							intent.putExtra("user", target.photo.getOwner());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
					return null;
				}

			}
			return (super.onCommand(action, x, y, z, extras, resultRequested));
		}

		final void draw() {
			// Rebuilds the slots when the photo list has changed, repeating the map's values until
			// there are at least photoCount: 5 photos give 5, 10, then 15 entries, and the ring
			// uses the first 13. With an empty map the list stays empty and the status text is
			// drawn.
			if (lastDataVersion < lastUpdatedMillis) {
				allLoaded = false;

				slots.clear();
				synchronized (photosLock) {
					if (photosById != null && photosById.size() > 0) {
						while (slots.size() < dimens.photoCount) {
							slots.addAll(photosById.values());
						}
					}
				}
			}

			nowMillis = SystemClock.elapsedRealtime();
			// angle runs from 0 to 360 over 72 s, one degree per 200 ms, and a scales it by 13/15,
			// so currentIndex stays within 0..12. At angle 100, a is 86.67, which gives
			// currentIndex 3 and stepPercent 61.1; each step lasts about 5.5 s.
			angle = nowMillis % 72000 / 200f;
			float a = angle * (1 - 2f / (dimens.photoCount + 2));
			currentIndex = (int) (a / stepAngle);
			float stepPercent = (a / stepAngle * 100f) % 100f;
			// The transition takes the first 5% of each step, about 0.28 s, and eases out with a
			// fourth power: at stepPercent 2, d is 0.4 and easeProgress is 1 − 0.6⁴ = 0.87; after
			// 5% it stays at 1.
			float d = Math.min(1f, stepPercent / 5f);
			easeProgress = (1 - (float) Math.pow(1 - d, 4));

			boolean changed = dirty
					|| lastScrollOffset != scrollOffset
					|| Math.abs(lastEaseProgress - easeProgress) >= 0.001f
					|| touchX != lastTouchX
					|| touchY != lastTouchY;

			// 変化がなく全ての写真が読み込み済みなら再描画しない
			if (!changed && !allLoaded) {
				boolean loadCheck = true;
				for (PhotoSlot slot : slots) {
					if (!slot.loaded) {
						loadCheck = false;
						break;
					}
				}
				if (loadCheck) {
					allLoaded = true;
				}
			}

			// Painting continues on every frame until all slots are loaded, so late downloads
			// appear without a change event.
			if (changed || !allLoaded) {

				dirty = false;
				SurfaceHolder holder = getSurfaceHolder();
				if (holder != null) {
					Canvas canvas = null;
					try {
						canvas = holder.lockCanvas();
						if (canvas != null) {
							if (slots.size() > 0) {

								canvas.drawColor(colors.backgroundColor);

								// draw small photos along the ring
								canvas.save();
								// Horizontal parallax: scrollOffset 0 shifts right by centerX / 2,
								// 1 shifts left by the same amount, and 0.5 does not shift.
								canvas.translate(centerX * (0.5f - scrollOffset), 0);

								// Rotating back by stepAngle after each photo spaces them 24
								// degrees apart; the eased extra rotation slides the ring one step
								// during a transition.
								canvas.rotate(-137 + stepAngle * easeProgress, centerX, centerY);
								float radius = Math.min(centerX, centerY) * 0.8f;
								for (int i = 0; i < dimens.photoCount; i++) {
									// Visits photoCount positions starting at currentIndex and
									// wraps modulo photoCount.
									PhotoSlot slot = slots.get((currentIndex + i) % dimens.photoCount);

									Bitmap b = slot.smallBitmap;
									if (b == null) {
										canvas.rotate(-stepAngle, centerX, centerY);
									} else {
										float p = 1;
										// Fades a newly loaded photo in over one second (250 ms
										// after loading gives p = 0.25) and marks the frame dirty
										// so that the next frame repaints.
										if (nowMillis - slot.loadedAtMillis < 1000) {
											p = Math.max(nowMillis - slot.loadedAtMillis, 0) / 1000f;
											dirty = true;
										}

										Paint paint;
										// The leading photo fades out and the trailing one fades
										// in as easeProgress goes from 0 to 1.
										if (i == 0 && easeProgress > 0) {
											paint = new Paint(ringPaint);
											paint.setAlpha((int) (p * (255 * (1 - easeProgress))));
										} else if (i == dimens.photoCount - 1 && easeProgress > 0) {
											paint = new Paint(ringPaint);
											paint.setAlpha((int) (p * (255 * easeProgress)));
										} else {
											paint = new Paint(ringPaint);
											paint.setAlpha((int) (p * 255));
										}

										// Centers the small bitmap on the origin, rotates it by 90
										// degrees and places it at the top of the ring; the canvas
										// rotation then carries it to its position.
										Matrix matrix = new Matrix();
										matrix.preTranslate(-dimens.smallFrameWidth / 2f, -dimens.smallFrameWidth / 2f);
										matrix.postRotate(90);
										matrix.postTranslate(centerX, centerY - radius);
										canvas.drawBitmap(b, matrix, paint);
										canvas.rotate(-stepAngle, centerX, centerY);
									}
								}
								canvas.restore();

								// キューブ描画
								float radius2 = Math.min(centerX, centerY) * 0.8f;
								float photoLeft2 = centerX - radius2 * 0.8f;
								float photoTop2 = centerY;
								canvas.save();
								canvas.translate((centerX * (0.5f - scrollOffset)), 0);
								canvas.translate((photoLeft2), photoTop2);

								// The enlarged current photo fades in with 1 − (1 − ease)² while
								// the previous one fades out with (1 − ease)², both scaled by
								// their load fade.
								PhotoSlot current = slots.get(currentIndex);
								Bitmap currentBitmap = current.largeBitmap;
								if (currentBitmap != null) {
									Matrix matrix = new Matrix();
									matrix.postTranslate(-dimens.largeFrameWidth / 2f, -dimens.largeFrameWidth / 2f);
									Paint paint = new Paint(centerPaint);
									float alpha = 1;
									if (nowMillis - current.loadedAtMillis < 1000) {
										alpha = Math.max(nowMillis - current.loadedAtMillis, 0) / 1000f;
										dirty = true;
									}
									paint.setAlpha((int) (alpha * (255 * (1 - Math.pow(1 - easeProgress, 2)))));
									canvas.drawBitmap(currentBitmap, matrix, paint);
								}

								// The previous index wraps, so currentIndex 0 gives photoCount −
								// 1.
								PhotoSlot prev = slots.get((dimens.photoCount + currentIndex - 1) % dimens.photoCount);
								Bitmap prevBitmap = prev.largeBitmap;
								if (prevBitmap != null) {
									Matrix matrix = new Matrix();
									matrix.postTranslate(-dimens.largeFrameWidth / 2, -dimens.largeFrameWidth / 2);
									Paint paint = new Paint(centerPaint);

									float alpha = 1;
									if (nowMillis - prev.loadedAtMillis < 1000) {
										alpha = Math.max(nowMillis - prev.loadedAtMillis, 0) / 1000f;
										dirty = true;
									}
									paint.setAlpha((int) (255 * (1 - easeProgress) * (1 - easeProgress) * alpha));
									canvas.drawBitmap(prevBitmap, matrix, paint);
								}
								canvas.restore();

								// サムネイルテキスト描画
								float r = Math.min(centerX, centerY) * 0.8f;
								float l = centerX - r * 0.8f;
								float top = centerY;
								canvas.save();
								canvas.translate((centerX * (0.5f - scrollOffset)), 0);
								canvas.translate(l, top);

								PhotoSlot currentInfo = slots.get(currentIndex);
								// The label is rebuilt when currentIndex, its photo or its avatar changes.
								Bitmap avatar = currentInfo.avatarBitmap;
								// labelIndex is updated below even when nothing is rebuilt, so the
								// next frame compares against the current index.
								if (labelIndex != currentIndex || labelPhoto != currentInfo.photo || labelAvatar != avatar) {
									labelPhoto = currentInfo.photo;
									labelAvatar = avatar;
									// Each rebuild makes a new bitmap: the avatar at top-left, the
									// owner's name ellipsized to the label width with its baseline
									// at avatarSize + 2 × padding, and the title below it.
									labelBitmap = Bitmap.createBitmap(dimens.labelWidth, dimens.labelHeight, Bitmap.Config.ARGB_8888);
									Canvas labCanvas = new Canvas(labelBitmap);

									if (avatar != null) {
										labCanvas.drawBitmap(avatar, 0, 0, null);
									}

									TextPaint prop = new TextPaint(textPaint);
									String text = TextUtils.ellipsize(currentInfo.photo.getOwner().getDisplayName(), prop,
											dimens.labelWidth, TextUtils.TruncateAt.END).toString();
									labCanvas.drawText(text,
											0,
											dimens.avatarSize + dimens.padding * 2,
											textPaint);

									CharSequence message = currentInfo.photo.getTitle();
									if (message != null) {
										// Emoji tags are removed from the title before it is
										// wrapped to the label width with 1.2 line spacing and
										// ellipsized.
										message = app.emoji.HtmlEmojiParser.stripEmojiTags(message.toString());
										StaticLayout layout = new StaticLayout(message,
												0,
												message.length(),
												new TextPaint(centerPaint),
												dimens.labelWidth,
												Layout.Alignment.ALIGN_NORMAL,
												1.2f,
												0,
												true,
												TextUtils.TruncateAt.END,
												dimens.labelWidth);
										labCanvas.translate(0, dimens.avatarSize + dimens.padding * 2.5f);
										layout.draw(labCanvas);
									}
								}
								labelIndex = currentIndex;
								// The label is shown only for a loaded slot and fades like the
								// current photo, but unlike the photos it does not set dirty.
								if (labelBitmap != null && currentInfo.loaded) {
									Paint prop = new Paint(centerPaint);
									float mFadeAlpha = 1f;
									if (nowMillis - currentInfo.loadedAtMillis < 1000) {
										mFadeAlpha = Math.max(nowMillis - currentInfo.loadedAtMillis, 0) / 1000f;
									}
									prop.setAlpha((int) (255 * (1 - Math.pow((1 - easeProgress), 2)) * mFadeAlpha));
									Matrix matrixs = new Matrix();
									// Places the label's top-left to the right of the framed photo
									// and half the photo size above its center, which is where
									// onCommand tests for avatar taps.
									matrixs.postTranslate(dimens.largeFrameWidth / 2f,
											-dimens.largeSize / 2f);
									canvas.drawBitmap(labelBitmap, matrixs, prop);
								}
								canvas.restore();

							} else {
								// With no slots, either the error message or the loading text is
								// drawn at the center.
								if (errorResId != -1) {
									canvas.drawColor(colors.backgroundColor);
									canvas.drawText(getText(errorResId).toString(),
											centerX,
											centerY,
											centerPaint);
								} else {
									canvas.drawColor(colors.backgroundColor);
									canvas.drawText(getString(R.string.live_wallpaper_loading).toString(), centerX, centerY, centerPaint);
								}
							}
						}
					} finally {
						if (canvas != null) {
							// Posting the canvas in finally keeps the surface from staying locked
							// if drawing throws.
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
			}

			// Remembered for the next frame's change test, whether or not this frame painted.
			lastScrollOffset = scrollOffset;
			lastEaseProgress = easeProgress;
			lastTouchX = touchX;
			lastTouchY = touchY;

			// Reschedule ourselves to redraw again
			handler.removeCallbacks(frameRunnable);
			if (visible) {
				handler.postDelayed(frameRunnable, 33); // around 30 fps
			}
		}
	}
}
