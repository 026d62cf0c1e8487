/*
 * Builds a string key for a board item from six parts, laid out as
 * name/owner-entry:bbsTypeId:trailing:middle, with the middle ID placed last rather than in
 * argument order.
 */
package jp.oblato.api;

import jp.oblato.api.entity.community.BbsType;

public final class BbsResourceKey implements ResourceKey {

    private final BbsType bbsType;
    private final String entryId;
    private final ResourceType resourceType;
    private final String ownerId;
    private final String middleId;
    private final String trailingId;

    public BbsResourceKey(ResourceType resourceType, String ownerId, String entryId, String middleId, BbsType bbsType, String trailingId) {
        this.resourceType = resourceType;
        this.ownerId = ownerId;
        this.entryId = entryId;
        this.middleId = middleId;
        this.bbsType = bbsType;
        this.trailingId = trailingId;
    }

    @Override
    public String getResourceKey() {
        // A missing resource type, owner, entry, middle ID or board type yields null instead of a
        // partial key.
        if (resourceType == null || ownerId == null || entryId == null || middleId == null || bbsType == null ) return null;
        String resourceKey = resourceType.getServiceResourceName() + "/" + ownerId + "-" + entryId + ":" + bbsType.getBbsTypeId() + ":" + trailingId + ":" + middleId;
        return resourceKey;
    }
}
