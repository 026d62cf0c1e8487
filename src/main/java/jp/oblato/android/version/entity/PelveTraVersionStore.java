/*
 * An ObjectCache bound to the session under the name "pelvetra", with 0 passed as its second
 * argument.
 */
package jp.oblato.android.version.entity;

import cache.ObjectCache;
import jp.oblato.android.MixiSession;

final class PelveTraVersionStore extends ObjectCache<Object> {

    PelveTraVersionStore(MixiSession session) {
        super(session, 0, "pelvetra");
    }

    @Override
    protected final Object deserialize(String value) {
        return null;
    }

    @Override
    protected final String serialize(Object value) {
        return null;
    }
}
