package resourcekey;

import jp.oblato.api.ResourceKey;

/**
 * The resource key of one person ("person/" + id).
 */
public final class PersonResourceKey implements ResourceKey {

    private final String personId;

    public PersonResourceKey(String personId) {
        this.personId = personId;
    }

    @Override
    public String getResourceKey() {
        // No person, no key.
        if (personId == null) return null;
        return "person/" + personId;
    }
}
