/*
 * Returns a feed entity's object as a ResourceFeedObject, or null when the entity is null, has no
 * object, or holds another object type.
 */
package app.pelvetra;

import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;

public class FeedEntityUtils {

    private FeedEntityUtils() {

    }

    public static ResourceFeedObject getResourceObject(PelveTraFeedEntity entity) {
        if (entity == null || entity.getObject() == null || !(entity.getObject() instanceof ResourceFeedObject)) {
            return null;
        }
        return (ResourceFeedObject) entity.getObject();
    }
}
