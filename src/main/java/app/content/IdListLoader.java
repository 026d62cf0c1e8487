package app.content;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;
import java.util.ArrayList;

import jp.oblato.android.client.GroupClient;

import app.api.loader.ApiRequestLoader;

/**
 * Adds the listed member ids to the group ownerId (its server id); fetch relies on receiving the
 * GroupClient built by createClient.
 */
public final class IdListLoader extends ApiRequestLoader {

    private final ArrayList<String> ids;
    private final String ownerId;

    public IdListLoader(Context context, Bundle extras, String ownerId, ArrayList<String> ids) {
        super(context, extras);
        this.ownerId = ownerId;
        this.ids = ids;
    }

    @Override
    public final Object fetch(Closeable client) {
        return ((GroupClient)client).createGroupWithMembers(this.ownerId, this.ids);
    }

    @Override
    public final Closeable createClient() {
        return new GroupClient(this.getContext());
    }
}
