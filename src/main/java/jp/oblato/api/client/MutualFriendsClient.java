/*
 * Sends a getMutualFriends JSON-RPC request for a member id through a wrapped MixiApiClient.
 * getMutualFriends serialises a MutualFriendsQuery with a Gson built by MixiGsonFactory, reparses
 * that text as the JSONObject request params, and hands the request to the client.
 * MutualFriendsParser separately turns a response object into a MixiMutualFriends holding a list
 * of persons and a total count. Closing this client closes the wrapped MixiApiClient.
 */
package jp.oblato.api.client;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiMutualFriends;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;
import jp.oblato.entity.MixiPerson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public final class MutualFriendsClient implements Closeable {
    public static final int ZERO = 0;
    private static final Gson gson = MixiGsonFactory.createInternal().create();
    private final MixiApiClient client;

    @KeepClassMembers
    public static class MutualFriendsQuery {
        /**
         * limit is a boxed Integer so the no-argument constructor can leave it unset.
         */
        private Integer limit;
        private String memberId;
        private String shuffle;

        public MutualFriendsQuery() {
        }

        /**
         * shuffle is stored as the string "1" when true and left null when false.
         */
        public MutualFriendsQuery(String memberId, Integer limit, boolean shuffle) {
            this.memberId = memberId;
            this.limit = limit;
            this.shuffle = shuffle ? "1" : null;
        }

        public Integer getLimit() {
            return this.limit;
        }

        public String getMemberId() {
            return this.memberId;
        }

        public String getShuffle() {
            return this.shuffle;
        }
    }

    public static class MutualFriendsParser {
        /**
         * Returns null when result is absent or JSON null; otherwise every entry of result.friends
         * must carry id, nickname and thumbnail_url strings, and result must carry an int total,
         * or a JSONException escapes.
         */
        public static MixiMutualFriends parse(JSONObject response) throws JSONException {
            if (response.isNull("result")) {
                return null;
            }
            JSONObject resultJson = response.getJSONObject("result");
            JSONArray friendsJson = resultJson.getJSONArray("friends");
            List<MixiPerson> persons = new ArrayList<>();
            for (int i = 0; i < friendsJson.length(); i++) {
                JSONObject friend = friendsJson.getJSONObject(i);
                String id = friend.getString("id");
                String nickname = friend.getString("nickname");
                String thumbnailUrlString = friend.getString("thumbnail_url");
                URL thumbnailUrl = null;
                try {
                    thumbnailUrl = new URL(thumbnailUrlString);
                } catch (MalformedURLException e) {
                    int zero = MutualFriendsClient.ZERO;
                    Log.e("r0", "Malformed URL for profile image", e);
                } catch (Throwable th) {
                    MixiPerson.MixiPersonBuilder personBuilder = new MixiPerson.MixiPersonBuilder();
                    personBuilder.setId(id);
                    personBuilder.setDisplayName(nickname);
                    personBuilder.setThumbnailUrl((URL) null);
                    persons.add(personBuilder.build());
                    throw th;
                }
                MixiPerson.MixiPersonBuilder personBuilder = new MixiPerson.MixiPersonBuilder();
                personBuilder.setId(id);
                personBuilder.setDisplayName(nickname);
                personBuilder.setThumbnailUrl(thumbnailUrl);
                persons.add(personBuilder.build());
            }
            return new MixiMutualFriends(persons, resultJson.getInt("total"));
        }
    }

    public MutualFriendsClient(MixiApiClient client) {
        this.client = client;
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }

    public MixiMutualFriends getMutualFriends(String viewerId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, JSONException {
        // The query asks for up to 1000 friends of viewerId with shuffle off; a JSONException from
        // reparsing the Gson text is declared rather than wrapped.
        JSONObject query = new JSONObject(gson.toJson(new MutualFriendsQuery(viewerId, Integer.valueOf(1000), false)));
        return (MixiMutualFriends) this.client.execute(new JsonRpcRequest<>("jp.oblato.link.relation.getMutualFriends", query, new GenericResponseParser(7)));
    }
}
