/*
 * Loads photo thumbnails into ImageViews by row id, batching database reads on a background
 * HandlerThread and caching decoded bitmaps behind soft references. On the thread that built the
 * loader, cached images are shown at once and misses are queued in pendingViews. scheduleLoad
 * posts message 1 to this class's handler, which starts the loader thread and sends it message 0.
 * The loader reads every unloaded id in one query, stores loaded entries in the shared cache and
 * posts message 2 back, where deliverPending retries the queued views and reschedules any still
 * missing. While paused, loaded results are dropped rather than cached.
 */
package jp.oblato.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import jp.oblato.R;

public final class ContactPhotoLoader implements Handler.Callback {

    private static final String[] EMPTY_ARGS = new String[0];

    // state: 0 = waiting for load, 1 = loading, 2 = loaded
    private static final class CacheEntry {
        int state;
        /**
         * Null on a loaded entry means there is no photo, so the placeholder is shown; a cleared
         * reference means the bitmap was collected and the id must be reloaded.
         */
        SoftReference<Bitmap> thumbnail;
    }

    public class LoaderThread extends HandlerThread implements Handler.Callback {

        private final StringBuilder selection = new StringBuilder();
        /**
         * Reused by every pass and cleared at its start: ids holds the ids the query has not yet
         * answered, and idStrings holds the same ids as selection arguments.
         */
        private final ArrayList<Long> ids = new ArrayList<Long>();
        private final ArrayList<String> idStrings = new ArrayList<String>();

        private final ContentResolver resolver;

        Handler handler;

        public LoaderThread(ContentResolver resolver) {
            super("ContactPhotoLoader");
            this.resolver = resolver;
        }

        @Override
        public boolean handleMessage(Message msg) {
            ids.clear();
            idStrings.clear();

            // まず未読み込みの id をピックアップ
            for (Long id : pendingViews.values()) {
                CacheEntry entry = cache.get(id);
                if (entry != null && entry.state == 0) {
                    // State 1 makes this loop skip the id on later passes, unless tryShowCached
                    // sets it back to 0.
                    entry.state = 1;
                    ids.add(id);
                    idStrings.add(id.toString());
                }
            }
            int count = ids.size();
            if (count != 0) {
                // id の値をまとめて DB から読み込み
                selection.setLength(0);
                // One placeholder per id, e.g. three ids give "_id IN(?,?,?)" with idStrings as
                // the arguments.
                selection.append("_id").append(" IN(");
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
                            Data.CONTENT_URI, projection, selection.toString(), idStrings
                                    .toArray(EMPTY_ARGS), null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // Boxed to Long so that ids.remove below calls remove(Object) and
                            // drops the matching id instead of removing by index.
                            Long id = cursor.getLong(0);
                            byte[] data = cursor.getBlob(1);
                            // While paused the row is read but not cached; the id is still removed
                            // from ids.
                            if (!paused) {
                                CacheEntry entry = new CacheEntry();
                                entry.state = 2;
                                if (data != null) {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                                                data.length, null);
                                        if (bitmap != null) {
                                            entry.thumbnail = new SoftReference<Bitmap>(bitmap);
                                        }
                                    } catch (OutOfMemoryError e) {
                                        // OutOfMemoryError は無視
                                    }
                                }
                                // If the blob was null, or decoding failed or ran out of memory,
                                // the entry is cached with no thumbnail and the view gets the
                                // placeholder.
                                cache.put(id, entry);
                            }
                            ids.remove(id);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Ids still listed had no row in the result; they are cached as loaded with no
                // thumbnail, so deliverPending shows the placeholder and stops requeuing them.
                count = ids.size();
                for (int i = 0; i < count; i++) {
                    Long id = ids.get(i);
                    if (!paused) {
                        CacheEntry entry = new CacheEntry();
                        entry.state = 2;
                        cache.put(id, entry);
                    }
                }
            }
            // Sent even when nothing was queried, so the main handler always gets a chance to
            // redeliver the queued views.
            ContactPhotoLoader.this.handler.sendEmptyMessage(2);
            return true;
        }

    }

    private final int placeholderResId;
    private final String[] projection = {
            Data._ID, Photo.PHOTO
    };

    private final Context context;
    /**
     * Shared by both threads: the loader thread writes entries and the handler's thread reads them
     * and resets their state.
     */
    public final ConcurrentHashMap<Long, CacheEntry> cache = new ConcurrentHashMap<Long, CacheEntry>();
    /**
     * Each view maps only to the last id requested for it, so a reused view receives the photo of
     * its latest id.
     */
    public final ConcurrentHashMap<ImageView, Long> pendingViews = new ConcurrentHashMap<ImageView, Long>();

    public LoaderThread loaderThread;
    /**
     * Plain field set here and read by the loader thread when it decides whether to cache results.
     */
    public boolean paused;
    /**
     * True while a message 1 is queued, so repeated requests collapse into one load pass.
     */
    private boolean scheduled;

    public ContactPhotoLoader(Context context) {
        this.context = context;
        placeholderResId = R.drawable.profile_icon_noimage;
    }

    public final void setImageByContactId(ImageView view, long contactId) {
        // Id 0 means no photo: the placeholder is shown and any queued request for this view is
        // dropped.
        if (contactId == 0) {
            view.setImageResource(placeholderResId);
            pendingViews.remove(view);
        } else if (this.tryShowCached(view, contactId)) {
            pendingViews.remove(view);
        } else {
            pendingViews.put(view, contactId);
            if (!paused) {
                scheduleLoad();
            }
        }
    }

    /**
     * Returns true only for a loaded entry, showing its bitmap or, without a thumbnail, the
     * placeholder. Otherwise it shows the placeholder, creates an entry if there is none, and sets
     * state 0 so the next loader pass picks the id up; a collected bitmap reference is dropped
     * first so the id is reloaded.
     */
    private boolean tryShowCached(ImageView view, long contactId) {
        CacheEntry entry = cache.get(contactId);
        if (entry == null) {
            entry = new CacheEntry();
            cache.put(contactId, entry);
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

    public final void resume() {
        paused = false;
        // Views queued while paused are loaded only once this pass is scheduled.
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    /**
     * Pauses loading and quits the loader thread, as when the screen is destroyed. A later resume
     * starts a new thread.
     */
    public final void stop() {
        paused = true;
        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
    }

    private void scheduleLoad() {
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(1);
        }
    }

    private void deliverPending() {
        // The iterator of a ConcurrentHashMap allows these removals and concurrent puts; views
        // queued meanwhile may or may not be visited.
        Iterator<ImageView> iterator = pendingViews.keySet().iterator();
        while (iterator.hasNext()) {
            ImageView view = iterator.next();
            Long id = pendingViews.get(view);
            if (tryShowCached(view, id)) {
                iterator.remove();
            }
        }
        // Views whose entries were reset to state 0 still wait, so another pass is scheduled.
        if (!pendingViews.isEmpty()) {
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
                // stop leaves loaderThread null, so the next pass creates and starts a new thread
                // here.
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
