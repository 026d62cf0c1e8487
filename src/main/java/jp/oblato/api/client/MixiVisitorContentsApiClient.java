/*
 * Builds the request batch for a footprint page and converts its results into MixiVisitorContents.
 * createRequests picks one of two request sets by forVisitors: footprint plus visitor count, or
 * self footprint, and it adds the user property request in both cases. toVisitorContents reads the
 * first set and toSelfVisitorContents the second, each finding results by the "id" value of the
 * matching request. A map must therefore go to the converter that matches the flag it was built
 * with, since a missing key makes the request lookup return null. The instance only owns and
 * closes a MixiApiClient.
 */
package jp.oblato.api.client;

import android.content.Context;
import android.os.Parcelable;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

import jp.oblato.api.entity.MixiFootprintCollection;
import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.entity.MixiVisitorContents;
import jp.oblato.api.entity.MixiVisitorCount;
import jp.oblato.api.exception.MixiApiRequestException;

public final class MixiVisitorContentsApiClient implements Closeable {

    public MixiApiClient apiClient;

    private MixiVisitorContentsApiClient(MixiApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * The client comes from CardViewHolder, and close() on this wrapper closes it.
     */
    public static MixiVisitorContentsApiClient create(final Context context) {
        MixiApiClient client = CardViewHolder.createApiClient(context);
        return new MixiVisitorContentsApiClient(client);
    }

    @Override
    public final void close() {
        this.apiClient.close();
    }

    /**
     * Both footprint requests are built with FootprintParams(60, 0), and selfFootprintOption
     * reaches only the self-footprint request, built when forVisitors is false.
     */
    public static Map<MixiVisitorContentsApiClient.REQUEST_KEY, ApiRequest<Map.Entry<String, Parcelable>>> createRequests(
            final int count, final int offset, final boolean selfFootprintOption, final boolean forVisitors)
            throws MixiApiRequestException {
        Map requests = new HashMap();
        if (forVisitors) {
            requests.put(MixiVisitorContentsApiClient.REQUEST_KEY.GET_FOOTPRINT,
                    MixiFootprintApiClient.createGetFootprintRequest((new MixiFootprintApiClient.FootprintParams(60, 0))));
            requests.put(MixiVisitorContentsApiClient.REQUEST_KEY.GET_VISITOR_COUNT,
                    MixiFootprintApiClient.createGetVisitorCountRequest((new MixiFootprintApiClient.VisitorCountParams())));
        } else {
            requests.put(MixiVisitorContentsApiClient.REQUEST_KEY.GET_SELF_FOOTPRINT,
                    MixiFootprintApiClient.createGetSelfFootprintRequest(
                            (new MixiFootprintApiClient.FootprintParams(60, 0, selfFootprintOption))));
        }

        // The user property request is added whatever the flag, so both converters can always look
        // it up.
        requests.put(MixiVisitorContentsApiClient.REQUEST_KEY.GET_USER_PROPERTY,
                UserPropertyRequests.createGetRequest());
        return requests;
    }

    public static MixiVisitorContents toVisitorContents(
            final Map<MixiVisitorContentsApiClient.REQUEST_KEY, ApiRequest<Map.Entry<String, Parcelable>>> requests,
            final Map<String, Parcelable> results) {
        // A missing result only yields a null value here, but the request lookup itself needs
        // GET_FOOTPRINT and GET_VISITOR_COUNT keys, present only when forVisitors was true.
        MixiFootprintCollection footprints = (MixiFootprintCollection) results
                .get(requests.get(MixiVisitorContentsApiClient.REQUEST_KEY.GET_FOOTPRINT).optString(
                        "id", null));
        MixiUserProperty userProperty = (MixiUserProperty) results
                .get(requests.get(MixiVisitorContentsApiClient.REQUEST_KEY.GET_USER_PROPERTY)
                        .optString("id", null));
        MixiVisitorCount visitorCount = (MixiVisitorCount) results
                .get(requests.get(MixiVisitorContentsApiClient.REQUEST_KEY.GET_VISITOR_COUNT)
                        .optString("id", null));
        MixiVisitorContents.Builder builder = (new MixiVisitorContents.Builder()).setFootprints(footprints)
                .setUserProperty(userProperty);
        // The visitor count is assigned on the contents directly, while the other two values go
        // through builder setters.
        builder.contents.visitorCount = visitorCount;
        return builder.contents;
    }

    /**
     * Reads only the self footprint and user property results and leaves the visitor count unset.
     */
    public static MixiVisitorContents toSelfVisitorContents(
            final Map<MixiVisitorContentsApiClient.REQUEST_KEY, ApiRequest<Map.Entry<String, Parcelable>>> requests,
            final Map<String, Parcelable> results) {
        MixiFootprintCollection footprints = (MixiFootprintCollection) results
                .get(requests.get(MixiVisitorContentsApiClient.REQUEST_KEY.GET_SELF_FOOTPRINT)
                        .optString("id", null));
        MixiUserProperty userProperty = (MixiUserProperty) results
                .get(requests.get(MixiVisitorContentsApiClient.REQUEST_KEY.GET_USER_PROPERTY)
                        .optString("id", null));
        return (new MixiVisitorContents.Builder()).setFootprints(footprints).setUserProperty(userProperty).contents;
    }

    private enum REQUEST_KEY {
        GET_FOOTPRINT,
        GET_SELF_FOOTPRINT,
        GET_VISITOR_COUNT,
        GET_USER_PROPERTY;
    }

}
