/*
 * Builds a check-in feed item from the source feed's body, level, formatted title and first image.
 * On tap it opens CheckInDetailActivity with a post id and poster id derived from linkUrl;
 * getViewClass reports that same activity class.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import jp.oblato.android.app.checkin.CheckInDetailActivity;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.pelvetra.entity.FeedLevelEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinFeedEntity extends TypedFeedEntity {
    public String body;
    public String title;
    private FeedLevelEntity level;
    public String imageUrl;

    public CheckinFeedEntity(FeedEntity sourceFeed) throws JSONException {
        super(sourceFeed);
        body = sourceFeed.object.body;
        level = sourceFeed.level;
        JSONObject jsonObject = new JSONObject(sourceFeed.object.content);
        JSONObject attached = jsonObject.getJSONObject("attatched_objects");
        title = attached.getString("formatted_title");
        // Image problems are swallowed: a non-JSON first image, or one lacking both url and src,
        // leaves imageUrl null without failing the entity. The url key wins over src when both
        // exist.
        try {
            List<String> jsonImages = sourceFeed.object.images;
            if (jsonImages != null && jsonImages.size() != 0) {
                String jsonImage = jsonImages.get(0);
                if (jsonImage != null) {
                    jsonObject = new JSONObject(jsonImage);
                    if (jsonObject.has("url")) {
                        imageUrl = jsonObject.getString("url");
                    } else {
                        imageUrl = jsonObject.getString("src");
                    }
                }
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public final int getViewType() {
        return 3;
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
    public final void performAction(Context context) {
        // Takes the second slash-separated segment of linkUrl as the check-in id and its text
        // before the first hyphen as the poster id; abc/123-456 gives 123-456 and 123. linkUrl
        // needs at least one slash, or the array index throws.
        String checkinId = linkUrl.split("/")[1];
        String postUserId = checkinId.split("-")[0];
        Intent i = new Intent(context, CheckInDetailActivity.class);
        i.putExtra("postId", checkinId);
        i.putExtra("postUserId", postUserId);
        i.putExtra("postLevel", level);
        context.startActivity(i);
    }

    @Override
    public final Class<?> getViewClass() {
        return CheckInDetailActivity.class;
    }
}
