/*
 * Contract for profile list entries: each names the renderer that draws it and may expose a feed
 * entity.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcelable;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;

public interface ProfileContentItem extends Parcelable {

    ProfileRendererType getRendererType();

    <T extends MixiFeedEntity> T getFeedEntity();
}
