/*
 * Loads image thumbnails into ImageViews from MediaStore ids or content URIs, batching reads on a
 * background HandlerThread and caching bitmaps by URI behind soft references. An id is cached
 * under the external-images URI with the id appended. Requests wait in pendingIds and pendingUris;
 * scheduleLoad posts message 1, which starts the loader thread and sends it message 0. The loader
 * first resolves pending URIs to MediaStore ids, then fetches micro thumbnails for all unloaded
 * ids in one query, rotating them by their orientation, and loads URIs it could not resolve
 * through BitmapUtils.loadThumbnail. It then posts message 2, where deliverPending retries both
 * queues and reschedules views still missing.
 */
package jp.oblato.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.oblato.android.commons.util.ReferenceUtils;
import jp.oblato.R;
import jp.oblato.android.util.BitmapUtils;

public final class ContentPhotoLoader implements Handler.Callback {

    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION
    };

    private static final String[] EMPTY_ARGS = new String[0];

    // state: 0 = waiting for load, 1 = loading, 2 = loaded
    private static final class CacheEntry {
        int state;
        /**
         * Null on a loaded entry means no thumbnail could be read, so the placeholder is shown; a
         * cleared reference means the bitmap was collected and must be reloaded.
         */
        SoftReference<Bitmap> thumbnail;
    }

    private class LoaderThread extends HandlerThread implements Handler.Callback {

        private final StringBuilder selection = new StringBuilder();
        private final ArrayList<Long> ids = new ArrayList<Long>();
        private final ArrayList<String> idStrings = new ArrayList<String>();

        /**
         * URIs for which no MediaStore row was found; a URI leaves the list once loadThumbnail
         * returns for it.
         */
        private final ArrayList<Uri> unresolvedUris = new ArrayList<Uri>();

        private final ContentResolver resolver;

        Handler handler;

        public LoaderThread(ContentResolver resolver) {
            super("ContentPhotoLoader");
            this.resolver = resolver;
        }

        @Override
        public boolean handleMessage(Message msg) {
            ids.clear();
            idStrings.clear();

            // URI から MediaStore の id を引き、引けなかった URI は直接読み込む
            if (pendingUris.size() > 0) {
                ContentResolver cr = context.getContentResolver();
                for (Map.Entry<ImageView, Uri> entry : pendingUris.entrySet()) {
                    boolean isAdded = false;
                    ImageView key = entry.getKey();
                    Uri uri = entry.getValue();
                    // Asks the URI itself for its _ID; a row means it names a MediaStore image, so
                    // the view moves from pendingUris to pendingIds and is served by id from then
                    // on.
                    Cursor cursor = MediaStore.Images.Media.query(
                            cr, uri, new String[] { MediaStore.Images.Media._ID });

                    if (cursor != null) {
                        try {
                            isAdded = cursor.moveToFirst();
                            if (isAdded) {
                                long id = cursor.getLong(0);
                                uriToId.put(uri, id);

                                pendingIds.put(key, id);
                                // The entrySet iterator of a ConcurrentHashMap allows removal of
                                // the current key while the loop goes on.
                                pendingUris.remove(key);
                            }
                        } finally {
                            ReferenceUtils.closeQuietly(cursor);
                        }
                    }
                    // No cursor or no row: the URI is loaded directly further down.
                    if (!isAdded) {
                        unresolvedUris.add(uri);
                    }
                }
            }

            // まず未読み込みの id をピックアップ
            for (Long id : pendingIds.values()) {
                // Same key tryShowById builds. A view just moved here from pendingUris may have no
                // entry under this key yet; it is then skipped now, and once deliverPending
                // creates the entry it is loaded on the next pass.
                Uri uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                CacheEntry entry = cache.get(uri);
                if (entry != null && entry.state == 0) {
                    // State 1 makes this loop skip the id on later passes, unless displayUri sets
                    // it back to 0.
                    entry.state = 1;
                    ids.add(id);
                    idStrings.add(id.toString());
                }
            }
            int count = ids.size();
            if (count != 0) {
                // id の値をまとめて DB から読み込み
                selection.setLength(0);
                // One placeholder per id, e.g. two ids give "_id IN(?,?)" with idStrings as the
                // arguments.
                selection.append(MediaStore.Images.Media._ID).append(" IN(");
                for (int i = 0; i < count; i++) {
                    if (i != 0) {
                        selection.append(',');
                    }
                    selection.append('?');
                }
                selection.append(')');
                Cursor cursor = null;
                try {
                    cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_PROJECTION,
                            selection.toString(),
                            idStrings.toArray(EMPTY_ARGS),
                            null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // Boxed to Long so ids.remove below removes the matching id rather
                            // than an index.
                            Long id = cursor.getLong(0);
                            int orientation = cursor.getInt(1);
                            Bitmap thumbnailBitmap = null;

                            try {
                                // A null result, or a NullPointerException from this call, leaves
                                // thumbnailBitmap null and the id is cached as loaded with no
                                // thumbnail.
                                thumbnailBitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                        resolver, id, MediaStore.Images.Thumbnails.MICRO_KIND,
                                        null);
                            } catch (NullPointerException e) {
                                new StringBuilder("cannot load image thumbnail: ").append(id);
                            }
                            Uri uri = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                            // 回転情報に応じて画像を回転させキャッシュする
                            if (thumbnailBitmap == null || orientation == 0) {
                                // 回転不要、または読み込み失敗
                                if (!paused) {
                                    CacheEntry entry = new CacheEntry();
                                    entry.state = 2;
                                    if (thumbnailBitmap != null) {
                                        entry.thumbnail = new SoftReference<Bitmap>(thumbnailBitmap);
                                    }
                                    cache.put(uri, entry);
                                }
                            } else {
                                // Orientation is in degrees, e.g. 90 turns a w×h thumbnail into an
                                // h×w copy; the unrotated bitmap is recycled afterwards, so only
                                // the rotated copy is cached.
                                int w = thumbnailBitmap.getWidth();
                                int h = thumbnailBitmap.getHeight();

                                Matrix mtx = new Matrix();
                                mtx.postRotate(orientation);
                                Bitmap orgBitmap = Bitmap.createBitmap(
                                        thumbnailBitmap, 0, 0, w, h, mtx, true);

                                // While paused the rotated bitmap is built but not cached.
                                if (!paused) {
                                    CacheEntry entry = new CacheEntry();
                                    entry.state = 2;
                                    entry.thumbnail = new SoftReference<Bitmap>(orgBitmap);
                                    cache.put(uri, entry);
                                }
                                thumbnailBitmap.recycle();
                            }
                            // Removes the id by value; whatever ids remain after the loop had no
                            // row in the result.
                            ids.remove(id);
                        }
                    }
                } finally {
                    ReferenceUtils.closeQuietly(cursor);
                }
            }

            if (unresolvedUris.size() != 0) {
                Iterator<Uri> iterator = unresolvedUris.iterator();
                while (iterator.hasNext()) {
                    Uri uri = iterator.next();
                    try {
                        // Once the call returns, even with a null bitmap, the URI is removed from
                        // the list. On IOException or OutOfMemoryError it stays and is cached
                        // below as loaded with no thumbnail.
                        Bitmap bitmap = BitmapUtils.loadThumbnail(resolver, uri, 96, 96);
                        if (!paused) {
                            CacheEntry entry = new CacheEntry();
                            entry.state = 2;
                            if (bitmap != null) {
                                entry.thumbnail = new SoftReference<Bitmap>(bitmap);
                            }
                            cache.put(uri, entry);
                        }
                        iterator.remove();
                    } catch (IOException e) {
                        new StringBuilder("cannot fetch thumbnail: ").append(uri);
                    } catch (OutOfMemoryError e) {
                        // ignore
                    }
                }
            }
            // Ids with no row are cached as loaded with no thumbnail, so deliverPending shows the
            // placeholder and stops requeuing them.
            count = ids.size();
            for (int i = 0; i < count; i++) {
                Uri uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ids.get(i));
                if (!paused) {
                    CacheEntry entry = new CacheEntry();
                    entry.state = 2;
                    cache.put(uri, entry);
                }
            }
            // Only URIs whose direct load threw are still listed here.
            for (Uri uri : unresolvedUris) {
                if (!paused) {
                    CacheEntry entry = new CacheEntry();
                    entry.state = 2;
                    cache.put(uri, entry);
                }
            }
            // Sent even when nothing was read, so queued views are always retried.
            ContentPhotoLoader.this.handler.sendEmptyMessage(2);
            return true;
        }

    }

    public final int placeholderResId;

    private final Context context;
    /**
     * Keyed by URI for both kinds of request; written by the loader thread and read or reset by
     * the handler's thread.
     */
    private final ConcurrentHashMap<Uri, CacheEntry> cache = new ConcurrentHashMap<Uri, CacheEntry>();
    /**
     * Each view maps only to the last id requested for it, and the loader thread adds views whose
     * URI it resolved.
     */
    private final ConcurrentHashMap<ImageView, Long> pendingIds = new ConcurrentHashMap<ImageView, Long>();
    /**
     * Read and emptied of resolved URIs by the loader thread; deliverPending removes views once
     * they are shown.
     */
    public final ConcurrentHashMap<ImageView, Uri> pendingUris = new ConcurrentHashMap<ImageView, Uri>();
    /**
     * Filled with each URI the loader resolves to a MediaStore id.
     */
    public final ConcurrentHashMap<Uri, Long> uriToId = new ConcurrentHashMap<Uri, Long>();

    private LoaderThread loaderThread;
    /**
     * Plain field read by the loader thread when it decides whether to cache results.
     */
    public boolean paused;
    /**
     * True while a message 1 is queued, so repeated requests collapse into one load pass.
     */
    private boolean scheduled;

    public ContentPhotoLoader(Context context) {
        this.context = context;
        this.placeholderResId = R.drawable.profile_icon_noimage;
    }

    public final void setImageById(ImageView view, long id) {
        // Id 0 means no image: the placeholder is shown and any queued id request for this view is
        // dropped.
        if (id == 0) {
            view.setImageResource(placeholderResId);
            pendingIds.remove(view);
        } else if (this.tryShowById(view, id)) {
            pendingIds.remove(view);
        } else {
            pendingIds.put(view, id);
            if (!paused) {
                scheduleLoad();
            }
        }
    }

    /**
     * Returns true only for a loaded entry, showing its bitmap or, without a thumbnail, the
     * placeholder. Otherwise it shows the placeholder, creates an entry if there is none, and sets
     * state 0 so the next pass loads it; a collected bitmap reference is dropped first so it is
     * reloaded.
     */
    public final boolean displayUri(ImageView view, Uri uri) {
        CacheEntry entry = cache.get(uri);
        if (entry == null) {
            entry = new CacheEntry();
            cache.put(uri, entry);
        } else if (entry.state == 2) {
            if (entry.thumbnail == null) {
                view.setImageResource(placeholderResId);
                return true;
            }
            Bitmap bitmap = entry.thumbnail.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }
            entry.thumbnail = null;
        }
        view.setImageResource(placeholderResId);
        entry.state = 0; // INITIAL / unloaded
        return false;
    }

    private boolean tryShowById(ImageView view, long id) {
        // Builds the cache key for an id, e.g. id 42 gives the external-images URI ending in
        // "/42".
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        return this.displayUri(view, uri);
    }

    public final void scheduleLoad() {
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(1);
        }
    }

    private void deliverPending() {
        // Retries id requests first, then URI requests, removing each view that now shows a cached
        // result.
        Iterator<ImageView> iterator1 = pendingIds.keySet().iterator();
        while (iterator1.hasNext()) {
            ImageView view = iterator1.next();
            Long id = pendingIds.get(view);
            if (tryShowById(view, id)) {
                iterator1.remove();
            }
        }

        Iterator<ImageView> iterator2 = pendingUris.keySet().iterator();
        while (iterator2.hasNext()) {
            ImageView view = iterator2.next();
            Uri uri = pendingUris.get(view);
            if (displayUri(view, uri)) {
                iterator2.remove();
            }
        }

        // Views whose entries were reset to state 0 still wait, so another pass is scheduled.
        if (!pendingIds.isEmpty() || !pendingUris.isEmpty()) {
            scheduleLoad();
        }
    }

    /**
     * Bound to the looper of the thread constructing the loader, which must have one; messages 1
     * and 2 run on that thread.
     */
    private final Handler handler = new Handler(this);

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Cleared first so a request made after this point posts a new message.
            scheduled = false;
            if (!paused) {
                // A missing thread is created and started on the first pass.
                if (loaderThread == null) {
                    loaderThread = new LoaderThread(context.getContentResolver());
                    loaderThread.start();
                }
                if (loaderThread.handler == null) {
                    // getLooper waits until the started thread has prepared its looper.
                    loaderThread.handler = new Handler(loaderThread.getLooper(), loaderThread);
                }
                loaderThread.handler.sendEmptyMessage(0);
            }
            break;
        case 2:
            if (!paused) {
                deliverPending();
            }
            break;
        default:
            return false;
        }
        return true;
    }

}
