/*
 * Reads notification mailboxes over JSON-RPC through one wrapped MixiApiClient. findRecentMessages
 * returns the recent entries of one named mailbox as MixiFeedback objects, and getMailboxStatus
 * returns the unread count for each mailbox the server reports. Both build an org.json input, pass
 * it with a parser lambda to the client, and report JSONException as MixiApiRequestException while
 * building input and as MixiApiResponseException while parsing the reply.
 */
package jp.oblato.api.client;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiFeedback;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知に関するAPI
 */
public final class NotifyApiClient implements Closeable {

    private final MixiApiClient client;

    public NotifyApiClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * Returns a raw ArrayList whose elements are MixiFeedback objects.
     */
    public ArrayList findRecentMessages(final int limit, final int detailLimit, final String mailbox_name)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // A null or empty mailbox name throws before any request is built.
        if (TextUtils.isEmpty(mailbox_name)) {
            throw new IllegalArgumentException("invalid feedback type");
        }
        try {
            final JSONObject input = new JSONObject();
            input.put("mailbox_name", mailbox_name);
            // limit and detailLimit are sent as given, with no range check, so zero or negative
            // values reach the server.
            input.put("detail_limit", detailLimit);
            input.put("limit", limit);
            // result.entries holds the mailbox's recent messages
            final JsonParser<ArrayList> responseConverter = json -> {
                try {
                    // A missing result object or entries array throws JSONException, which becomes
                    // a response error.
                    final JSONArray messages = json.getJSONObject("result").getJSONArray("entries");
                    // Presized to the entry count; elements keep the server's order.
                    final ArrayList<MixiFeedback> list = new ArrayList<>(messages.length());
                    for (int i = 0; i < messages.length(); i++) {
                        // Each entry must be a JSON object; a non-object element fails the whole
                        // parse.
                        list.add(MixiFeedback.fromJson(messages.getJSONObject(i)));
                    }
                    return list;
                } catch (final JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                }
            };
            return client.execute(new JsonRpcRequest<>("jp.oblato.notify.mailbox.findRecentMessages", input,
                    responseConverter));
        } catch (final JSONException e) {
            // Turns the checked JSONException from building the input into the client's request
            // exception.
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
    }

    /**
     * お知らせのステータスを取得します。
     *
     * @return お知らせの種類とその件数
     */
    public HashMap<String, MailboxStatus> getMailboxStatus(final String[] mailbox_types) throws
            MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        try {
            final JSONObject input = new JSONObject();
            // A null mailbox_types array makes Arrays.asList throw NullPointerException before any
            // request.
            final JSONArray types = new JSONArray(Arrays.asList(mailbox_types));
            input.put("mailbox_types", types);
            // result maps each mailbox type to its status, e.g. {"community": {"unread_count": 2}}
            final JsonParser<HashMap<String, MailboxStatus>> responseParser = json -> {
                try {
                    final JSONObject result = json.getJSONObject("result");
                    final HashMap<String, MailboxStatus> statuses = new HashMap<>();
                    // Keys come from the response, not from mailbox_types, so the map can hold
                    // types not asked for and lacks any the server leaves out.
                    final Iterator<String> keys = result.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        final JSONObject mailbox = result.optJSONObject(key);
                        // other members of result (the total) are no mailbox
                        if (mailbox == null) {
                            continue;
                        }
                        final MailboxStatus status = new MailboxStatus();
                        // A mailbox object without an integer unread_count throws, failing the
                        // whole call instead of skipping that mailbox; for {"community":
                        // {"unread_count": 2}} the map gets community with count 2.
                        status.count = mailbox.getInt("unread_count");
                        statuses.put(key, status);
                    }
                    return statuses;
                } catch (final JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: ", e);
                }
            };
            return client.execute(new JsonRpcRequest<>("jp.oblato.notify.mailbox.getMailboxStatus", input,
                    responseParser));
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * Mutable holder for one mailbox's unread count, filled by getMailboxStatus.
     */
    public static class MailboxStatus {

        public int count;
    }
}
