/*
 * Decodes a paged person list: it reads three paging counters and an entry array from a JSON
 * object, converts each entry into a MixiPerson and wraps them in a PagedResult.
 */
package jp.oblato.api.client;

import java.util.ArrayList;

import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.entity.MixiPerson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PersonListParser extends StringBodyHandler {
    final MixiGraphApiClient client;

	PersonListParser(final MixiGraphApiClient client) {
		this.client = client;
	}

	@Override
	public final Object parseBody(final String body)
			throws JSONException {
		MixiGraphApiClient.getClient(this.client).getClass();
		final JSONObject object = new JSONObject(body);
		// The counters are read as strings and then parsed, so a non-integer value throws
		// NumberFormatException and a missing key throws JSONException.
		final int totalResults = Integer.parseInt(object
				.getString("totalResults"));
		final int startIndex = Integer.parseInt(object.getString("startIndex"));
		final int itemsPerPage = Integer.parseInt(object.getString("itemsPerPage"));
		final JSONArray entries = object.getJSONArray("entry");
		final ArrayList people = new ArrayList();
		int k = 0;
		// Each entry is serialized back to text and handed to the shared parser; an empty array
		// gives an empty page.
		while (k < entries.length()) {
			final JSONObject entry = entries.getJSONObject(k);
			final MixiPerson person = MixiGraphApiClient.getParser().fromJson(entry.toString(), MixiPerson.class);
			people.add(person);
			++k;
		}
		final PagedResult<MixiPerson> result = new PagedResult<MixiPerson>(startIndex, totalResults, itemsPerPage, people);
		return result;
	}
}
