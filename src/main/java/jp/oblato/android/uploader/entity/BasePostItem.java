package jp.oblato.android.uploader.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every item queued for {@link jp.oblato.android.service.QueuedUploaderService}. It keeps
 * the number of upload attempts, which the service raises before each attempt and which travels
 * with the item when it is parcelled for a retry.
 */
public abstract class BasePostItem implements Parcelable {

    private int uploadCount;

    protected BasePostItem() {
        this.uploadCount = 0;
    }

    protected BasePostItem(final Parcel in) {
        this.uploadCount = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Subclasses write their own fields after this one, in the order their Parcel
        // constructor reads them.
        dest.writeInt(this.uploadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void incrementUploadCount() {
        this.uploadCount++;
    }

    public final int getUploadCount() {
        return this.uploadCount;
    }

    /**
     * Text shown in the upload notifications. Items without a text return null.
     */
    public String getText() {
        return null;
    }

    /**
     * Summary of the item for the failure notification. Defaults to the text.
     */
    public String getDescription() {
        return getText();
    }

    /**
     * Name of the spot for check-in items; null for the other items.
     */
    public String getSpotName() {
        return null;
    }

    /**
     * Intent of the screen opened from the completion notification. Null means no notification
     * screen, so the service reports the completion through its handler instead.
     *
     * @param context Context
     * @param ownerId id of the signed-in user
     */
    public Intent createIntent(final Context context, final String ownerId) {
        return null;
    }
}
