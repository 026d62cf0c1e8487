/*
 * Reads a single profile image response for getProfileImage: takes the top-level entry object and
 * builds a MixiProfileImage from it. Any JSON error becomes MixiApiResponseException, with the
 * cause's text appended to the message.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.ResponseReader;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

final class ProfileImageEntryParser extends ResponseReader {
    @Override
    public final MixiProfileImage parse(final String response) throws MixiApiResponseException {
        try {
            JSONObject entry = new JSONObject(response).getJSONObject("entry");
            return new MixiProfileImage(entry);
        } catch (final JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing JSON response: " + e);
        }
    }
}
