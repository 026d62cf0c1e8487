/*
 * Builds a log record about a push notification event, filled through the Builder that getBuilder
 * returns. build stamps the app version code from the given service, converts the creation Date to
 * Unix seconds, and replaces a null push or resource id with an empty string. It also wraps the
 * action's wire name in a Params object. The service name and OS SDK level are fixed per instance
 * at construction, and the getters are package-private.
 */
package jp.oblato.api.entity;

import android.os.Build;

import java.util.Date;

import jp.oblato.android.push.PushNotifyLogService;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

import badge.AppBadgeHelper;

@Keep
@KeepClassMembers
public class PushNotifyLogEntity {

    @KeepClassMembers
    public static class Params {

        private String action;

        public String getAction() {
            return action;
        }
    }

    /**
     * Each constant carries the string sent as Params.action, so COMMENT_FEEDBACK maps to
     * "comment-feedback".
     */
    public enum Action {

        FEEDBACK("feedback"),
        COMMENT("comment"),
        COMMENT_FEEDBACK("comment-feedback");

        private final String mName;

        Action(final String name) {
            mName = name;
        }
    }

    public static class Builder {
        private String observerId;
        private String pushId;
        private String resourceId;
        private String event;
        private Action action;
        private Date createdOn;

        private Builder() {
        }

        public void setObserverId(final String observerId) {
            this.observerId = observerId;
        }

        public void setPushId(final String pushId) {
            this.pushId = pushId;
        }

        public void setResourceId(final String resourceId) {
            this.resourceId = resourceId;
        }

        public void setEvent(final String event) {
            this.event = event;
        }

        public void setAction(final Action action) {
            this.action = action;
        }

        public void setCreatedOn(final Date d) {
            this.createdOn = d;
        }

        public PushNotifyLogEntity build(final PushNotifyLogService context) {
            final PushNotifyLogEntity entity = new PushNotifyLogEntity();
            entity.mClientVersion = String.valueOf(AppBadgeHelper.getVersionCode(context));
            // Milliseconds divided by 1000 give seconds, so 1500000 ms becomes 1500. A missing
            // date is stored as 0.
            entity.mCreatedOn = this.createdOn != null ? this.createdOn.getTime() / 1000 : 0L;
            // Observer id and event are copied as they are and may stay null, unlike the push and
            // resource ids.
            entity.mObserverId = this.observerId;
            final String resourceId = this.resourceId == null ? "" : this.resourceId;
            entity.mResourceId = resourceId;
            final String pushId = this.pushId == null ? "" : this.pushId;
            entity.mPushId = pushId;
            entity.mEvent = this.event;
            // Params is always attached, and its action stays null when no Action was set.
            final Params params = new Params();
            if (this.action != null) {
                params.action = this.action.mName;
            }
            entity.mParams = params;
            return entity;
        }
    }

    @SuppressWarnings("unused")
    private static final String PUSH_SERVICE_NAME = "gcm";
    private String mClientVersion;
    private long mCreatedOn;
    private String mEvent;
    private String mObserverId;
    private String mPushId;
    private String mResourceId;
    private Params mParams;
    private final String mServiceName = "gcm";
    /**
     * Read from the running device when the entity is created.
     */
    private final String mOsVersion = String.valueOf(Build.VERSION.SDK_INT);

    private PushNotifyLogEntity() {
    }

    public static PushNotifyLogEntity.Builder getBuilder() {
        return new Builder();
    }

    String getClientVersion() {
        return mClientVersion;
    }

    long getCreatedOn() {
        return mCreatedOn;
    }

    String getEvent() {
        return mEvent;
    }

    String getObserverId() {
        return mObserverId;
    }

    String getOsVersion() {
        return mOsVersion;
    }

    Params getParams() {
        return mParams;
    }

    String getPushId() {
        return mPushId;
    }

    String getResourceId() {
        return mResourceId;
    }

    String getServiceName() {
        return mServiceName;
    }
}
