/*
 * Fits the community parseResult helper to the JsonParser interface, so that a mute request's
 * reply is read into a MixiResult.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.entity.community.MixiResult;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

/**
 * "result"を{@link MixiResult}として読むParser.
 */
public final class ResultResponseParser implements JsonParser<MixiResult> {
    public final MemberMuteRequest request;

    public ResultResponseParser(final MemberMuteRequest request) {
        this.request = request;
    }

    @Override
    public MixiResult parse(final JSONObject response) throws MixiApiResponseException {
        // All of the reading is done by CommunityApiClient.parseResult, which gets the whole
        // response.
        return CommunityApiClient.parseResult(null, response);
    }
}
