/*
 * Wraps a review feed entry whose title, rating and permalink come from referenceJson and whose
 * subtitle is the feed content. Those three keys are required: if any is missing, the constructor
 * throws JSONException, while the image is optional. Tapping opens the review detail screen for
 * linkUrl, and the permalink is exposed as the user subtitle.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;

import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * マイレビューのFEED
 */
public class ReviewFeedEntity extends TypedFeedEntity {
    /** 写真URL（場合による） */
    public String imageUrl;
    /** レーティング */
    public int rating;
    /** タイトル */
    public String title;
    /** サブタイトル */
    public String subtitle;
    /** レビューURL */
    private String permalink;

    public ReviewFeedEntity(FeedEntity feedEntity) throws JSONException {
        super(feedEntity);

        this.subtitle = feedEntity.feedObject.content;

        JSONObject j = new JSONObject(feedEntity.feedObject.referenceJson);
        this.title = j.getString("title");
        this.rating = j.getInt("rating");
        this.permalink = j.getString("permalink");
        try {
            // The "image" value is read as a string and parsed again as JSON; if it is absent,
            // unparseable or lacks "src", imageUrl stays null.
            final JSONObject imageUrl = new JSONObject(j.getString("image"));
            if (imageUrl.has("src")) {
                this.imageUrl = imageUrl.getString("src");
            }
        } catch (final JSONException ignore) {
            // post withot photo
        }
    }

    @Override
    public final int getViewType() {
        return 7;
    }

    @Override
    public final String getUserSubtitle() {
        return this.permalink;
    }

    @Override
    public final void performAction(final Context context) {
        context.startActivity(ReviewEntryDetailActivity.createIntent(context,
                this.linkUrl));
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
}
