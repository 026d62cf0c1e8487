/*
 * Builds the post-footprint request for a target member from an Intent, and writes the extras that
 * request reads. Source data arrives in one of two forms: a Bundle under the via-source extra, or
 * three flat string extras. putFootprintExtras fills the flat form from a URI's query string. An
 * Intent filled by it that lacks the via-source extra is read by the else branch of
 * buildPostRequest.
 */
package app.footprint;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import jp.oblato.api.client.MixiFootprintApiClient;

public class FootprintRequests {

    public static MixiFootprintApiClient.PostFootprintRequest buildPostRequest(Intent intent, String requestOuterResourceId) {
        MixiFootprintApiClient.PostFootprintRequest request;
        // The via-source Bundle takes priority: when that extra is present, the flat extras are
        // ignored even if they are also set.
        if (intent.hasExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_FOOTPRINT_VIA_SOURCE")) {
            BaseBundle viaSource = intent.getBundleExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_FOOTPRINT_VIA_SOURCE");
            MixiFootprintApiClient.PostFootprintRequest.Builder builder = MixiFootprintApiClient.PostFootprintRequest.builder();
            builder.setTargetMemberId(requestOuterResourceId);
            // Each field is set only when the Bundle holds its key, so a missing key leaves the
            // builder's default. A null Bundle yields a request carrying only the target member
            // id.
            if (viaSource != null && viaSource.containsKey("source_id")) {
                builder.setSourceId(viaSource.getString("source_id"));
            }
            if (viaSource != null && viaSource.containsKey("source_resource_id")) {
                builder.setSourceResourceId(viaSource.getString("source_resource_id"));
            }
            if (viaSource != null && viaSource.containsKey("destination")) {
                builder.setDestinationResourceId(viaSource.getString("destination"));
            }
            request = builder.build();
        } else {
            // getStringExtra returns null for an absent extra, and the setters below are called
            // unconditionally, so missing extras reach the builder as null.
            String sourceId = intent.getStringExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_SOURCE_ID");
            String sourceResourceId = intent.getStringExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_SOURCE_RESOURCE_ID");
            String destination = intent.getStringExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_SOURCE_DESTINATION");
            MixiFootprintApiClient.PostFootprintRequest.Builder builder = MixiFootprintApiClient.PostFootprintRequest.builder();
            builder.setTargetMemberId(requestOuterResourceId);
            builder.setSourceId(sourceId);
            builder.setSourceResourceId(sourceResourceId);
            builder.setDestinationResourceId(destination);
            request = builder.build();
        }
        return request;
    }

    /**
     * Maps query parameters onto the flat extras: content_id to the source resource id,
     * route_trace to the source id, and destination to the destination. For a URI ending in
     * ?content_id=42&route_trace=r1, the destination extra is stored as null, because
     * getQueryParameter returns null for an absent name.
     */
    public static void putFootprintExtras(Intent outIntent, Uri outerResourceUri) {
        outIntent.putExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_SOURCE_RESOURCE_ID",
                outerResourceUri.getQueryParameter("content_id"));
        outIntent.putExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_SOURCE_ID",
                outerResourceUri.getQueryParameter("route_trace"));
        outIntent.putExtra("jp.oblato.android.person.FootprintProcessable.EXTRA_SOURCE_DESTINATION",
                outerResourceUri.getQueryParameter("destination"));
    }
}
