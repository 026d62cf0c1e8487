/*
 * Queries friends through the JSON-RPC method "jp.oblato.friend.find.2". It turns the answer into
 * either MixiFriendEntry collections or pages of MixiPerson. FriendFindParams, made through its
 * builder, is serialized by Gson into the request's JSONObject. A static Gson, built once with a
 * custom PagedResult deserializer, reads results for findFriendPersons, FriendPersonParser and
 * parseFindFriendsResult. The deserializer maps each raw friend entry to a MixiPerson, reworking
 * last login, birthday, thumbnail and status, while close hands closing down to the wrapped
 * MixiApiClient.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.oblato.android.commons.json.JsonConvertible;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiFindFriendsEntries;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.entity.collection.MixiEntryCollection;
import jp.oblato.api.entity.person.MixiFriendEntry;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.entity.MixiPerson;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public final class MixiFriendApiClient implements Closeable {
    public static final int DEFAULT_VALUE;
    /**
     * Built once in the static block and shared by every instance and, through getGson, by
     * FriendPersonParser; it carries the PagedResult deserializer.
     */
    private static final Gson gson;
    private final MixiApiClient connection;

    static {
        DEFAULT_VALUE = 0;
        GsonBuilder builder = MixiGsonFactory.createInternal();
        // Binds the deserializer to the raw PagedResult class; the int argument is never read and
        // only reaches the package-visible constructor.
        builder.registerTypeAdapter(PagedResult.class, new MixiFriendEntryCollectionDeserializer(0));
        gson = builder.create();
    }

    /**
     * Keeps member names under ProGuard, since Gson writes these fields by name into the request
     * JSON.
     */
    @KeepClassMembers
    public static class FriendFindParams {
        private String groupId;
        private String imageSize;
        private int limit;
        private int offset;
        private String order;
        private String targetId;
        private boolean withStatus;

        public static class FriendFindParamsBuilder {
            private String groupId;
            private String imageSize;
            private int limit;
            private int offset;
            private String targetId;

            /**
             * Each call makes a fresh FriendFindParams, so one builder can produce several. Order
             * is always null and withStatus always true, as the builder has no setter for either.
             * Unset limit and offset stay 0, and imageSize stays null unless useLargeImage was
             * called.
             */
            public final FriendFindParams build() {
                FriendFindParams friendFindParams = new FriendFindParams();
                friendFindParams.setTargetId(this.targetId);
                friendFindParams.clearOrder();
                friendFindParams.setOffset(this.offset);
                friendFindParams.setLimit(this.limit);
                friendFindParams.setImageSize(this.imageSize);
                friendFindParams.setGroupId(this.groupId);
                friendFindParams.enableWithStatus();
                return friendFindParams;
            }

            public final void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            /**
             * The only image size the builder can choose; leaving it unset sends a null imageSize.
             */
            public final void useLargeImage() {
                this.imageSize = "large";
            }

            public final void setLimit(int limit) {
                this.limit = limit;
            }

            public final void setOffset(int offset) {
                this.offset = offset;
            }

            public final void setTargetId(String targetId) {
                this.targetId = targetId;
            }
        }

        void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        void setImageSize(String imageSize) {
            this.imageSize = imageSize;
        }

        void setLimit(int limit) {
            this.limit = limit;
        }

        void setOffset(int offset) {
            this.offset = offset;
        }

        void clearOrder() {
            this.order = null;
        }

        void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        void enableWithStatus() {
            this.withStatus = true;
        }

        public static FriendFindParamsBuilder getBuilder() {
            return new FriendFindParamsBuilder();
        }

        public String getGroupId() {
            return this.groupId;
        }

        public String getImageSize() {
            return this.imageSize;
        }

        public int getLimit() {
            return this.limit;
        }

        public int getOffset() {
            return this.offset;
        }

        public String getOrder() {
            return this.order;
        }

        public String getTargetId() {
            return this.targetId;
        }

        public boolean getWithStatus() {
            return this.withStatus;
        }
    }

    /**
     * Reads "result" twice, once as a MixiPerson page and once as MixiFindFriendsEntries, then
     * replaces the latter's entries with the page's source list. A missing or null "result" gives
     * a null page, after which getJSONObject throws and the JSONException becomes
     * MixiApiResponseException.
     */
    public static MixiFindFriendsEntries parseFindFriendsResult(JSONObject json) throws MixiApiResponseException {
        try {
            PagedResult<MixiPerson> friendPersons = FriendPersonParser.parseFriendPersons(json);
            MixiFindFriendsEntries mixiFindFriendsEntries = (MixiFindFriendsEntries) gson.fromJson(json.getJSONObject("result").toString(), new FindFriendsEntriesType().getType());
            if (friendPersons != null) {
                mixiFindFriendsEntries.setEntries(friendPersons.source);
            }
            return mixiFindFriendsEntries;
        } catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: ", e);
        }
    }

    public static class FriendPersonParser {
        /**
         * Returns null when "result" is absent or JSON null; otherwise turns the result object
         * back into a string and reads it as PagedResult<MixiPerson> with the class-wide Gson.
         */
        public static PagedResult<MixiPerson> parseFriendPersons(JSONObject json) throws JSONException {
            if (json.isNull("result")) {
                return null;
            }
            return (PagedResult) MixiFriendApiClient.getGson().fromJson(json.getJSONObject("result").toString(), new TypeToken<PagedResult<MixiPerson>>() {
            }.getType());
        }
    }

    /**
     * Gson first fills the private mirror classes below from the wire shape, then each entry is
     * rebuilt by hand into a MixiPerson.
     */
    private static class MixiFriendEntryCollectionDeserializer implements JsonDeserializer<PagedResult<MixiPerson>> {
        MixiFriendEntryCollectionDeserializer(int ignored) {
            this();
        }

        private MixiFriendEntryCollectionDeserializer() {
        }

        /**
         * Mirror of the JSON page; Gson fills these fields by reflection and leaves null for any
         * key that is absent.
         */
        private static class MixiApiFriendEntryCollection implements JsonConvertible {
            protected Integer totalCount = null;
            protected Integer offset = null;
            protected Integer limit = null;
            protected List<MixiApiFriendEntry> entries = null;

            private MixiApiFriendEntryCollection() {
            }
        }

        private static class MixiApiFriendEntry implements JsonConvertible {
            protected String birthday;
            protected MixiPerson.Status status;
            protected Integer lastLogin = null;
            protected MixiPerson user = null;
            protected String platformUserId = null;

            private MixiApiFriendEntry() {
            }
        }

        @Override
        public final PagedResult<MixiPerson> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Asking the context for the mirror class does not re-enter this deserializer, which
            // is registered for PagedResult only.
            MixiApiFriendEntryCollection collection = (MixiApiFriendEntryCollection) context.deserialize(json, MixiApiFriendEntryCollection.class);
            ArrayList list = new ArrayList();
            // Expects entries, and in each entry user, lastLogin, birthday and the user's profile
            // image, to be present; any of them null throws NullPointerException.
            for (MixiApiFriendEntry entry : collection.entries) {
                MixiPerson.MixiPersonBuilder mixiPersonBuilder = new MixiPerson.MixiPersonBuilder();
                mixiPersonBuilder.setId(entry.user.getId());
                mixiPersonBuilder.setDisplayName(entry.user.getDisplayName());
                // Divides lastLogin by 60 and rounds up: 125 becomes ceil(2.083) = 3, while 120
                // stays 2.
                mixiPersonBuilder.setLastLogin((int) Math.ceil(entry.lastLogin.intValue() / 60.0d));
                mixiPersonBuilder.setPlatformUserId(entry.platformUserId);
                // birthday is "year-month-day"; a zero part means it is not given
                String[] parts = entry.birthday.split("-");
                Integer[] values = new Integer[3];
                // Each of the three parts must parse as an int, else NumberFormatException; fewer
                // than three parts throws ArrayIndexOutOfBoundsException. For example, "0-7-14"
                // gives year null, month 7, day 14.
                for (int i = 0; i < 3; i++) {
                    int value = Integer.parseInt(parts[i]);
                    values[i] = value != 0 ? Integer.valueOf(value) : null;
                }
                mixiPersonBuilder.setBirthday(new MixiPerson.Birthday(values[0], values[1], values[2]));
                if (entry.user.getProfileUrl() != null) {
                    mixiPersonBuilder.setProfileUrl(entry.user.getProfileUrl());
                }
                if (entry.user.getProfileImage().getUrl() != null) {
                    // A malformed URL is skipped, leaving the thumbnail unset rather than failing
                    // the whole page.
                    try {
                        mixiPersonBuilder.setThumbnailUrl(new URL(entry.user.getProfileImage().getUrl()));
                    } catch (MalformedURLException ignored) {
                    }
                }
                if (entry.user.getThumbnailDetails() != null) {
                    mixiPersonBuilder.addThumbnailDetails(entry.user.getThumbnailDetails());
                }
                if (entry.status != null) {
                    // The posted time's getTime() value is multiplied by 1000 before it becomes a
                    // Date, so 1500 maps to 1,500,000 ms after the epoch; the text is passed
                    // through ApiTextUtil.normalize.
                    mixiPersonBuilder.setStatus(new MixiPerson.Status(new Date(entry.status.getPostedTime().getTime() * 1000L), ApiTextUtil.normalize(entry.status.getText())));
                }
                list.add(mixiPersonBuilder.build());
            }
            // The paging fields pass through unchanged and are null if the JSON omitted them.
            return new PagedResult<>(collection.offset, collection.totalCount, collection.limit, list);
        }
    }

    public MixiFriendApiClient(MixiApiClient mixiApiClient) {
        this.connection = mixiApiClient;
    }

    /**
     * Package-visible so FriendPersonParser reads with the same configured Gson.
     */
    static Gson getGson() {
        return gson;
    }

    @Override
    public final void close() throws IOException {
        // Null-checked, so a client built with a null connection closes without doing anything.
        MixiApiClient mixiApiClient = this.connection;
        if (mixiApiClient != null) {
            mixiApiClient.close();
        }
    }

    /**
     * Serializes the params with JsonRpcRequestFactory's Gson, not this class's. The factory then
     * builds a request whose result is decoded as MixiEntryCollection<MixiFriendEntry>. A
     * JSONException while composing becomes MixiApiRequestException.
     */
    public final MixiEntryCollection<MixiFriendEntry> findFriends(final FriendFindParams friendFindParams) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        try {
            JSONObject json = new JSONObject(JsonRpcRequestFactory.gson.toJson(friendFindParams));
            MixiApiClient mixiApiClient = this.connection;
            return (MixiEntryCollection) mixiApiClient.execute(JsonRpcRequestFactory.createRequestFromJson("jp.oblato.friend.find.2", json, new MixiFriendEntryCollectionType().getType()));
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
    }

    /**
     * Calls the same RPC method as findFriends but parses the response with FriendPersonParser,
     * giving MixiPerson pages built by the custom deserializer; a parse failure surfaces as
     * MixiApiResponseException.
     */
    public final PagedResult<MixiPerson> findFriendPersons(final FriendFindParams friendFindParams) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        try {
            JSONObject json = new JSONObject(gson.toJson(friendFindParams));
            MixiApiClient mixiApiClient = this.connection;
            return (PagedResult) mixiApiClient.execute(new JsonRpcRequest<>("jp.oblato.friend.find.2", json, response -> {
                try {
                    return MixiFriendApiClient.FriendPersonParser.parseFriendPersons(response);
                } catch (JSONException e) {
                    throw new MixiApiResponseException(e);
                }
            }));
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
    }
}
