/*
 * Routes a reply to one of three static CommunityApiClient parse methods by the final int kind: 0
 * to parseAltResult, 1 to parseResponseSuccess, and every other value, negative ones included, to
 * parseTopicCreate.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

public final class NotificationResponseParser implements JsonParser {
    public final int kind;

    public final CommunityApiClient owner;

    public NotificationResponseParser(CommunityApiClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object parse(JSONObject jsonObject) throws MixiApiResponseException {
        // Each method receives owner as its first argument along with the untouched JSON reply.
        switch (kind) {
            case 0:
                return CommunityApiClient.parseAltResult(owner, jsonObject);
            case 1:
                return CommunityApiClient.parseResponseSuccess(owner, jsonObject);
            default:
                return CommunityApiClient.parseTopicCreate(owner, jsonObject);
        }
    }
}
