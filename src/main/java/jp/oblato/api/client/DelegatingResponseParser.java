/*
 * Routes a JSON response to one of three static parse methods on the message client. The integer
 * kind fixed at construction picks the method, and the owning client is passed along with the
 * response.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

public final class DelegatingResponseParser implements JsonParser {
    public final int kind;
    public final MessageApiClient owner;

    public DelegatingResponseParser(MessageApiClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    // jp.oblato.api.core.JsonParser
    public Object parse(JSONObject jSONObject) throws MixiApiResponseException {
        switch (kind) {
            // Any kind other than 0 or 1, negatives included, falls through to the stamp-category
            // parser.
            default:
                return MessageApiClient.parseFindStampCategories(owner, jSONObject);
            case 0:
                return MessageApiClient.parseFindStamps(owner, jSONObject);
            case 1:
                return MessageApiClient.parseInviteThreadResult(owner, jSONObject);
        }
    }
}
