/*
 * A feed object for a voice entry that adds one attached voice object to the fields of
 * ResourceFeedObject. The Parcel constructor lets the superclass read first and then reads the
 * attachment. writeToParcel likewise writes the superclass first and then the attachment, so the
 * two stay aligned.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.component.VoiceAttachedObject;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class VoiceFeedObject extends ResourceFeedObject {

    public static final Parcelable.Creator<VoiceFeedObject> CREATOR = new Parcelable.Creator<VoiceFeedObject>() {
        @Override
        public VoiceFeedObject createFromParcel(final Parcel source) {
            return new VoiceFeedObject(source);
        }

        @Override
        public VoiceFeedObject[] newArray(final int size) {
            return new VoiceFeedObject[size];
        }
    };

    /**
     * Final and set only in the Parcel constructor. No other constructor is declared, so instances
     * here come through CREATOR.
     */
    private final VoiceAttachedObject mAttachedObjects;

    protected VoiceFeedObject(final Parcel src) {
        super(src);
        // Read order (base, attachment) must mirror writeToParcel.
        mAttachedObjects = src.readParcelable(VoiceAttachedObject.class.getClassLoader());
    }

    public VoiceAttachedObject getAttachedObjects() {
        return mAttachedObjects;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The attachment is written after everything super wrote, matching the read after
        // super(src). A null attachment is written as a null marker.
        dest.writeParcelable(mAttachedObjects, flags);
    }
}
