/*
 * Fills image views with contact photos on demand, using a background thread. On the main thread,
 * a cache keyed by photo id is checked; a miss shows a placeholder, records the id the view wants,
 * and posts message 1 to itself. That message starts a HandlerThread once and asks it to load. The
 * thread claims the uncached ids, queries them in one IN query, caches soft-referenced bitmaps and
 * posts message 2. Message 2 rechecks every pending view and starts another round if any are still
 * missing. Both maps are concurrent because both threads use them.
 */
package app.sync;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import jp.oblato.android.R;
import jp.oblato.android.app.InviteMessageComposeActivity;

public final class ContactPhotoManager implements Handler.Callback {
    private static final String[] EMPTY_ARGS;
    /**
     * Maps a photo id to its cache entry; both the main thread and the loader thread write to it.
     */
    private final ConcurrentHashMap<Long, PhotoHolder> photoCache;
    /**
     * Holds each view's latest wanted photo id; a view is removed once it shows its final image.
     */
    private final ConcurrentHashMap<ImageView, Long> pendingRequests;
    private PhotoLoaderThread loaderThread;
    private final Handler mainHandler;
    private final String[] projection;
    private final InviteMessageComposeActivity activity;
    private final int defaultResId;
    /**
     * Set while message 1 is queued, so repeated loadPhoto calls post it only once.
     */
    private boolean loadingRequested;


    /** Cached photo; state is 0 (needs loading), 1 (loading) or 2 (loaded). */
    private static class PhotoHolder {
        SoftReference<Bitmap> bitmapRef;
        int state;

    }


    public ContactPhotoManager(InviteMessageComposeActivity act) {
        this.photoCache = new ConcurrentHashMap<>();
        this.pendingRequests = new ConcurrentHashMap<>();
        this.mainHandler = new Handler(this);
        // Column order matters: the loader reads column 0 as the id and column 1 as the photo
        // bytes.
        this.projection = new String[]{"photo_id", "data15"};
        this.defaultResId = R.drawable.avatar_placeholder;
        this.activity = act;
    }

    static String[] getProjection(ContactPhotoManager contactPhotoManager) {
        return contactPhotoManager.projection;
    }

    static Handler getMainHandler(ContactPhotoManager contactPhotoManager) {
        return contactPhotoManager.mainHandler;
    }

    /**
     * Always caches a finished entry. Null data, bytes that do not decode, or running out of
     * memory while decoding all leave bitmapRef null, and that entry later shows the placeholder
     * without another query.
     */
    static void putPhoto(ContactPhotoManager contactPhotoManager, long photoId, byte[] photoData) {
        PhotoHolder holder = new PhotoHolder();
        holder.state = 2;
        if (photoData != null) {
            try {
                Bitmap decoded = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, null);
                if (decoded != null) {
                    holder.bitmapRef = new SoftReference<>(decoded);
                }
            } catch (OutOfMemoryError unused) {
            }
        }
        contactPhotoManager.photoCache.put(Long.valueOf(photoId), holder);
    }

    /**
     * Runs on the loader thread. It claims each pending id whose entry is still 0 by setting it to
     * 1, so an id wanted by several views goes into one query only. The lists are parallel: the
     * numbers match result rows, and the strings become selection arguments.
     */
    static void collectPendingIds(ContactPhotoManager contactPhotoManager, ArrayList photoIds, ArrayList photoIdArgs) {
        photoIds.clear();
        photoIdArgs.clear();
        Iterator<Long> it = contactPhotoManager.pendingRequests.values().iterator();
        while (it.hasNext()) {
            long longValue = it.next().longValue();
            PhotoHolder holder = contactPhotoManager.photoCache.get(Long.valueOf(longValue));
            if (holder != null && holder.state == 0) {
                holder.state = 1;
                photoIds.add(Long.valueOf(longValue));
                photoIdArgs.add(Long.toString(longValue));
            }
        }
    }

    static String[] getEmptyArgs() {
        return EMPTY_ARGS;
    }

    static {
        String[] tmp = new String[0];
        EMPTY_ARGS = tmp;
    }

    /**
     * Returns true only when the view shows its final image: a decoded bitmap, or the placeholder
     * for an entry loaded with no bitmap. Otherwise it shows the placeholder and resets the entry
     * to 0 so the loader fetches it again. That covers a new id, which gets a fresh entry, and a
     * bitmap the soft reference has lost.
     */
    private boolean loadCachedPhoto(ImageView view, long photoId) {
        ConcurrentHashMap<Long, PhotoHolder> concurrentHashMap = this.photoCache;
        PhotoHolder holder = concurrentHashMap.get(Long.valueOf(photoId));
        int resId = this.defaultResId;

        if (holder == null) {
            holder = new PhotoHolder();
            concurrentHashMap.put(Long.valueOf(photoId), holder);
        } else if (holder.state == 2) {
            SoftReference<Bitmap> softReference = holder.bitmapRef;
            if (softReference == null) {
                view.setImageResource(resId);
                return true;
            }
            Bitmap bitmap = softReference.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }
            holder.bitmapRef = null;
        }
        view.setImageResource(resId);
        holder.state = 0;
        return false;
    }

    public final void loadPhoto(ImageView imageView, long photoId) {

        ConcurrentHashMap<ImageView, Long> concurrentHashMap = this.pendingRequests;
        int i = this.defaultResId;
        // Id 0 means no photo: the view shows the placeholder and any earlier request for it is
        // dropped.
        if (photoId == 0L) {
            imageView.setImageResource(i);
            concurrentHashMap.remove(imageView);
        } else {
            if (loadCachedPhoto(imageView, photoId)) {
                concurrentHashMap.remove(imageView);
                return;
            }
            // Overwrites any id this view asked for before, so a reused row loads only its latest
            // photo.
            concurrentHashMap.put(imageView, Long.valueOf(photoId));

            if (!this.loadingRequested) {
                this.loadingRequested = true;
                this.mainHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Quits the loader thread when the screen is destroyed. The field keeps the quit thread, so a
     * message still queued starts no new one.
     */
    public final void stop() {
        if (this.loaderThread != null) {
            this.loaderThread.quit();
        }
    }

    /** Message 1 starts loading on the loader thread, message 2 reports that photos were loaded. */
    @Override
    public final boolean handleMessage(Message message) {

        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                return false;
            }
            // Views whose photos are now cached are removed. Any still missing were reset to 0 by
            // loadCachedPhoto, and they start another round.
            ConcurrentHashMap<ImageView, Long> concurrentHashMap = this.pendingRequests;
            Iterator<ImageView> iterator = concurrentHashMap.keySet().iterator();
            while (iterator.hasNext()) {
                ImageView next = iterator.next();
                Long l = concurrentHashMap.get(next);
                if (l != null && loadCachedPhoto(next, l.longValue())) {
                    iterator.remove();
                }
            }
            if (!concurrentHashMap.isEmpty() && !this.loadingRequested) {
                this.loadingRequested = true;
                this.mainHandler.sendEmptyMessage(1);
            }
            return true;
        }
        // Cleared before the handoff so that later loadPhoto calls can queue the next round.
        this.loadingRequested = false;
        // The thread is created on the first request and reused for all later ones.
        if (this.loaderThread == null) {
            PhotoLoaderThread thread = new PhotoLoaderThread(this.activity.getContentResolver());
            this.loaderThread = thread;
            thread.start();
        }
        this.loaderThread.requestLoading();
        return true;
    }

    /**
     * Background looper that handles load requests one at a time; its lists and builder are reused
     * and only touched on this thread.
     */
    private final class PhotoLoaderThread extends HandlerThread implements Handler.Callback {
        private final ContentResolver contentResolver;
        private final StringBuilder selection;
        private final ArrayList<Long> photoIds;
        private final ArrayList<String> photoIdArgs;
        private Handler handler;

        public PhotoLoaderThread(ContentResolver contentResolver) {
            super("ContactPhotoLoader");
            this.selection = new StringBuilder();
            this.photoIds = new ArrayList<>();
            this.photoIdArgs = new ArrayList<>();
            this.contentResolver = contentResolver;
        }

        public final void requestLoading() {

            // Created on first use; getLooper waits for the started thread's looper, so start must
            // come first.
            if (this.handler == null) {
                this.handler = new Handler(getLooper(), this);
            }
            this.handler.sendEmptyMessage(0);
        }

        @Override
        public final boolean handleMessage(Message message) {
            ArrayList<Long> photoIds = this.photoIds;
            ArrayList<String> photoIdArgs = this.photoIdArgs;
            collectPendingIds(ContactPhotoManager.this, photoIds, photoIdArgs);
            int size = photoIds.size();
            if (size != 0) {
                StringBuilder selection = this.selection;
                selection.setLength(0);
                // Adds one placeholder per id, so three ids give _id IN(?,?,?), with the ids bound
                // as string arguments.
                selection.append("_id IN(");
                for (int i = 0; i < size; i++) {
                    if (i != 0) {
                        selection.append(',');
                    }
                    selection.append('?');
                }
                selection.append(')');
                Cursor cursor = this.contentResolver.query(ContactsContract.Data.CONTENT_URI, ContactPhotoManager.getProjection(ContactPhotoManager.this), selection.toString(), photoIdArgs.toArray(ContactPhotoManager.getEmptyArgs()), null);
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            long photoId = cursor.getLong(0);
                            putPhoto(ContactPhotoManager.this, photoId, cursor.getBlob(1));
                            // Removes by value, not by index, so only the ids with no result row
                            // stay in the list.
                            photoIds.remove(Long.valueOf(photoId));
                        }
                    } catch (Throwable error) {
                        // Closes the cursor before rethrowing, and keeps a failure to close as a
                        // suppressed exception.
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Ids with no row are cached as loaded with no bitmap, so they show the
                // placeholder instead of being queried again.
                int missingCount = photoIds.size();
                for (int i = 0; i < missingCount; i++) {
                    putPhoto(ContactPhotoManager.this, photoIds.get(i).longValue(), null);
                }
            }
            // Sent even when nothing was claimed, so the main thread still rechecks its pending
            // views.
            ContactPhotoManager.getMainHandler(ContactPhotoManager.this).sendEmptyMessage(2);
            return true;
        }
    }
}
