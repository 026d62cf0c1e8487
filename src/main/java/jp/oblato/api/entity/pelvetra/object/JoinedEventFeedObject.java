/*
 * Resource feed entry for a joined community event, wrapping a CommunityEventReference. Most
 * getters reach through the reference, often via its attached objects, to expose counts, names,
 * location, start time and image URLs. They read each step directly, so they need the reference
 * and every object along the path to be present. The reference is parceled last, after the
 * inherited fields.
 */
package jp.oblato.api.entity.pelvetra.object;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.reference.CommunityEventReference;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class JoinedEventFeedObject extends ResourceFeedObject {

    public static final Parcelable.Creator<JoinedEventFeedObject> CREATOR = new Parcelable.Creator<JoinedEventFeedObject>() {
        @Override
        public JoinedEventFeedObject createFromParcel(final Parcel source) {
            return new JoinedEventFeedObject(source);
        }

        @Override
        public JoinedEventFeedObject[] newArray(final int size) {
            return new JoinedEventFeedObject[size];
        }
    };

    private CommunityEventReference mReference;

    /**
     * Constructor.
     */
    public JoinedEventFeedObject() {
    }

    public int getCommentCount() {
        return getReference().getAttatchedObjects().getCommentCount();
    }

    public String getCommunityName() {
        return getReference().getAttatchedObjects().getCommunityName();
    }

    public String getEventLocation() {
        return getReference().getAttatchedObjects().getEventLocation();
    }

    public int getInterestedCount() {
        return getReference().getAttatchedObjects().getInterestedCount();
    }

    public String getLargeCommunityLogo() {
        // Needs the reference, its attachment, the community logo and that logo's large variant
        // all to be non-null.
        return getReference().getAttatchedObjects().getCommunityLogo().getLarge().getUrl();
    }

    public String getLargeThumbnail() {
        return getReference().getThumbnail().getLarge().getUrl();
    }

    public int getMemberCount() {
        return getReference().getAttatchedObjects().getMemberCount();
    }

    public CommunityEventReference getReference() {
        return mReference;
    }

    public long getStartDateEpochtime() {
        return getReference().getAttatchedObjects().getStartDateEpochtime();
    }

    public String getTitle() {
        return getReference().getTitle();
    }

    public boolean isEventCreation() {
        // The attachment stores the flag as a number; only the value 1 counts as true, so 0 or 2
        // both give false.
        return getReference().getAttatchedObjects().getIsEventCreation() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mReference, flags);
    }

    /**
     * Constructor.
     */
    protected JoinedEventFeedObject(final Parcel src) {
        super(src);
        // Read after super(src), matching the write order in writeToParcel.
        mReference = src.readParcelable(CommunityEventReference.class.getClassLoader());
    }
}
