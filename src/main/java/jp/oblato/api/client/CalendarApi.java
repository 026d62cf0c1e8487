/*
 * Posts a calendar event for the default account as a JSON body over HTTP and returns the id the
 * server assigns. createCalendarEvent copies the MixiCalendar fields into a JSONObject and adds
 * date, privacy and participants only when they are set. It posts this to the schedules URL for
 * @me/@self through the wrapped MixiApiClient and reads entry.id from the reply. close releases
 * that client.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.constants.ApiUrls;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiCalendar;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * カレンダーに予定を登録します。
 */
public final class CalendarApi implements Closeable {
    /**
     * Comes from create for the default account, or is passed in by same-package code; close()
     * closes it.
     */
    private final MixiApiClient apiClient;

    CalendarApi(final MixiApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public static CalendarApi create(final Context context) throws MixiApiAccountNotFoundException {
        return new CalendarApi(MixiApiClientFactory.createDefault(context));
    }

    /**
     * 予定を登録します。
     *
     * @return 登録された予定の ID
     */
    public String createCalendarEvent(final MixiCalendar calendar) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final JSONObject request = new JSONObject();
        try {
            request.put("title", calendar.getTitle());
            request.put("description", calendar.getDescription());
            request.put("place", calendar.getPlace());
            request.put("all_day", calendar.isAllDay());
            // Without a date, the key is left out entirely rather than sent as null.
            if (calendar.getDate() != null) {
                // RFC 3339 in UTC, e.g. 2024-05-01T09:00:00Z.
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                // A new formatter per call avoids sharing a SimpleDateFormat, which is not
                // thread-safe. Setting UTC makes the literal 'Z' true, so 18:00 local time in
                // UTC+9 is sent as 09:00:00Z.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                request.put("date", format.format(calendar.getDate()));
            }
            final MixiCalendar.Privacy privacy = calendar.getPrivacy();
            if (privacy != null) {
                final JSONObject privacyJson = new JSONObject();
                // visibility is sent in its toString form only when set, while policy is always
                // put. org.json's put with a null value removes the key instead of storing null.
                if (privacy.getVisibility() != null) {
                    privacyJson.put("visibility", privacy.getVisibility().toString());
                }
                privacyJson.put("policy", privacy.getPolicy());
                request.put("privacy", privacyJson);
            }
            final MixiPerson[] participants = calendar.getParticipants();
            if (participants != null) {
                // Only person ids go to the server, in array order. A non-null but empty array is
                // still sent as an empty participants list.
                final JSONArray ids = new JSONArray();
                for (final MixiPerson person : participants) {
                    ids.put(person.getId());
                }
                request.put("participants", ids);
            }
        } catch (JSONException e) {
            // JSON building failures surface as a request error, so callers handle them together
            // with the other API exceptions.
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }
        final String content = apiClient.postBody(ApiUrls.calendarSchedulesUrl + "@me/@self",
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString()));
        // A null body is treated as a bad reply rather than as a missing id.
        if (content == null) {
            throw new MixiApiResponseException("empty response");
        }
        try {
            // Expects {"entry":{"id":...}}. A missing entry or id, or a body that is not JSON,
            // becomes MixiApiResponseException.
            return new JSONObject(content).getJSONObject("entry").getString("id");
        } catch (JSONException e) {
            throw new MixiApiResponseException("unexpected formatted json");
        }
    }

    @Override
    public void close() throws IOException {
        apiClient.close();
    }
}
