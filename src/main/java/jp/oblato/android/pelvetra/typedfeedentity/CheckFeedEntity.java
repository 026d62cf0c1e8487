/*
 * Converts a check-type feed into display fields and, on tap, into a MixiCheckItem for the detail
 * screen. The constructor takes body and level from the source feed and the title from
 * attatched_objects.formatted_title in the content JSON; image fields are filled only when the
 * content has an image object. performAction reassembles these with the inherited counts,
 * timestamp and linkUrl.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.util.Log;

import jp.oblato.android.app.check.CheckEntryDetailActivity;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.api.entity.MixiCheckItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckFeedEntity extends TypedFeedEntity {
    private static final String TAG = CheckFeedEntity.class.getSimpleName();
    public String body = null;
    public String title = null;
    public String imageUrl = null;
    public String imageSrc = null;

    private FeedLevelEntity level = null;

    public CheckFeedEntity(FeedEntity sourceFeed) throws JSONException {
        super(sourceFeed);
        body = sourceFeed.object.body;
        level = sourceFeed.level;
        // Content must parse and hold attatched_objects with formatted_title, or the constructor
        // throws JSONException.
        JSONObject jsonObject = new JSONObject(sourceFeed.object.content);
        JSONObject attached = jsonObject.getJSONObject("attatched_objects");
        title = attached.getString("formatted_title");
        JSONObject jsonImage = jsonObject.optJSONObject("image");
        if (jsonImage != null) {
            imageSrc = jsonImage.optString("src");
            // The image link comes from the content's top-level url, not from the image object, by
            // reparsing the feedEntity content.
            imageUrl = extractUrl(feedEntity.object.content);
        }
    }

    @Override
    public final int getViewType() {
        return 2;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final int getLayoutType() {
        return 150;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void performAction(final Context context) {
        // The url is recomputed from content rather than reusing imageUrl, which stays null when
        // the content has no image object.
        MixiCheckItem.Builder builder = MixiCheckItem.newBuilder()
                .setTitle(title)
                .setImageSrc(imageSrc)
                .setBody(body)
                .setUrl(extractUrl(feedEntity.object.content))
                .setPostedTime(timestamp)
                .setType(MixiCheckItem.Type.FEED);
        MixiCheckItem.setLevel(builder.item, level);
        MixiCheckItem.Builder countedBuilder = builder.setCommentCount(commentCount)
                .setFavoriteCount(favoriteCount);
        countedBuilder.setUser(feedEntity.actor);
        context.startActivity(CheckEntryDetailActivity
                .newIntent(context, linkUrl, countedBuilder.item));
    }

    /**
     * Returns the top-level url of the JSON text, falling back to an empty string when the key is
     * absent or the text does not parse; parse failures are logged, never thrown.
     */
    private static String extractUrl(final String json) {
        JSONObject jsonObject;
        String url = "";
        try {
            jsonObject = new JSONObject(json);
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            Log.e(TAG, "could not parse json", e);
        }
        return url;
    }
}
