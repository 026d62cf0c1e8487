package server;

import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.provider.MixiGraphProvider;

/** The friends graph on the device (MixiGraphProvider), as the graph sync leaves it for the friend screens. */
public final class DeviceGraph {

    private DeviceGraph() {
    }

    /** Registers the provider; once per test, before {@link #store}. */
    public static void open() {
        Robolectric.setupContentProvider(MixiGraphProvider.class, "jp.oblato.android.provider.mixigraphprovider");
    }

    /** Stores the person as the sync does; returns the person's row. */
    public static Uri store(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("platform_user_id", id);
        values.put("display_name", name);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MixiGraphProvider.CONTENT_URI.buildUpon().appendPath("person").build(), values);
    }
}
