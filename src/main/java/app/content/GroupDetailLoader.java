/*
 * Deletes the given group on the server through a GroupClient: createClient builds the client, and
 * fetch casts it back to GroupClient and returns what deleteGroup returns.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.android.client.GroupClient;
import jp.oblato.api.entity.MixiGroup;

import app.api.loader.ApiRequestLoader;

public final class GroupDetailLoader extends ApiRequestLoader {

    private final MixiGroup group;

    public GroupDetailLoader(Context context, Bundle extras, MixiGroup group) {
        super(context, extras);
        this.group = group;
    }

    @Override
    public final Object fetch(Closeable client) {
        return ((GroupClient)client).deleteGroup(this.group);
    }

    @Override
    public final Closeable createClient() {
        return new GroupClient(this.getContext());
    }
}
