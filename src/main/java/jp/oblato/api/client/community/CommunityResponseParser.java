/*
 * Sends a JSON-RPC response to one of three static CommunityApiClient parsers chosen by selector,
 * passing the stored target as the first argument. Selector 0 goes to parseUnreadList, 1 goes to
 * parsePersonCollection, and any other value goes to parseBbsInfoCollectionJson. The selector is
 * set once at construction, so each instance serves one kind of reply.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

public final class CommunityResponseParser implements JsonParser<Object> {
    public final int selector;

    public final CommunityApiClient target;

    public CommunityResponseParser(CommunityApiClient target, int selector) {
        super();
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object parse(JSONObject json)
            throws MixiApiResponseException {
        switch(this.selector) {
            case 0: {
                return CommunityApiClient.parseUnreadList(this.target, json);
            }
            case 1: {
                return CommunityApiClient.parsePersonCollection(this.target, json);
            }
            default: {
                return CommunityApiClient.parseBbsInfoCollectionJson(this.target, json);
            }
        }
    }
}
