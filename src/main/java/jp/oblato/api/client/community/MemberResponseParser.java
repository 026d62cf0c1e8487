/*
 * Routes a reply to one of three static CommunityApiClient parse methods chosen by the final int
 * kind: 0 to parseSuccess, 1 to parseResult, and any other value to parseBbsInfoCollectionEntries.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

public final class MemberResponseParser implements JsonParser {
    public final int kind;

    public final CommunityApiClient owner;

    public MemberResponseParser(CommunityApiClient owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object parse(JSONObject jsonObject) throws MixiApiResponseException {
        // owner is passed through unchanged as the first argument, so the chosen static method
        // works with that client.
        switch (kind) {
            case 0:
                return CommunityApiClient.parseSuccess(owner, jsonObject);
            case 1:
                return CommunityApiClient.parseResult(owner, jsonObject);
            default:
                return CommunityApiClient.parseBbsInfoCollectionEntries(owner, jsonObject);
        }
    }
}
