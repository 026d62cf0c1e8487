/*
 * Marks a check-in comment post with the single resource type JALDAVAN; the legacy superclass
 * handles construction and parceling, and this class passes null as that constructor's last
 * argument.
 */
package jp.oblato.android.uploader.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

import jp.oblato.api.ResourceType;
import jp.oblato.entity.MixiPerson;

public class CheckinCommentPostItem extends PelveTraEntityCommentPostItem.LegacyPelveTraEntityCommentPostItem {

    /**
     * Arrays.asList makes a fixed-size list, and every instance returns this same list.
     */
    private static final List<ResourceType> resourceTypes = Arrays.asList(ResourceType.JALDAVAN);

    public CheckinCommentPostItem(final Parcel in) {
        super(in);
    }

    public CheckinCommentPostItem(final String activitySource, final String body,
            final String encodedUrl, final MixiPerson target) {
        super(activitySource, body, encodedUrl, target, null);
    }

    @Override
    public final List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }

    public static final Parcelable.Creator<CheckinCommentPostItem> CREATOR = new CheckinCommentPostItemCreator();

}
