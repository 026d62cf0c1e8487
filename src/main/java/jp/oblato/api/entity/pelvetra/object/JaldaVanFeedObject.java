/*
 * Resource feed entry that adds a JaldaVanFeedReference to the inherited resource fields. It is
 * created only from a Parcel, and the reference is written and read last, after everything
 * ResourceFeedObject handles.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.reference.JaldaVanFeedReference;

import proguard.annotation.KeepClassMembers;

/**
 * Backs the jaldavan object type.
 */
@KeepClassMembers
public class JaldaVanFeedObject extends ResourceFeedObject {

    public static final Parcelable.Creator<JaldaVanFeedObject> CREATOR = new Parcelable.Creator<JaldaVanFeedObject>() {
        @Override
        public JaldaVanFeedObject createFromParcel(final Parcel source) {
            return new JaldaVanFeedObject(source);
        }

        @Override
        public JaldaVanFeedObject[] newArray(final int size) {
            return new JaldaVanFeedObject[size];
        }
    };

    private final JaldaVanFeedReference mReference;

    /**
     * Constructor.
     */
    protected JaldaVanFeedObject(final Parcel src) {
        super(src);
        // Must follow super(src): the reference sits after all base and resource fields in the
        // parcel.
        mReference = src.readParcelable(JaldaVanFeedReference.class.getClassLoader());
    }

    public JaldaVanFeedReference getReference() {
        return mReference;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mReference, flags);
    }
}
