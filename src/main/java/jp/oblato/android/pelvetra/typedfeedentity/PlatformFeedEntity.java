/*
 * Builds a read-only platform feed row that is neither selectable, enabled nor commentable. The
 * constructor takes the feed's content as title, its title as subtitle, the "src" of the first
 * image, and the "touch" URL nested under "urls" in extraJson. That touch URL then serves as the
 * user subtitle, decides isShareable and is what performAction opens. Malformed image or extra
 * JSON makes the constructor throw JSONException.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.util.WebIntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プラットフォームのFEED
 */
public class PlatformFeedEntity extends TypedFeedEntity {

    public String title = null;
    public String subtitle = null;
    private String touchUrl = null;
    public String srcImageUrl = null;

    public PlatformFeedEntity(FeedEntity feedEntity) throws JSONException {
        super(feedEntity);

        // Title and subtitle come from content and title respectively, the reverse of the photo
        // and schedule feeds.
        this.title = feedEntity.feedObject.content;
        this.subtitle = feedEntity.feedObject.title;
        this.commentable = false;

        final ArrayList<String> photos = feedEntity.feedObject.imageJsons;
        if (photos != null && photos.size() > 0) {
            final String src = photos.get(0);
            JSONObject json = null;
            // A first image that is not valid JSON makes the constructor throw; a "src" that is
            // absent or JSON null leaves srcImageUrl null.
            json = new JSONObject(src);
            if (!json.isNull("src")) {
                srcImageUrl = json.optString("src");
            }
        }

        JSONObject feedEntityJson = null;
        // A missing "urls" object is tolerated and just leaves touchUrl null.
        feedEntityJson = new JSONObject(feedEntity.feedObject.extraJson);
        final JSONObject json = feedEntityJson.optJSONObject("urls");
        if (json != null) {
            if (!json.isNull("touch")) {
                this.touchUrl = json.getString("touch");
            }
        }
    }

    @Override
    public final int getViewType() {
        return 11;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final int getLayoutType() {
        return 0;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final String getUserSubtitle() {
        return this.touchUrl;
    };

    @Override
    public final boolean isShareable() {
        // Shareable only when a touch URL was found and is non-empty.
        return !TextUtils.isEmpty(this.touchUrl);
    }

    @Override
    public final void performAction(final Context context) {
        WebIntentUtils.openUrl(context, Uri.parse(this.touchUrl), 0, null);
    }
}
