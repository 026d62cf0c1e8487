/*
 * Forwards a response, with the owning message client attached, to one of two static parse
 * methods. Kind 0 goes to the message-get parser, and every other value goes to the notify-setting
 * update parser.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

public final class ProfileResponseParser implements JsonParser {
    public final int kind;
    public final MessageApiClient owner;

    public ProfileResponseParser(MessageApiClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    // jp.oblato.api.core.JsonParser
    public Object parse(JSONObject jSONObject) throws MixiApiResponseException {
        switch (kind) {
            // Negative kinds also take this branch.
            default:
                return MessageApiClient.parseUpdateThreadNotifySetting(owner, jSONObject);
            case 0:
                return MessageApiClient.parseMessageGetResult(owner, jSONObject);
        }
    }
}
