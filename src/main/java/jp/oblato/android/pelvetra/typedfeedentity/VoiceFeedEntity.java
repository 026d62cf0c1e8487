/*
 * Wraps a voice post feed entry and turns it into a MixiVoice for the detail screen. The
 * constructor keeps the body text, one URL chosen per image, and the level. buildVoice fills the
 * voice from these and the inherited feed fields, preferring the expanded topic body from
 * extraJson. For entries whose extraJson type is "topic", it also attaches a Topic built from
 * TopicAnswer and VoiceTopicPostformShowParams, both parsed from that same extraJson.
 * performAction passes the built voice to the voice detail screen.
 */
package jp.oblato.android.pelvetra.typedfeedentity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.common.webview.entity.device.VoicePostformShowParams.PostView;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.android.pelvetra.entity.FeedLevelEntity;
import jp.oblato.android.pelvetra.entity.FeedObjectEntity;
import jp.oblato.api.entity.MixiVoice;
import jp.oblato.api.exception.MixiApiResponseException.MixiApiResponseErrorType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ボイスのFEED
 */
public class VoiceFeedEntity extends TypedFeedEntity {

    private static final String TAG = VoiceFeedEntity.class.getSimpleName();

    /** 本文 */
    public String bodyText = null;
    /** 画像のURL */
    public List<String> imageUrls;
    /** 公開レベル */
    private FeedLevelEntity level;
    /** トピックへの回答 */
    private TopicAnswer topicAnswer;

    /**
     *
     * @param fe ボイスのFEED
     */
    public VoiceFeedEntity(FeedEntity fe) {
        super(fe);
        this.bodyText = fe.feedObject.content;
        // Must run after bodyText is set, because extractImageUrls can append image URLs to
        // bodyText.
        this.imageUrls = extractImageUrls(fe);
        this.level = fe.level;
    }

    private List<String> extractImageUrls(FeedEntity fe) {
        final ArrayList<String> photoUrls = fe.feedObject.imageJsons;
        List<String> ret = null;
        if (photoUrls != null) {
            ret = new ArrayList<String>();
            for (final String json : photoUrls) {
                try {
                    final JSONObject obj = new JSONObject(json);
                    // URLが無い場合はホストがnullになる
                    final String host = Uri.parse(obj.optString("url")).getHost();
                    if (!obj.isNull("large")
                            && !TextUtils.isEmpty(obj.optString("large"))) {
                        ret.add(obj.getString("large"));
                    } else if (host != null && host.endsWith("oblato.jp")) {
                        ret.add(obj.getString("url"));
                    } else if (!obj.isNull("src")
                            && !TextUtils.isEmpty(obj.optString("src"))) {
                        ret.add(obj.getString("src"));
                    } else {
                        this.bodyText =
                            TextUtils.join(" ", new Object[] { this.bodyText,
                                    obj.getString("url")
                                    });
                    }
                } catch (final JSONException ignore) {
                }
            }
        }
        return ret;
    }

    @Override
    public final int getViewType() {
        return 1;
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
        // The voice travels under the "entry" extra, with this class's simple name under
        // "callFrom".
        final Intent intent =
            new Intent(context, VoiceEntryDetailActivity.class);
        final MixiVoice entry = buildVoice();
        intent.putExtra("entry", entry);
        intent.putExtra("callFrom",
                VoiceFeedEntity.class.getSimpleName());
        context.startActivity(intent);
    }

    public final MixiVoice buildVoice() {
        final MixiVoice.Builder builder = MixiVoice.builder();
        // The ID is the second "/"-separated segment of linkUrl, e.g. "voice/123" gives "123";
        // linkUrl must contain at least one "/".
        builder.setId(this.linkUrl.split("/")[1]);
        final String expandedTopicBody = getExpandedTopicBody();
        // expanded_body from the topic answer, when present, replaces the plain body text.
        if (expandedTopicBody != null) {
            builder.setBody(expandedTopicBody);
        } else {
            builder.setBody(this.bodyText);
        }
        builder.setTimestamp(this.timestamp);
        // Favoriting is enabled only when the entry is not already favorited.
        builder.setFavoriteEnabled(!this.favorited);
        builder.setFavoriteCount(this.favoriteCount);
        builder.setCommentCount(this.commentCount);
        if (this.summary != null) {
            // A trailing "から" is stripped from the summary, e.g. "Xから" becomes "X".
            builder.setSource(this.summary.replaceAll("から$", ""));
        }
        // feedEntity must be non-null here, as it is dereferenced without a check.
        builder.setOwner(this.feedEntity.actor);

        if (this.imageUrls != null) {
            for (final String uri : this.imageUrls) {
                // Each image is added in list order, with null as the first argument and the URL
                // as the second.
                builder.addImage(null, uri);
            }
        }
        final FeedLevelEntity level = this.level;
        MixiVoice.setLevel(builder.voice, level);
        // A topic is attached only when extraJson has type "topic" and TopicAnswer parsing
        // succeeded; the topic ID and placeholder are added only if parseTopicParams also
        // succeeds.
        if (isTopicType() && getTopicAnswer() != null) {
            final TopicAnswer answer = getTopicAnswer();
            final MixiVoice.Topic.Builder topicBuilder = MixiVoice.Topic.builder();
            MixiVoice.Topic.setBody(topicBuilder.topic, answer.topicBody);
            MixiVoice.Topic.setAnswer(topicBuilder.topic, answer.answer);
            final VoiceTopicPostformShowParams params =
                parseTopicParams(this);
            if (params != null) {
                MixiVoice.Topic.setId(topicBuilder.topic, params.id);
                final PostView postView = params.postView;
                if (postView != null) {
                    MixiVoice.Topic.setPlaceholder(topicBuilder.topic, postView.getPlaceholder());
                }
            }
            final MixiVoice.Topic topic = topicBuilder.topic;
            MixiVoice.setTopic(builder.voice, topic);
        }
        return builder.voice;
    }

    /**
     * Reads topic_answer.expanded_body from extraJson. Returns null when extraJson is null or when
     * topic_answer or the key is absent; a parse failure is logged before null is returned.
     */
    private String getExpandedTopicBody() {
        String ret = null;
        final String json = this.feedEntity.feedObject.extraJson;
        if (json != null) {
            try {
                final JSONObject j = new JSONObject(json);
                final JSONObject topicAnswer = j.optJSONObject("topic_answer");
                if (topicAnswer != null) {
                    ret = topicAnswer.optString("expanded_body", null);
                }
            } catch (final JSONException e) {
                Log.e(TAG, ""
                        + MixiApiResponseErrorType.PARSING_JSON_ERROR, e);
            }
        }
        return ret;
    }

    @Override
    public final Class<?> getViewClass() {
        return VoiceEntryDetailActivity.class;
    }

    @Override
    public final boolean isDeletable() {
        // Voice feed rows are never offered for deletion.
        return false;
    }

    /**
     * Parses lazily and caches the result; a failed or non-topic parse leaves the field null, so
     * the next call parses again.
     */
    public final TopicAnswer getTopicAnswer() {
        if (this.topicAnswer == null) {
            this.topicAnswer = TopicAnswer.fromEntity(this.feedEntity);
        }
        return this.topicAnswer;
    }

    public static final class TopicAnswer {

        /** 回答 */
        public String answer;
        /** トピックの本文 */
        public String topicBody;
        /** 閲覧用URL */
        public String viewPageUrl;

        private TopicAnswer(final String answer, final String topicBody,
                final String viewPageUrl) {
            this.answer = answer;
            this.topicBody = topicBody;
            this.viewPageUrl = viewPageUrl;
        }

        /**
         * Returns null unless extraJson parses and its type is "topic". A topic entry missing
         * topic_answer, its answer, or the topic's body or view_page_url is logged and also yields
         * null.
         */
        public static TopicAnswer fromEntity(final FeedEntity fe) {
            TopicAnswer ret = null;
            if (fe != null) {
                final FeedObjectEntity foe = fe.feedObject;
                if (foe != null) {
                    final String json = foe.extraJson;
                    if (json != null) {
                        try {
                            final JSONObject j = new JSONObject(json);
                            if (j.has("type")
                                    && j.getString("type").equals("topic")) {
                                final JSONObject topicAnswer =
                                    j.getJSONObject("topic_answer");
                                final JSONObject topic =
                                    topicAnswer.getJSONObject("topic");
                                final String answer =
                                    topicAnswer.getString("answer");
                                final String body = topic.getString("body");
                                final String viewPageUrl =
                                    topic.getString("view_page_url");
                                ret = new TopicAnswer(answer, body, viewPageUrl);
                            }
                        } catch (final JSONException e) {
                            Log.e(TAG, ""
                                    + MixiApiResponseErrorType.PARSING_JSON_ERROR,
                                    e);
                        }
                    }
                }
            }
            return ret;
        }
    }

    /**
     * Null-safe path to extraJson: null if the feed entity or its feed object is null.
     */
    private String getRawJson() {
        String ret = null;
        final FeedEntity fe = this.feedEntity;
        if (fe != null) {
            final FeedObjectEntity foe = fe.feedObject;
            if (foe != null) {
                ret = foe.extraJson;
            }
        }
        return ret;
    }

    /**
     * True only when extraJson exists, parses and has "type" equal to "topic"; parse errors count
     * as false.
     */
    public final boolean isTopicType() {
        boolean ret = false;
        final String s = getRawJson();
        if (s != null) {
            try {
                final JSONObject j = new JSONObject(getRawJson());
                if (j.has("type") && "topic".equals(j.getString("type"))) {
                    ret = true;
                }
            } catch (final JSONException ignore) {
            }
        }
        return ret;
    }

    /**
     * Requires fe and its feed object to be non-null. Any missing key among topic_answer.topic,
     * its id, body, post_view.placeholder and post_view.notices makes it print the stack trace and
     * return null.
     */
    public static VoiceTopicPostformShowParams parseTopicParams(
            final VoiceFeedEntity fe) {
        // {
        // "topic_answer": {
        // "answer": ,
        // "topic": {
        // "body": ,
        // "id": ,
        // "post_view": {
        // "notices": [ ... ],
        // "placeholder":
        // },
        // "view_page_url":
        // }
        // },
        // "type": "topic"
        // }
        VoiceTopicPostformShowParams ret = null;
        try {
            final JSONObject json =
                new JSONObject(fe.feedEntity.feedObject.extraJson).getJSONObject("topic_answer")
                    .getJSONObject("topic");
            final int id = json.getInt("id");
            final String body = json.getString("body");
            final String placeholder =
                json.getJSONObject("post_view").getString("placeholder");
            final JSONArray notices =
                json.getJSONObject("post_view").getJSONArray("notices");
            // Notices are copied into an array of the same length, in their JSON order.
            final String[] noticeArray = new String[notices.length()];
            for (int i = 0; i < notices.length(); i++) {
                noticeArray[i] = notices.getString(i);
            }
            final PostView postView = new PostView();
            postView.setPlaceholder(placeholder);
            postView.setNotices(noticeArray);
            ret = new VoiceTopicPostformShowParams(id, body, postView);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parcelable carrier for the topic ID, body and post view.
     */
    public static class VoiceTopicPostformShowParams implements Parcelable {
        public int id;
        public String body;
        public PostView postView;

        public VoiceTopicPostformShowParams(final int id, final String body,
                final PostView postView) {
            this.id = id;
            this.body = body;
            this.postView = postView;
        }

        /**
         * Reads id, body and postView in exactly the order writeToParcel writes them; changing one
         * side without the other corrupts the fields.
         */
        public VoiceTopicPostformShowParams(final Parcel in) {
            this.id = in.readInt();
            this.body = in.readString();
            this.postView =
                in.readParcelable(PostView.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.body);
            // postView is written as a nested Parcelable and read back with PostView's class
            // loader.
            dest.writeParcelable(this.postView, flags);
        }

        /**
         * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<VoiceTopicPostformShowParams> CREATOR =
            new Parcelable.Creator<VoiceTopicPostformShowParams>() {
                @Override
                public VoiceTopicPostformShowParams createFromParcel(final Parcel in) {
                    return new VoiceTopicPostformShowParams(in);
                }

                @Override
                public VoiceTopicPostformShowParams[] newArray(final int size) {
                    return new VoiceTopicPostformShowParams[size];
                }
            };
    }
}
