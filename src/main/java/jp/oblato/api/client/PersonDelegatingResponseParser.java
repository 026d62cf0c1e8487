/*
 * Forwards a response, with the owning message client attached, to one of two static parse
 * methods. Kind 0 goes to the trash-result parser, and any other value goes to the notify-setting
 * lookup parser.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

public final class PersonDelegatingResponseParser implements JsonParser {
    public final int kind;
    public final MessageApiClient owner;

    public PersonDelegatingResponseParser(MessageApiClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    // jp.oblato.api.core.JsonParser
    public Object parse(JSONObject jSONObject) throws MixiApiResponseException {
        switch (kind) {
            // Negative kinds land here too.
            default:
                return MessageApiClient.parseLookupThreadNotifySetting(owner, jSONObject);
            case 0:
                return MessageApiClient.parseMoveThreadToTrashResult(owner, jSONObject);
        }
    }
}
