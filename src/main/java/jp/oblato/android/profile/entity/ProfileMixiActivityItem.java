/*
 * Wraps a general activity and decides which feed renderer draws it, based on the activity's
 * target. The constructor first tries to parse the target URL into a feed resource ID, treating a
 * missing target, a missing URL or a parse failure as no ID. It then picks the renderer from the
 * resource type and the target type. The chosen renderer is parceled by its enum name along with
 * the activity and the resource ID, so a restored item keeps the same choice without parsing
 * again.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;

public class ProfileMixiActivityItem implements ProfileContentItem {

    public static final Parcelable.Creator<ProfileMixiActivityItem> CREATOR = new Parcelable.Creator<ProfileMixiActivityItem>() {
        @Override
        public ProfileMixiActivityItem createFromParcel(Parcel source) {
            return new ProfileMixiActivityItem(source);
        }

        @Override
        public ProfileMixiActivityItem[] newArray(int size) {
            return new ProfileMixiActivityItem[size];
        }
    };

    private final MixiActivity activity;
    private FeedResourceId resourceId;
    private ProfileRendererType rendererType;

    public ProfileMixiActivityItem(MixiActivity activity) {
        this.activity = activity;
        // A null resource ID is a normal outcome here, so callers of getResourceId must allow for
        // it.
        if (activity.getTarget() == null || activity.getTarget().getUrl() == null) {
            this.resourceId = null;
        } else {
            try {
                this.resourceId = FeedResourceId.parse(activity.getTarget().getUrl());
            } catch (ResourceIdFormatException e) {
                this.resourceId = null;
            }
        }
        // The voice resource type wins over the target type: a voice URL gives VOICE_FEED even for
        // a photo target. Otherwise ARTICLE gives DIARY_FEED, PHOTO or PHOTO_ALBUM gives
        // PHOTO_FEED, and anything else, a null target included, stays SIMPLE_FEED.
        if (this.resourceId != null && resourceId.getResourceType() == ResourceType.VOICE) {
            rendererType = ProfileRendererType.VOICE_FEED;
        } else {
            rendererType = ProfileRendererType.SIMPLE_FEED;
            if (activity.getTarget() != null && activity.getTarget().getType() == MixiActivity.ActivityObjectType.ARTICLE) {
                rendererType = ProfileRendererType.DIARY_FEED;
            } else if (activity.getTarget() != null && (activity.getTarget().getType() == MixiActivity.ActivityObjectType.PHOTO ||
                    activity.getTarget().getType() == MixiActivity.ActivityObjectType.PHOTO_ALBUM)) {
                rendererType = ProfileRendererType.PHOTO_FEED;
            }
        }
    }

    @Override
    public final ProfileRendererType getRendererType() {
        return rendererType;
    }

    public final MixiActivity getActivity() {
        return activity;
    }

    public final FeedResourceId getResourceId() {
        return resourceId;
    }

    @Override
    public final <T extends MixiFeedEntity> T getFeedEntity() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(activity, flags);
        dest.writeParcelable(resourceId, flags);
        // Stored as the constant's name; the Parcel constructor turns it back with valueOf, which
        // throws if the name matches no constant.
        dest.writeString(rendererType.name());
    }

    protected ProfileMixiActivityItem(Parcel in) {
        activity = in.readParcelable(MixiActivity.class.getClassLoader());
        resourceId = in.readParcelable(FeedResourceId.class.getClassLoader());
        rendererType = ProfileRendererType.valueOf(in.readString());
    }
}
