/*
 * Builds a GET request for one user's updates feed, sends it through a MixiApiConnection and turns
 * the JSON reply into a list of MixiActivity objects. getUpdates puts the type and user ID into
 * the path of UPDATES_URL. When an options object is given, it also adds "count" and "fields"
 * query parameters. It then passes a new ResponseParser to the connection's fetch and casts the
 * result to the list. That parser delegates to ActivityParser.parseActivities, which reads the
 * "items" array and builds each entry's actor and target through parseActivityObject.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import config.ApiEndpoints;
import jp.oblato.api.core.MixiApiConnection;
import jp.oblato.api.core.MixiApiConnectionFactory;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.text.format.Time;

/**
 * mixiAPIへアクセスするClient for 新着情報.
 */
public final class MixiUpdatesApiClient implements Closeable {

    /**
     * 新着情報のコンテンツに指定可能なフィールド.
     */
    public enum RequestField {
        /** つぶやき. */
        VOICE,
        /** 日記. */
        DIARY,
        /** スケジュール. */
        CALENDAR,
        /** レビュー. */
        REVIEW,
        /** 動画. */
        VIDEO,
        /** アプリ. */
        APPLICATION,
        /** フォトアルバム. */
        PHOTO,
        /** シェア. */
        SHARE,
        /** プロフィール. */
        PROFILE
    }

    /**
     * Holds the same object as httpClient, so close() also closes the connection that the public
     * field exposes.
     */
    private final MixiApiConnection core;

    /** The same connection, for callers that close it themselves. */
    public final MixiApiConnection httpClient;

    /**
     * Stores the connection in both fields without opening or checking it; a null connection fails
     * only later, when getUpdates or close calls it.
     */
    public MixiUpdatesApiClient(MixiApiConnection connection) {
        core = connection;
        httpClient = connection;
    }

    /**
     * 現在のアカウントで接続を作る
     *
     * @throws MixiApiAccountNotFoundException アカウントがない場合
     */
    public static MixiUpdatesApiClient create(Context context) throws MixiApiAccountNotFoundException {
        // The connection comes from MixiApiConnectionFactory for the context's current account;
        // when there is none, the declared MixiApiAccountNotFoundException propagates and no
        // client is made.
        return new MixiUpdatesApiClient(MixiApiConnectionFactory.create(context));
    }

    /**
     * @see java.io.Closeable
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        core.close();
    }

    /**
     * 指定ユーザーの新着情報を取得する.
     * @param type 新着情報の種類
     * @param userID ユーザーID
     * @param options OPTIONAL このリクエストのオプション
     * @return 新着情報
     * @throws MixiApiNetworkException
     * @throws MixiApiInvalidRefreshTokenException
     * @throws MixiApiResponseException
     * @throws MixiApiServerException
     */
    public ArrayList<MixiActivity> getUpdates(String type, String userID, RequestOptions options)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException
                    , MixiApiResponseException, MixiApiServerException {

        // Type and userID are added to the path as raw text with a slash between them, so "t" and
        // "u" give UPDATES_URL followed by "t/u"; neither is encoded, and a null becomes the text
        // "null".
        Uri.Builder builder = Uri.parse(ApiEndpoints.UPDATES_URL + type + "/" + userID).buildUpon();

        // With null options the URL has no query at all; the RequestOptions defaults of 50 items
        // and every field are sent only when an options object is passed.
        if (options != null) {
            // Count is sent as given with no range check, so zero or a negative number goes to the
            // server unchanged.
            builder.appendQueryParameter("count", String.valueOf(options.count));
            {
                RequestField[] fields = options.fields;
                // TextUtils.join uses each enum's name, and Locale.US keeps the lowercasing
                // independent of the device locale; for example, {VOICE, DIARY} becomes
                // "voice,diary". A null or empty array yields null, and then the fields parameter
                // is left out.
                String fieldStr = fields != null && 0 < fields.length
                                ? TextUtils.join(",", options.fields).toLowerCase(Locale.US) : null;

                if (fieldStr != null) {
                    builder.appendQueryParameter("fields", fieldStr);
                }
            }
        }

        final ResponseParser parser = new ResponseParser();
        final String strUri = builder.build().toString();

        // fetch returns Object; the cast holds because ResponseParser returns the ArrayList built
        // by parseActivities.
        return (ArrayList<MixiActivity>)core.fetch(strUri, parser);
    }

    /**
     * 新着情報の取得に指定可能なオプション。
     */
    public static final class RequestOptions {

        /** レスポンスに含める新着情報数を指定. */
        public int count = 50;

        /** レスポンスに含める新着情報コンテンツ表示のフィールドを指定. */
        public RequestField[] fields = RequestField.values();
    }

    /**
     * JSONObjectで得られる新着情報をパースするヘルパー.
     */
    static final class ActivityParser {

        /**
         * JSONObjectをActivityObjectにパースする.
         * @param data data
         * @return ActivityObject, dataがnullの場合はnull
         * @throws MalformedURLException Exception
         */
        private static MixiActivity.ActivityObject parseActivityObject(JSONObject data)
                throws MalformedURLException {

            // A missing or non-object "actor" or "object" entry arrives here as null and gives a
            // null ActivityObject, not an empty one.
            if (null == data) {
                return null;
            }

            MixiActivity.ActivityObject.ActivityObjectBuilder builder =
                    MixiActivity.ActivityObject.builder();

            { // ID
                // optString returns an empty string for an absent key, so for each string field
                // here an absent key and an empty value both end up as null.
                final String id = data.optString("id");
                builder.setObjectId(id.isEmpty() ? null : id);
            }
            { // DisplayName
                final String displayName = data.optString("displayName");
                // Only displayName and content pass through ApiTextUtil.normalize; IDs and links
                // are stored as received.
                builder.setDisplayName(displayName.isEmpty() ? null
                        : ApiTextUtil.normalize(displayName));
            }
            { // Text
                final String content = data.optString("content");
                builder.setText(content.isEmpty() ? null : ApiTextUtil.normalize(content));
            }
            { // Content
                // The JSON keys and the setters pair up as follows: "link" goes to setContent and
                // "url" goes to setRichText; keep these pairs when editing.
                final String link = data.optString("link");
                builder.setContent(link.isEmpty() ? null : link);
            }
            { // RichText
                final String url = data.optString("url");
                builder.setRichText(url.isEmpty() ? null : url);
            }

            final MixiActivity.MediaLinkObject mediaLink;
            {
                JSONObject image = data.optJSONObject("image");
                if (null == image) {
                    mediaLink = null;
                } else {
                    final MixiActivity.MediaLinkObject.MediaLinkObjectBuilder builderMediaLink =
                            new MixiActivity.MediaLinkObject.MediaLinkObjectBuilder();
                    // optInt gives 0 for a missing or non-numeric value, so an absent duration,
                    // width or height reads as 0.
                    builderMediaLink.setDuration(image.optInt("duration"));
                    builderMediaLink.setWidth(image.optInt("width"));
                    builderMediaLink.setHeight(image.optInt("height"));

                    final String url = image.optString("url");
                    // new URL throws MalformedURLException for an unparseable address; that ends
                    // the whole parse, and ResponseParser turns it into a JSONException, so one
                    // bad image URL fails the entire response.
                    builderMediaLink.setUrl(url.isEmpty() ? null : new URL(url));
                    mediaLink = builderMediaLink.build();
                }
            }
            builder.setMediaLink(mediaLink);

            { // Language
                // The key "targetUrl" is stored through setLanguage, and below, "mixiResourceId"
                // through setUrl.
                final String targetUrl = data.optString("targetUrl");
                builder.setLanguage(targetUrl.isEmpty() ? null : targetUrl);
            }
            { // Url
                final String mixiResourceId = data.optString("mixiResourceId");
                builder.setUrl(mixiResourceId.isEmpty() ? null : mixiResourceId);
            }

            // Missing counts read as 0 through optInt.
            builder.setLikesCount(data.optInt("numFavorites"));
            builder.setCommentsCount(data.optInt("numComments"));

            { // updatedAt
                final String postedTime = data.optString("postedTime");
                // When postedTime is absent, updatedAt is left unset. Otherwise parse3339 reads an
                // RFC 3339 timestamp and toMillis gives epoch milliseconds. A malformed value
                // makes parse3339 throw the unchecked TimeFormatException, which ResponseParser
                // does not convert.
                if (false == postedTime.isEmpty()) {
                    final Time time = new Time();
                    time.parse3339(postedTime);
                    builder.setUpdatedAt(time.toMillis(false));
                }
            }
            {  // type
                String objectType = data.optString("objectType");
                MixiActivity.ActivityObjectType type;
                // An unknown or missing objectType leaves the type null. Any new server type needs a
                // case here.
                switch (objectType) {
                    case "person":     type = MixiActivity.ActivityObjectType.PERSON;      break;
                    case "status":     type = MixiActivity.ActivityObjectType.STATUS;      break;
                    case "article":    type = MixiActivity.ActivityObjectType.ARTICLE;     break;
                    case "photo":      type = MixiActivity.ActivityObjectType.PHOTO;       break;
                    case "photo-album":type = MixiActivity.ActivityObjectType.PHOTO_ALBUM; break;
                    case "video":      type = MixiActivity.ActivityObjectType.VIDEO;       break;
                    case "event":      type = MixiActivity.ActivityObjectType.EVENT;       break;
                    case "review":     type = MixiActivity.ActivityObjectType.REVIEW;      break;
                    case "service":    type = MixiActivity.ActivityObjectType.SERVICE;     break;

                    // The server's "bookmark" object type is the one shown as SHARE.
                    case "bookmark":   type = MixiActivity.ActivityObjectType.SHARE;       break;
                    default:
                        type = null;
                        break;
                }
                builder.setType(type);
            }
            return builder.build();
        }

        /**
         * JSONObjectをMixiActivityにパースする.
         * @param jsonValue result of GET
         * @throws JSONException JSONException
         * @throws MalformedURLException MalformedURLException
         */
        public static ArrayList<MixiActivity> parseActivities(final String jsonValue)
                throws JSONException, MalformedURLException {
            // The body must be a JSON object with an "items" array, or getJSONArray throws
            // JSONException; an empty array gives an empty list.
            final JSONArray activities = new JSONObject(jsonValue).getJSONArray("items");
            final ArrayList<MixiActivity> result = new ArrayList<MixiActivity>();

            for (int i = 0; i < activities.length(); i++) {

                // Each element must be a JSON object; any other element makes getJSONObject throw
                // JSONException, which fails the whole list.
                final JSONObject activity = activities.getJSONObject(i);
                MixiActivity model = null;
                if (null != activity) {
                    MixiActivity.MixiActivityBuilder modelBuilder =
                            MixiActivity.builder();

                    { // activityID
                        final String id = activity.optString("id");
                        modelBuilder.setActivityId(id.isEmpty() ? null : id);
                    }
                    { // group
                        // As with the object fields, the keys and setters differ: "body" goes to
                        // setGroup, "verb" to setSourceName and "link" to setSummary.
                        final String body = activity.optString("body");
                        modelBuilder.setGroup(body.isEmpty() ? null
                                : ApiTextUtil.normalize(body));
                    }
                    { // title
                        final String title = activity.optString("title");
                        modelBuilder.setTitle(title.isEmpty() ? null
                                : ApiTextUtil.normalize(title));
                    }
                    { // SourceName
                        final String verb = activity.optString("verb");
                        modelBuilder.setSourceName(verb.isEmpty() ? null : verb);
                    }
                    { // Summary
                        final String summaryLink = activity.optString("link");
                        modelBuilder.setSummary(summaryLink.isEmpty() ? null : summaryLink);
                    }

                    { // actor
                        // The actor and the "object" entry are parsed the same way; either one is
                        // null when its key is missing.
                        final JSONObject jAcotr = activity.optJSONObject("actor");
                        MixiActivity.ActivityObject actor = parseActivityObject(jAcotr);
                        modelBuilder.setActor(actor);
                    }
                    { // target
                        final JSONObject jTarget = activity.optJSONObject("object");
                        MixiActivity.ActivityObject target = parseActivityObject(jTarget);
                        modelBuilder.setTarget(target);
                    }
                    { // published
                        // Published comes from the activity's own postedTime and is parsed the
                        // same way as updatedAt; it stays unset when the key is absent.
                        final String published = activity.optString("postedTime");
                        if (false == published.isEmpty()) {
                            Time time = new Time();
                            time.parse3339(published);
                            modelBuilder.setPublished(time.toMillis(false));
                        }
                    }
                    model = modelBuilder.build();
                }
                // Add runs once for every index, so the result has exactly one entry per item, in
                // the server's order.
                result.add(model);
            }
            return result;
        }

        /**
         * The constructor is private so that no instance is made; the class only offers static
         * methods.
         */
        private ActivityParser() {
            // no implementation
        }
    }
}
