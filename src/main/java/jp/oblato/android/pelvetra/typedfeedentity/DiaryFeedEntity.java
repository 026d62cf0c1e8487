/*
 * Models a diary feed item that is either a regular entry or an RSS one, decided by an object type
 * of diary.rss. RSS items show their url as subtitle, are neither selectable nor enabled, and open
 * that url in a browser. Regular items use the base subtitle and open DiaryEntryDetailActivity for
 * the ResourceId parsed from linkUrl.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.app.diary.DiaryEntryDetailActivity;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.ResourceId;
import jp.oblato.api.ResourceIdFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryFeedEntity extends TypedFeedEntity {
    private boolean isRss;
    public String title;
    public String summary2;
    public ArrayList<String> imageUrls;
    private String url;

    public DiaryFeedEntity(FeedEntity sourceFeed) {
        super(sourceFeed);
        isRss = "diary.rss".equals(sourceFeed.object.type);
        title = sourceFeed.object.title;
        // Trims trailing whitespace first, then flattens each line break to a space; a body of a,
        // CRLF, b, space, LF becomes a b.
        summary2 = sourceFeed.object.body != null ? sourceFeed.object.body
                .replaceAll("\\s+$", "")
                .replaceAll("\r?\n", " ") : null;
        url = sourceFeed.object.url;
        String publisher = sourceFeed.object.extra;
        // The item is hidden unless is_visible_from_internet is exactly 1, so a missing key hides
        // it; unparsable extra leaves hidden at its inherited value.
        if (publisher != null) {
            try {
                this.hidden = new JSONObject(publisher)
                        .optInt("is_visible_from_internet", 0) != 1;
            } catch (JSONException ignored) {
            }
        }
        // imageUrls stays null when there are no images; otherwise it lists each image's large
        // url, skipping entries that fail to parse or lack large, so it can end up empty.
        List<String> jsonImages = sourceFeed.object.images;
        if (jsonImages != null && jsonImages.size() != 0) {
            imageUrls = new ArrayList<>();
            for (String jsonImage : jsonImages) {
                try {
                    JSONObject image = new JSONObject(jsonImage);
                    if (!image.isNull("large")) {
                        String url = image.getString("large");
                        imageUrls.add(url);
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    @Override
    public final int getViewType() {
        return 5;
    }

    @Override
    public final String getUserSubtitle() {
        if (isRss) {
            return url;
        } else {
            return super.getUserSubtitle();
        }
    }

    @Override
    public final boolean isSelectable() {
        return !isRss;
    }

    @Override
    public final int getLayoutType() {
        return isRss ? 0 : 2000;
    }

    @Override
    public final boolean isEnabled() {
        return !isRss;
    }

    @Override
    public final void performAction(final Context context) {
        if (isRss) {
            String url = getUserSubtitle();
            WebIntentUtils.openUrl(context, Uri.parse(url), 0, null);
        } else {
            try {
                // A linkUrl that is not a valid resource id is logged and the tap does nothing.
                ResourceId resourceId = ResourceId.parse(linkUrl);
                context.startActivity(DiaryEntryDetailActivity
                        .newIntent(context, resourceId));
            } catch (ResourceIdFormatException e) {
                Log.e("DiaryFeedEntity", "invalid resourceId at diary");
            }
        }
    }
}
