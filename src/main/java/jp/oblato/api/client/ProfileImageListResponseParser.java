/*
 * Adapts ProfileImageListParser.parseImageList to ResponseReader for listProfileImages, turning
 * JSONException into MixiApiResponseException. NumberFormatException from non-numeric paging
 * fields is not caught here.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.ResponseReader;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;

final class ProfileImageListResponseParser extends ResponseReader {
    @Override
    public final Object parse(final String response) throws MixiApiResponseException {
        try {
            return MixiProfileImageApiClient.ProfileImageListParser.parseImageList(response);
        } catch (final JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing JSON response: " + e);
        }
    }
}
