/*
 * Sends a JSON-RPC response to one of three static CommunityApiClient parsers chosen by selector,
 * passing the stored target as the first argument. Selector 0 goes to parseCount, 1 goes to
 * parseEventCreate, and any other value goes to parseBbsInfoCollection. The selector is fixed at
 * construction, so each instance handles one kind of reply.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

public final class BbsResponseParser implements JsonParser<Object> {
    public final int selector;

    public final CommunityApiClient target;

    public BbsResponseParser(CommunityApiClient target, int selector) {
        super();
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object parse(JSONObject json)
            throws MixiApiResponseException {
        switch(this.selector) {
            case 0: {
                return CommunityApiClient.parseCount(this.target, json);
            }
            case 1: {
                return CommunityApiClient.parseEventCreate(this.target, json);
            }
            default: {
                return CommunityApiClient.parseBbsInfoCollection(this.target, json);
            }
        }
    }
}
