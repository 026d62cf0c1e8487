/*
 * A read-only holder for a resource's service name, id, owner, title, permalink, comment count,
 * new flag and update time. Fields have no setters and are exposed through getters, with the
 * comment count and update time kept as strings.
 */
package jp.oblato.api.entity;

import jp.oblato.entity.MixiPerson;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class ResourceEntity {

    private String mServiceName;
    private String mResourceId;
    private MixiPerson mOwner;
    private String mTitle;
    private String mPermalink;
    private String mCommentCount;
    /**
     * Boxed so an absent value can be null, which isNew treats as not new.
     */
    private Integer mIsNew;
    private String mUpdateOn;

    public String getCommentCount() {
        return mCommentCount;
    }

    public MixiPerson getOwner() {
        return mOwner;
    }

    public String getPermalink() {
        return mPermalink;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUpdateOn() {
        return mUpdateOn;
    }

    public boolean isNew() {
        // Any positive value counts as new; a null mIsNew counts as not new.
        return mIsNew != null && mIsNew > 0;
    }
}
