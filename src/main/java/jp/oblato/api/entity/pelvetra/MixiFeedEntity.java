/*
 * Feed wrappers that expose a ResourceFeedObject and can be parcelled.
 */
package jp.oblato.api.entity.pelvetra;

import android.os.Parcelable;

import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;

public interface MixiFeedEntity extends Parcelable {
    ResourceFeedObject getObject();
}
