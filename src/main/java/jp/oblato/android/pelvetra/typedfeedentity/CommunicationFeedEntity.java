/*
 * Turns a platform communication feed into display fields and a MixiPlatformFeed for the detail
 * screen. The constructor reads title and body directly and everything else from the extra JSON.
 * The urls object gates all the other extra fields, so without it url, party flag, launch and
 * start URIs and image all stay at their defaults. The party flag chosen there also picks which
 * image key is read.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.api.entity.MixiPlatformFeed;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationFeedEntity extends TypedFeedEntity {
    private static final String TAG = CommunicationFeedEntity.class.getSimpleName();
    public String body = null;
    public String title = null;
    private String url = null;
    public String imageUrl = null;
    private String launchUri = null;
    private String startUri = null;
    public boolean isParty = false;

    public CommunicationFeedEntity(FeedEntity sourceFeed) throws JSONException {
        super(sourceFeed);

        this.body = sourceFeed.object.body;
        this.title = sourceFeed.object.title;

        JSONObject jsonObject = new JSONObject(sourceFeed.object.extra);
        JSONObject url = jsonObject.optJSONObject("urls");
        if (url != null) {
            if (!url.isNull("touch")) {
                // The touch path is appended to a fixed host prefix to form an absolute link.
                this.url = "http://social.example" + url.getString("touch");
            }
            JSONObject jsonPublisher = jsonObject.optJSONObject("publisher");
            if (jsonPublisher != null) {
                isParty = jsonPublisher.optInt("is_party", 0) == 1;
                // device_info is read from the top level of extra, but only when a publisher
                // object is present.
                JSONObject deviceInfo = jsonObject.optJSONObject("device_info");
                if (deviceInfo != null) {
                    // optString with a null fallback keeps absent keys null; getLaunchUri and
                    // getStartUri also turn empty strings into null.
                    launchUri = deviceInfo.optString("android_launch_uri", null);
                    startUri = deviceInfo.optString("android_start_uri", null);
                }
            }
            ArrayList<String> jsonImages = sourceFeed.object.images;
            if (jsonImages != null && jsonImages.size() > 0) {
                String jsonImage = jsonImages.get(0);
                // Only the first image is used, and a malformed image string throws JSONException
                // out of the constructor. Party feeds read the large variant and others read src,
                // so is_party 1 picks large.
                JSONObject image = new JSONObject(jsonImage);
                if (isParty) {
                    if (!image.isNull("large")) {
                        this.imageUrl = image.optString("large");
                    }
                } else {
                    if (!image.isNull("src")) {
                        this.imageUrl = image.optString("src");
                    }
                }
            }
        }
    }

    public final String getLaunchUri() {
        return (launchUri == null || launchUri.length() == 0) ? null : launchUri;
    }

    public final String getStartUri() {
        return (startUri == null || startUri.length() == 0) ? null : startUri;
    }

    @Override
    public final int getViewType() {
        return 10;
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
    public final String getUserSubtitle() {
        return url;
    }

    /**
     * Shareable only when a touch url was found.
     */
    @Override
    public final boolean isShareable() {
        return !TextUtils.isEmpty(url);
    }

    @Override
    public final void performAction(final Context context) {
        MixiPlatformFeed.Builder builder = MixiPlatformFeed.newBuilder()
                .setTitle(title)
                .setBody(body)
                .setUrl(url)
                .setImageUrl(imageUrl)
                .setPostedTime(timestamp);
        MixiPlatformFeed.setCommentCount(builder.feed, commentCount);
        MixiPlatformFeed.setFavoriteCount(builder.feed, favoriteCount);
        // Uses feedEntity.user as the author.
        builder.setUser(feedEntity.user);
        context.startActivity(CommunicationEntryDetailActivity.newIntent(context, linkUrl,
                builder.feed));
    }

}
