package jp.oblato.api.client;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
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

    public ArrayList findRecentMessages(final int limit, final int detailLimit, final String mailbox_name)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // A null or empty mailbox name is rejected before any JSON is built or request sent.
        if (TextUtils.isEmpty(mailbox_name)) {
            throw new IllegalArgumentException("invalid feedback type");
        }
        // JSON composition errors are turned into MixiApiRequestException so callers handle only
        // API exceptions.
        try {
            final JSONObject input = new JSONObject();
            input.put("mailbox_name", mailbox_name);
            input.put("detail_limit", detailLimit);
            input.put("limit", limit);
            final androidx.core.text.c_2 responseConverter = new androidx.core.text.c_2(16);
            return client.execute(new JsonRpcRequest<>("jp.oblato.notify.mailbox.findRecentMessages", input,
                    responseConverter));
        } catch (final JSONException e) {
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
            // Each entry of mailbox_types becomes one element of the JSON array. An empty array
            // sends an empty list.
            final JSONArray types = new JSONArray(Arrays.asList(mailbox_types));
            input.put("mailbox_types", types);
            final ResponseParser responseParser = new ResponseParser(3);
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

    public static class MailboxStatus {

        public int count;
    }
}
