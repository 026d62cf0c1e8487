package resource;

import jp.oblato.api.ResourceKey;
import jp.oblato.api.ResourceType;

/**
 * The resource key of an owner's resource ("type/owner"), or of one entry under it
 * ("type/owner-entry").
 */
public final class DefaultResourceKey implements ResourceKey {

    private final ResourceType resourceType;
    private final String ownerId;
    private final String entryId;

    public DefaultResourceKey(ResourceType resourceType, String ownerId) {
        this(resourceType, ownerId, null);
    }

    public DefaultResourceKey(ResourceType resourceType, String ownerId, String entryId) {
        this.resourceType = resourceType;
        this.ownerId = ownerId;
        this.entryId = entryId;
    }

    @Override
    public String getResourceKey() {
        // No type or owner, no key.
        if (resourceType == null || ownerId == null) return null;
        String resourceKey = resourceType.getServiceResourceName() + "/" + ownerId;
        if (entryId != null) {
            resourceKey = resourceKey + "-" + entryId;
        }
        return resourceKey;
    }
}
