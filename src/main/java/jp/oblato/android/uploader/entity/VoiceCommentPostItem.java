/*
 * Models a comment post whose attached resource is a voice post. The class adds no fields: it only
 * declares VOICE as its resource type and supplies the Parcelable creator, which rebuilds
 * instances through the parcel constructor, so all storage and parcel writing are inherited.
 */
package jp.oblato.android.uploader.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.InvalidResourceTypeException;
import jp.oblato.api.ResourceType;
import jp.oblato.api.entity.person.MixiPersonCompat;

public class VoiceCommentPostItem extends PelveTraEntityCommentPostItem {

    @Override
    public List<ResourceType> getResourceTypes() {
        // An immutable single-element list, so VOICE is the only resource type this item reports.
        return Collections.singletonList(ResourceType.VOICE);
    }

    public VoiceCommentPostItem(FeedResourceId feedResourceId, String postId, String id, MixiPersonCompat person, Uri uri) throws InvalidResourceTypeException {
        super(feedResourceId, postId, id, person, uri);
    }

    /**
     * Parcel
     */

    public VoiceCommentPostItem(Parcel source) {
        // All state is read by the parent constructor, matching the parent's writeToParcel, which
        // this class does not override.
        super(source);
    }

    public static final Parcelable.Creator<VoiceCommentPostItem> CREATOR = new Parcelable.Creator<VoiceCommentPostItem>() {
        @Override
        public VoiceCommentPostItem createFromParcel(final Parcel source) {
            return new VoiceCommentPostItem(source);
        }

        @Override
        public VoiceCommentPostItem[] newArray(final int size) {
            return new VoiceCommentPostItem[size];
        }
    };

}
