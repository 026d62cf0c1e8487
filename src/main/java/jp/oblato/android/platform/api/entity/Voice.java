/*
 * Holds the message, caption and description of a shared voice and moves them between processes as
 * a Parcel. writeToParcel and the Parcel constructor use the same order (message, caption,
 * description), and CREATOR builds instances through that constructor. Changing the order on one
 * side without the other would shift the fields.
 */
package jp.oblato.android.platform.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The voice another app asks to post through the platform API ("_voice"): the message, and the
 * title and description of the page it shares.
 */
@Deprecated
public class Voice implements Parcelable {

    public static final Parcelable.Creator<Voice> CREATOR = new Parcelable.Creator<Voice>() {
        public Voice createFromParcel(Parcel in) {
            return new Voice(in);
        }

        public Voice[] newArray(int size) {
            return new Voice[size];
        }
    };

    private String message;
    private String caption;
    private String description;

    public Voice() {
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.message);
        dest.writeString(this.caption);
        dest.writeString(this.description);
    }

    /**
     * Any field may be null; writeString and readString carry a null through unchanged.
     */
    public Voice(final Parcel in) {
        this.message = in.readString();
        this.caption = in.readString();
        this.description = in.readString();
    }
}
