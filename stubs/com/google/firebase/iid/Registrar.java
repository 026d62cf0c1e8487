// Stand-in for Firebase Instance ID's registrar (push tokens come from Google's servers, not reachable here): gives FirebaseMessaging a push token made on this machine.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Listed in the manifest's ComponentDiscoveryService. The token is made once and kept in the app's preferences until it
 * is deleted; it never changes by itself, so no new-token listener is ever called.
 */
public final class Registrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(Context.class))
                .factory(c -> new LocalInstanceId(c.get(Context.class)))
                .build());
    }

    static final class LocalInstanceId implements FirebaseInstanceIdInternal {

        private final SharedPreferences preferences;

        LocalInstanceId(Context context) {
            preferences = context.getSharedPreferences("local_instance_id", Context.MODE_PRIVATE);
        }

        @Override
        public synchronized String getId() {
            return stored("id");
        }

        @Override
        public synchronized String getToken() {
            return stored("token");
        }

        @Override
        public Task<String> getTokenTask() {
            return Tasks.forResult(getToken());
        }

        @Override
        public synchronized void deleteToken(String senderId, String scope) {
            preferences.edit().remove("token").commit();
        }

        @Override
        public void addNewTokenListener(NewTokenListener listener) {
        }

        private String stored(String key) {
            String value = preferences.getString(key, null);
            if (value == null) {
                value = UUID.randomUUID().toString();
                preferences.edit().putString(key, value).commit();
            }
            return value;
        }
    }
}
